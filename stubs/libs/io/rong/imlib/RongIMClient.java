// Stands in for RongCloud IMLib's io.rong.imlib.RongIMClient: connects with the IM token and carries private and chat-room messages through the relay of the API stand-in; a relay message of type "push" (body: JSON title, content) goes to the app's push receiver.
package io.rong.imlib;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import standin.relay.Relay;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN(-1), NOT_IN_CHATROOM(23406), RC_NET_CHANNEL_INVALID(30001), RC_NET_UNAVAILABLE(30002),
        RC_CONN_USER_OR_PASSWD_ERROR(31004);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1), CONNECTED(0), CONNECTING(1), DISCONNECTED(2), KICKED_OFFLINE_BY_OTHER_CLIENT(3),
            TOKEN_INCORRECT(4), CONN_USER_BLOCKED(6);

            private final int value;

            ConnectionStatus(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    /** Object name -> type, for decoding received messages. */
    private static final Map<String, Class<? extends MessageContent>> types = new HashMap<>();
    private static final RongIMClient instance = new RongIMClient();
    private static OnReceiveMessageListener receiveListener;
    private static Context context;

    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private volatile String userId;
    private Relay.Poller poller;
    /** Joined chat rooms, with the time of joining: older room messages are not delivered. */
    private final Map<String, Long> rooms = new HashMap<>();

    public static RongIMClient getInstance() {
        return instance;
    }

    /**
     * The appKey is ignored, while the real SDK uses it to select the app; only these four content
     * types are registered for decoding until registerMessageType adds more.
     */
    public static void init(Context context, String appKey) {
        RongIMClient.context = context.getApplicationContext();
        for (Class<? extends MessageContent> c : new Class[]{TextMessage.class, ImageMessage.class,
                RichContentMessage.class, InformationNotificationMessage.class}) {
            types.put(c.getAnnotation(MessageTag.class).value(), c);
        }
    }

    public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new AnnotationNotFoundException(type.getName() + " has no @MessageTag");
        }
        synchronized (types) {
            types.put(tag.value(), type);
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /** Connects with a token that the API stand-in issued; the outcome arrives on the main thread. */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        instance.status = ConnectionStatusListener.ConnectionStatus.CONNECTING;
        Relay.background(() -> {
            try {
                String uid = Relay.post("/relay/connect", Relay.json("token", token == null ? "" : token, "service", "im")).getString("uid");
                Relay.onMain(() -> {
                    instance.startPolling(uid);
                    instance.status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
                    callback.onSuccess(uid);
                });
            } catch (Relay.HttpError e) {
                if (e.code == 401) {
                    instance.fail(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT, callback::onTokenIncorrect);
                } else {
                    instance.fail(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE,
                            () -> callback.onError(ErrorCode.RC_NET_UNAVAILABLE));
                }
            } catch (Exception e) {
                instance.fail(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE,
                        () -> callback.onError(ErrorCode.RC_NET_UNAVAILABLE));
            }
        });
        return instance;
    }

    private void fail(ConnectionStatusListener.ConnectionStatus newStatus, Runnable report) {
        Relay.onMain(() -> {
            stopPolling();
            status = newStatus;
            report.run();
        });
    }

    private synchronized void startPolling(String uid) {
        if (poller != null && poller.uid().equals(uid)) {
            return;
        }
        stopPolling();
        userId = uid;
        poller = new Relay.Poller(uid, this::deliver);
    }

    private synchronized void stopPolling() {
        if (poller != null) {
            poller.stop();
            poller = null;
        }
        userId = null;
        synchronized (rooms) {
            rooms.clear();
        }
    }

    /** Decodes a relay message by its object name through the registered type's byte[] constructor. */
    private void deliver(JSONObject m) {
        if ("push".equals(m.optString("type"))) {
            // as the push service hands a notification to the app's push receiver
            try {
                JSONObject body = new JSONObject(m.optString("body"));
                context.sendBroadcast(new Intent("io.rong.push.intent.MESSAGE_ARRIVED").setPackage(context.getPackageName())
                        .putExtra("id", m.optInt("id")).putExtra("senderId", m.optString("from"))
                        .putExtra("title", body.optString("title")).putExtra("content", body.optString("content")));
            } catch (JSONException ignored) {
            }
            return;
        }
        Class<? extends MessageContent> type;
        synchronized (types) {
            type = types.get(m.optString("type"));
        }
        String room = m.optString("room");
        long time = m.optLong("time");
        if (type == null || receiveListener == null) {
            return;
        }
        if (!room.isEmpty()) {
            synchronized (rooms) {
                Long joined = rooms.get(room);
                if (joined == null || time < joined) {
                    return;
                }
            }
        }
        MessageContent content;
        try {
            content = type.getConstructor(byte[].class).newInstance(m.optString("body").getBytes(StandardCharsets.UTF_8));
        } catch (ReflectiveOperationException e) {
            return;
        }
        String from = m.optString("from");
        Conversation.ConversationType ct = !room.isEmpty() ? Conversation.ConversationType.CHATROOM
                : "system".equals(from) ? Conversation.ConversationType.SYSTEM : Conversation.ConversationType.PRIVATE;
        Message message = Message.obtain(room.isEmpty() ? from : room, ct, content);
        Message.fill(message, m.optString("type"), from, time, m.optInt("id"));
        // left is always 0 because each relay message is delivered alone, whereas the real SDK
        // passes how many messages of the current batch still follow.
        receiveListener.onReceived(message, 0);
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void logout() {
        final String uid = userId;
        final Set<String> joined;
        synchronized (rooms) {
            joined = new HashSet<>(rooms.keySet());
        }
        stopPolling();
        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        if (uid != null) {
            Relay.background(() -> {
                for (String room : joined) {
                    try {
                        Relay.post("/relay/quit", Relay.json("uid", uid, "room", room));
                    } catch (IOException ignored) {
                    }
                }
            });
        }
    }

    public void joinChatRoom(final String roomId, int defMessageCount, final OperationCallback callback) {
        // defMessageCount is ignored, so no earlier room messages arrive on joining, whereas the
        // real SDK pulls up to that many recent messages into the room.
        roomCall("/relay/join", roomId, callback);
    }

    public void quitChatRoom(final String roomId, final OperationCallback callback) {
        roomCall("/relay/quit", roomId, callback);
    }

    private void roomCall(final String path, final String roomId, final OperationCallback callback) {
        final String uid = userId;
        if (uid == null || status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            Relay.onMain(() -> {
                if (callback != null) callback.onError(ErrorCode.RC_NET_CHANNEL_INVALID);
            });
            return;
        }
        final long since = System.currentTimeMillis();
        Relay.background(() -> {
            try {
                Relay.post(path, Relay.json("uid", uid, "room", roomId));
                synchronized (rooms) {
                    if (path.endsWith("join")) {
                        rooms.put(roomId, since);
                    } else {
                        rooms.remove(roomId);
                    }
                }
                Relay.onMain(() -> {
                    if (callback != null) callback.onSuccess();
                });
            } catch (IOException e) {
                Relay.onMain(() -> {
                    if (callback != null) callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
                });
            }
        });
    }

    /** Sends a chat-room or private message built with Message.obtain. */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final SendMessageCallback callback, final ResultCallback<Message> resultCallback) {
        // pushContent and pushData are ignored and no push goes to an offline receiver, whereas
        // the real SDK uses them for that notification.
        if (resultCallback != null) {
            resultCallback.onSuccess(message);
        }
        send(message, new Outcome() {
            public void sent(int id) {
                if (callback != null) callback.onSuccess(id);
            }

            public void failed(int id, ErrorCode code) {
                if (callback != null) callback.onError(id, code);
            }
        });
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData are ignored here too, so an offline receiver gets no push
        // notification, unlike with the real SDK.
        final Message message = Message.obtain(targetId, type, content);
        if (callback != null) {
            callback.onAttached(message);
        }
        send(message, new Outcome() {
            public void sent(int id) {
                if (callback != null) callback.onSuccess(message);
            }

            public void failed(int id, ErrorCode code) {
                if (callback != null) callback.onError(message, code);
            }
        });
    }

    private interface Outcome {
        void sent(int id);

        void failed(int id, ErrorCode code);
    }

    private void send(final Message message, final Outcome outcome) {
        final String uid = userId;
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        final boolean room = message.getConversationType() == Conversation.ConversationType.CHATROOM;
        boolean inRoom;
        synchronized (rooms) {
            inRoom = rooms.containsKey(message.getTargetId());
        }
        if (uid == null || tag == null || (room && !inRoom)) {
            final ErrorCode code = uid == null ? ErrorCode.RC_NET_CHANNEL_INVALID
                    : tag == null ? ErrorCode.UNKNOWN : ErrorCode.NOT_IN_CHATROOM;
            Relay.onMain(() -> outcome.failed(0, code));
            return;
        }
        final String objectName = tag.value();
        final String body = new String(message.getContent().encode(), StandardCharsets.UTF_8);
        Relay.background(() -> {
            try {
                JSONObject r = Relay.send(uid, room ? "" : message.getTargetId(), room ? message.getTargetId() : "", objectName, body);
                Message.fill(message, objectName, uid, r.optLong("time", System.currentTimeMillis()), r.optInt("id"));
                Relay.onMain(() -> outcome.sent(r.optInt("id")));
            } catch (IOException e) {
                Relay.onMain(() -> outcome.failed(0, ErrorCode.RC_NET_UNAVAILABLE));
            }
        });
    }
}
