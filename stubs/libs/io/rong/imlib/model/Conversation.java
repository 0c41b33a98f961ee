// Stands in for RongCloud IMLib's io.rong.imlib.model.Conversation: the conversation types a message belongs to.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE(1), CHATROOM(4), SYSTEM(6);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
