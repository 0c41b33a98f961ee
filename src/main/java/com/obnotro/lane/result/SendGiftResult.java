/*
 * Reply envelope whose data carries one Uid object.
 */
package com.obnotro.lane.result;

import com.obnotro.lane.entity.Uid;

public class SendGiftResult extends BaseResult {

    private Uid data;

    public Uid getData() {
        return data;
    }
}
