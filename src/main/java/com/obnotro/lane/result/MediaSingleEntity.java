/*
 * Reply envelope whose data carries one MediaEntity object.
 */
package com.obnotro.lane.result;

import com.obnotro.lane.entity.MediaEntity;

public class MediaSingleEntity extends BaseResult {

    private MediaEntity data;

    public MediaEntity getData() {
        return data;
    }
}
