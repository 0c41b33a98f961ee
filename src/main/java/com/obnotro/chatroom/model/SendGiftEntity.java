package com.obnotro.chatroom.model;

/**
 * Reply of a room gift: result, and in data the sender's new diamond balance.
 */
public class SendGiftEntity {

    private int result;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int deposit;

        public int getDeposit() {
            return deposit;
        }
    }
}
