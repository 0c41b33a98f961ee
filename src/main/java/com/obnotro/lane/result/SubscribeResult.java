/*
 * Reply envelope whose Subscribe list sits under data.commodities, reached through the nested Data
 * object.
 */
package com.obnotro.lane.result;

import com.obnotro.lane.entity.Subscribe;

import java.util.List;

public class SubscribeResult extends BaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Subscribe> commodities;

        public List<Subscribe> getCommodities() {
            return commodities;
        }
    }
}
