/*
 * Reply envelope whose data carries one JoinKey.
 */
package com.obnotro.lane.result;

import com.obnotro.lane.result.data.JoinKey;

public class JoinKeyResult extends BaseResult {

    private JoinKey data;

    public JoinKey getData() {
        return data;
    }
}
