/*
 * Reply envelope whose data is directly a list of User results.
 */
package com.obnotro.lane.result;

import com.obnotro.lane.entity.User;

import java.util.List;

public class SearchResult extends BaseResult {

    private List<User> data;

    public List<User> getData() {
        return data;
    }
}
