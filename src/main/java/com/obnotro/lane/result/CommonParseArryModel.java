/*
 * Generic reply envelope whose data is a list of the caller's element type.
 */
package com.obnotro.lane.result;

import java.util.List;

public class CommonParseArryModel<T> extends BaseResult {

    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
