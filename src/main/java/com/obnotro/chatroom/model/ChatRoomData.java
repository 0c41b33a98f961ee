/*
 * Response holder pairing the inherited result and message with two room-user lists, topUsers and
 * listUsers.
 */
package com.obnotro.chatroom.model;

import java.util.List;

public class ChatRoomData extends CommonModel {

    public Data data;

    public class Data {
        public List<ChatRoomUserModel> topUsers;


        public List<ChatRoomUserModel> listUsers;
    }
}
