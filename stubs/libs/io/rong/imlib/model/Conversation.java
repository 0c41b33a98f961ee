// Stands in for RongCloud IMLib's io.rong.imlib.model.Conversation: the conversation types a message belongs to.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE, CHATROOM, SYSTEM
    }
}
