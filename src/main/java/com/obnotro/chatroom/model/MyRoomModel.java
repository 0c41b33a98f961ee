/*
 * Response holder with two room lists, myRoom and followRoom, inside a DataBean next to result and
 * message. It does not extend CommonModel, so result defaults to 0 rather than -1.
 */
package com.obnotro.chatroom.model;

import java.util.List;

public class MyRoomModel {

    private int result;
    private DataBean data;
    private String message;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static, so it can be created without an enclosing MyRoomModel; its lists are public as well
     * as exposed through accessors.
     */
    public static class DataBean {
        public List<ChatRoomModel> myRoom;

        public List<ChatRoomModel> followRoom;

        public List<ChatRoomModel> getFollowRoom() {
            return followRoom;
        }

        public List<ChatRoomModel> getMyRoom() {
            return myRoom;
        }

        public void setFollowRoom(List<ChatRoomModel> followRoom) {
            this.followRoom = followRoom;
        }

        public void setMyRoom(List<ChatRoomModel> myRoom) {
            this.myRoom = myRoom;
        }
    }

}
