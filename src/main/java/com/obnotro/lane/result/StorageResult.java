/*
 * Reply envelope whose data carries one AliyunKey object.
 */
package com.obnotro.lane.result;

import com.obnotro.lane.entity.AliyunKey;

public class StorageResult extends BaseResult {

    private AliyunKey data;

    public AliyunKey getData() {
        return data;
    }
}
