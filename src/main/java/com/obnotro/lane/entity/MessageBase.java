/*
 * Holds one message. The constructor fixes its id, content and time, and the remaining fields
 * (event, request, image, title, type, isRongCloud and extend) are filled afterwards through
 * setters. The class is Serializable and exposes three public string constants that callers can
 * compare event names against. toString builds a one-line text dump of the fields.
 */
package com.obnotro.lane.entity;

import java.io.Serializable;

public class MessageBase implements Serializable{

    /**
     * Static constants belong to the class, so they are not part of a serialized instance.
     */
    public final static String EVENT_GIFT = "gift";
    public final static String EVENT_RECHARGE = "recharge";
    public final static String EVENT_CALL_END = "call-end";
    private String messageID;//消息的id
    private String content;//消息内容
    private long time;//消息的时间
    private String event;//事件的
    private String request;
    private String image;
    private String title;
    private int type;
    /**
     * Kept as a String rather than a boolean, so whatever text the setter receives is stored as
     * is.
     */
    private String isRongCloud;
    private String extend;


    /**
     * Only these three fields are set here; event, request, image, title, isRongCloud and extend
     * start null, and type starts at 0.
     */
    public MessageBase(String messageID, String content, long time) {
        this.messageID = messageID;
        this.content = content;
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public String getEvent() {
        return event;
    }

    public String getExtend() {
        return extend;
    }

    public String getImage() {
        return image;
    }

    public String getIsRongCloud() {
        return isRongCloud;
    }

    public String getMessageID() {
        return messageID;
    }

    public String getRequest() {
        return request;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsRongCloud(String isRongCloud) {
        this.isRongCloud = isRongCloud;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Lists every field except title and quotes the string values; a null field prints as the text
     * null, e.g. event='null'.
     */
    @Override
    public String toString() {
        return "MessageBase{" +
                "messageID='" + messageID + '\'' +
                ", content='" + content + '\'' +
                ", time=" + time +
                ", event='" + event + '\'' +
                ", request='" + request + '\'' +
                ", image='" + image + '\'' +
                ", type=" + type +
                ", isRongCloud='" + isRongCloud + '\'' +
                ", extend='" + extend + '\'' +
                '}';
    }


}
