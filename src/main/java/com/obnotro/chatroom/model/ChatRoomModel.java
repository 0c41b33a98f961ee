/*
 * Serializable bean for one chat room as listed: host name and portrait, room id, name, label,
 * note, thumbnail, online and maximum counts, encryption and follow values, a user id and an
 * update time. Each field has a plain getter and setter with no checks.
 */
package com.obnotro.chatroom.model;

import java.io.Serializable;

public class ChatRoomModel implements Serializable {


    private String hostNickname;
    private String hostPortrait;
    /**
     * isEncrypt is an int and isFollow a String; the code here gives no meaning to their values.
     */
    private int isEncrypt;
    private String isFollow;
    private int Max;
    private String note;
    private int onlineUsers;
    private String roomId;
    private String roomLabel;
    private String roomName;
    private String Thumbnail;
    private String updatedAt;
    private int userId;

    public String getHostNickname() {
        return hostNickname;
    }

    public String getHostPortrait() {
        return hostPortrait;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public int getMax() {
        return Max;
    }

    public String getNote() {
        return note;
    }

    public int getOnlineUsers() {
        return onlineUsers;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomLabel() {
        // A null label comes back as an empty string, so callers may use it without a null check;
        // the other String getters return null when unset, and the int getters return 0.
        return roomLabel == null ? "" : roomLabel;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getUserId() {
        return userId;
    }

    public void setHostNickname(String hostNickname) {
        this.hostNickname = hostNickname;
    }

    public void setHostPortrait(String hostPortrait) {
        this.hostPortrait = hostPortrait;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public void setMax(int max) {
        Max = max;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOnlineUsers(int onlineUsers) {
        this.onlineUsers = onlineUsers;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Stores null as given; getRoomLabel does the substitution on read.
     */
    public void setRoomLabel(String roomLabel) {
        this.roomLabel = roomLabel;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
