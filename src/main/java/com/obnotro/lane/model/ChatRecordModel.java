/*
 * Mutable summary of one chat record: message id, last content, extra text, uid, send time and
 * unread count. The accessors only store and return values, and toString prints every field.
 */
package com.obnotro.lane.model;

public class ChatRecordModel {
    private String msgid;
    private String lastContent;
    private String extra;
    /**
     * uid is public, so code can change it without calling setUid; both routes write the same
     * field.
     */
    public String uid;
    /**
     * sendTime is a boxed Long, so it stays null until set and getSendTime can return null;
     * unboxing that null into a long throws.
     */
    private Long sendTime;
    /**
     * unreadNum reads 0 until setUnreadNum is called.
     */
    private int unreadNum;
    public String getExtra() {
        return extra;
    }

    public String getLastContent() {
        return lastContent;
    }

    public String getMsgid() {
        return msgid;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public String getUid() {
        return uid;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    @Override
    public String toString() {
        return "ChatRecordModel{" +
                "msgid='" + msgid + '\'' +
                ", lastContent='" + lastContent + '\'' +
                ", extra='" + extra + '\'' +
                ", uid='" + uid + '\'' +
                ", sendTime=" + sendTime +
                ", unreadNum=" + unreadNum +
                '}';
    }
}
