/*
 * Wraps the single MessageBase passed to the constructor; getMessage returns that same reference,
 * not a copy.
 */
package com.obnotro.lane.entity;

public class Message {

    private MessageBase message;

    public Message(MessageBase message) {
        this.message = message;
    }

    public MessageBase getMessage() {
        return message;
    }

    public void setMessage(MessageBase message) {
        this.message = message;
    }

}
