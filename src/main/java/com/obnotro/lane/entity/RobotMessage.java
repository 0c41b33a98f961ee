/*
 * A read-only holder. createdAt and senderId are text, so createdAt must be parsed, for example
 * with Long.parseLong, before times can be compared as numbers.
 */
package com.obnotro.lane.entity;

/**
 * A robot chat message fetched since the last "robot_time"; createdAt is epoch millis as text.
 */
public class RobotMessage {

    private String text;
    private String createdAt;
    private String senderId;

    public String getText() {
        return text;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getSenderId() {
        return senderId;
    }
}
