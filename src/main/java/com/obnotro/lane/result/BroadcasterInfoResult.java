/*
 * Reply envelope whose data carries one Broadcaster object.
 */
package com.obnotro.lane.result;

import com.obnotro.lane.entity.Broadcaster;

public class BroadcasterInfoResult extends BaseResult {

    private Broadcaster data;

    public Broadcaster getData() {
        return data;
    }
}
