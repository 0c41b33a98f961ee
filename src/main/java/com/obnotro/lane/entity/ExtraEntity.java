/*
 * Wraps a message type code with an extra payload string, an optional message text and a room id.
 * The one-argument constructor sets extra to an empty string, the two-argument one stores it as
 * given, and getExtra never returns null.
 */
package com.obnotro.lane.entity;

public class ExtraEntity {

    private String extra;
    private String message;
    private int messageType;
    private String roomId;

    public ExtraEntity(int messageType) {
        this.messageType = messageType;
        extra = "";
    }

    /**
     * extra may be null here; getExtra turns null into an empty string.
     */
    public ExtraEntity(int messageType, String extra) {
        this.messageType = messageType;
        this.extra = extra;
    }

    public String getExtra() {
        if (extra != null) {
            // Turns each backslash-quote pair back into a plain quote, so the stored text
            // {\"a\":1} reads back as {"a":1}. Other backslashes are left as they are.
            return extra.replace("\\\"", "\"");
        }
        return "";
    }

    public String getMessage() {
        return message;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
