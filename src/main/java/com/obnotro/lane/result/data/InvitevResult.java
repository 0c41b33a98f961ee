/*
 * Reply envelope whose InviteDetailEntity list sits under data.logs, reached through the nested
 * Data object; the list is null when the key is missing.
 */
package com.obnotro.lane.result.data;

import com.obnotro.lane.entity.InviteDetailEntity;
import com.obnotro.lane.result.BaseResult;

import java.util.List;

public class InvitevResult extends BaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<InviteDetailEntity> logs;

        public List<InviteDetailEntity> getLogs() {
            return logs;
        }
    }
}
