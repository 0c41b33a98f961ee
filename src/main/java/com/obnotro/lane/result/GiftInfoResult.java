/*
 * Reply envelope whose data carries one Gifts object.
 */
package com.obnotro.lane.result;

import com.obnotro.lane.entity.Gifts;

public class GiftInfoResult extends BaseResult {

    private Gifts data;

    public Gifts getData() {
        return data;
    }
}
