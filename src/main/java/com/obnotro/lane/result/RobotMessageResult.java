/*
 * Reply envelope whose data is directly a list of RobotMessage entries.
 */
package com.obnotro.lane.result;

import com.obnotro.lane.entity.RobotMessage;

import java.util.List;

public class RobotMessageResult extends BaseResult {

    private List<RobotMessage> data;

    public List<RobotMessage> getData() {
        return data;
    }
}
