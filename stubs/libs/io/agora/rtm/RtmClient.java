// Stands in for Agora RTM's io.agora.rtm.RtmClient: logs in with the RTM token and carries peer messages and call invitations through the relay of the API stand-in.
package io.agora.rtm;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;

import standin.relay.Relay;

public class RtmClient {
    // connection states and reasons as the SDK numbers them
    private static final int DISCONNECTED = 1, CONNECTING = 2, CONNECTED = 3;
    private static final int REASON_LOGIN = 1, REASON_LOGIN_SUCCESS = 2, REASON_LOGIN_FAILURE = 3, REASON_LOGOUT = 6;

    private final RtmClientListener listener;
    private final RtmCallManager callManager = new RtmCallManager(this);
    private volatile String userId;
    private Relay.Poller poller;
    /** Messages sent before this login are not delivered (no offline messages). */
    private long loginTime;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    /**
     * Context and appId are ignored and no instance is ever refused, whereas the real SDK sets the
     * client up for the given appId.
     */
    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        return new RtmClient(listener);
    }

    public void login(final String token, final String userId, final ResultCallback<Void> callback) {
        listener.onConnectionStateChanged(CONNECTING, REASON_LOGIN);
        final long time = System.currentTimeMillis();
        Relay.background(() -> {
            int code;
            try {
                Relay.post("/relay/connect", Relay.json("token", token == null ? "" : token, "service", "rtm"));
                Relay.onMain(() -> {
                    stopPolling();
                    this.userId = userId;
                    loginTime = time;
                    poller = new Relay.Poller(userId, this::deliver);
                    listener.onConnectionStateChanged(CONNECTED, REASON_LOGIN_SUCCESS);
                    if (callback != null) callback.onSuccess(null);
                });
                return;
            } catch (Relay.HttpError e) {
                code = e.code == 401 ? 5 : 1; // LOGIN_ERR_INVALID_TOKEN, LOGIN_ERR_UNKNOWN
            } catch (IOException e) {
                code = 1;
            } catch (Exception e) {
                code = 1;
            }
            final int error = code;
            Relay.onMain(() -> {
                listener.onConnectionStateChanged(DISCONNECTED, REASON_LOGIN_FAILURE);
                if (callback != null) callback.onFailure(new ErrorInfo(error, error == 5 ? "invalid token" : "relay not reachable"));
            });
        });
    }

    public void logout(final ResultCallback<Void> callback) {
        Relay.onMain(() -> {
            boolean was = userId != null;
            stopPolling();
            if (was) {
                listener.onConnectionStateChanged(DISCONNECTED, REASON_LOGOUT);
            }
            if (callback != null) callback.onSuccess(null);
        });
    }

    public void renewToken(final String token, final ResultCallback<Void> callback) {
        Relay.background(() -> {
            try {
                Relay.post("/relay/connect", Relay.json("token", token == null ? "" : token, "service", "rtm"));
                Relay.onMain(() -> {
                    if (callback != null) callback.onSuccess(null);
                });
            } catch (Exception e) {
                Relay.onMain(() -> {
                    if (callback != null) callback.onFailure(new ErrorInfo(1, "invalid token"));
                });
            }
        });
    }

    public RtmMessage createMessage() {
        return new RtmMessage();
    }

    /**
     * Success here means only that the relay accepted the message, whether or not the peer is
     * online, whereas the real SDK reports success once the peer has it and fails when the peer is
     * unreachable.
     */
    public void sendMessageToPeer(String peerId, RtmMessage message, ResultCallback<Void> callback) {
        send(peerId, "rtm.peer", message.getText(), callback);
    }

    public RtmCallManager getRtmCallManager() {
        return callManager;
    }

    private synchronized void stopPolling() {
        if (poller != null) {
            poller.stop();
            poller = null;
        }
        userId = null;
    }

    /** Sends one relay message from the logged-in user; the outcome arrives on the main thread. */
    void send(final String to, final String type, final String body, final ResultCallback<Void> callback) {
        final String from = userId;
        if (from == null) {
            Relay.onMain(() -> {
                if (callback != null) callback.onFailure(new ErrorInfo(102, "not logged in"));
            });
            return;
        }
        Relay.background(() -> {
            try {
                Relay.send(from, to, "", type, body);
                Relay.onMain(() -> {
                    if (callback != null) callback.onSuccess(null);
                });
            } catch (IOException e) {
                Relay.onMain(() -> {
                    if (callback != null) callback.onFailure(new ErrorInfo(1, "relay not reachable"));
                });
            }
        });
    }

    private void deliver(JSONObject m) {
        if (m.optLong("time") < loginTime) {
            return;
        }
        String type = m.optString("type");
        String from = m.optString("from");
        if (type.equals("rtm.peer")) {
            RtmMessage message = new RtmMessage();
            message.setText(m.optString("body"));
            listener.onMessageReceived(message, from);
        } else if (type.startsWith("rtm.invite")) {
            JSONObject body;
            try {
                body = new JSONObject(m.optString("body"));
            } catch (Exception e) {
                body = new JSONObject();
            }
            callManager.onRelay(type, from, body);
        }
    }
}
