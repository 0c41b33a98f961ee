/*
 * Reply envelope whose data is directly a list of MediaEntity, with no wrapper object.
 */
package com.obnotro.lane.result;

import com.obnotro.lane.entity.MediaEntity;

import java.util.List;

public class MediaResult extends BaseResult {

    private List<MediaEntity> data;

    public List<MediaEntity> getData() {
        return data;
    }
}
