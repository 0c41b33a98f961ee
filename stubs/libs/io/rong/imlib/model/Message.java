// Stands in for RongCloud IMLib's io.rong.imlib.model.Message: a message with its conversation, target, object name and content.
package io.rong.imlib.model;

public class Message {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private MessageContent content;
    String objectName;
    String senderUserId;
    long sentTime;
    int messageId;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message m = new Message();
        m.targetId = targetId;
        m.conversationType = type;
        m.content = content;
        return m;
    }

    /** Used by the client stand-in when it sends or receives the message. */
    public static Message fill(Message m, String objectName, String senderUserId, long sentTime, int messageId) {
        m.objectName = objectName;
        m.senderUserId = senderUserId;
        m.sentTime = sentTime;
        m.messageId = messageId;
        return m;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getContent() {
        return content;
    }

    public String getObjectName() {
        return objectName;
    }

    public long getSentTime() {
        return sentTime;
    }

    @Override
    public String toString() {
        return "Message{type=" + conversationType + ", targetId='" + targetId + "', objectName='" + objectName
                + "', sender='" + senderUserId + "', sentTime=" + sentTime + ", content=" + content + "}";
    }
}
