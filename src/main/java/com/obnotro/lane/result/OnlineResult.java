/*
 * Reply envelope whose data nests a list of User and a list of BannersEntity, read through the
 * nested Data object; either list is null when its key is missing.
 */
package com.obnotro.lane.result;

import com.obnotro.lane.entity.BannersEntity;
import com.obnotro.lane.entity.User;

import java.util.List;

public class OnlineResult extends BaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<User> users;
        private List<BannersEntity> banners;

        public List<User> getUsers() {
            return users;
        }

        public List<BannersEntity> getBanners() {
            return banners;
        }
    }
}
