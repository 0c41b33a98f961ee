/*
 * Reply envelope whose data carries one ApiKeyEntity object.
 */
package com.obnotro.lane.result;

import com.obnotro.lane.entity.ApiKeyEntity;

public class ApiKeyResult extends BaseResult {

    private ApiKeyEntity data;

    public ApiKeyEntity getData() {
        return data;
    }
}
