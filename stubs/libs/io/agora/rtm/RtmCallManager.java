// Stands in for Agora RTM's io.agora.rtm.RtmCallManager: call invitations (send, cancel, accept, refuse) as relay messages rtm.invite*.
package io.agora.rtm;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import standin.relay.Relay;

public class RtmCallManager {
    private final RtmClient client;
    private RtmCallEventListener listener;
    private final List<LocalInvitation> outgoing = new ArrayList<>();
    private final List<RemoteInvitation> incoming = new ArrayList<>();

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.listener = listener;
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new LocalInvitation(calleeId);
    }

    public void sendLocalInvitation(final LocalInvitation invitation, final ResultCallback<Void> callback) {
        client.send(invitation.getCalleeId(), "rtm.invite",
                body(invitation.getChannelId(), invitation.getContent(), null), new ResultCallback<Void>() {
                    public void onSuccess(Void v) {
                        outgoing.add(invitation);
                        if (callback != null) callback.onSuccess(null);
                        // This fires as soon as the relay accepts the invitation, whereas the real
                        // SDK reports it only after the callee has actually received it.
                        if (listener != null) listener.onLocalInvitationReceivedByPeer(invitation);
                    }

                    public void onFailure(ErrorInfo error) {
                        if (callback != null) callback.onFailure(error);
                        if (listener != null) listener.onLocalInvitationFailure(invitation, error.getErrorCode());
                    }
                });
    }

    public void cancelLocalInvitation(final LocalInvitation invitation, final ResultCallback<Void> callback) {
        outgoing.remove(invitation);
        client.send(invitation.getCalleeId(), "rtm.invite.cancel",
                body(invitation.getChannelId(), invitation.getContent(), null), after(callback, () -> {
                    if (listener != null) listener.onLocalInvitationCanceled(invitation);
                }));
    }

    public void acceptRemoteInvitation(final RemoteInvitation invitation, final ResultCallback<Void> callback) {
        incoming.remove(invitation);
        client.send(invitation.getCallerId(), "rtm.invite.accept",
                body(invitation.getChannelId(), invitation.getContent(), ""), after(callback, () -> {
                    if (listener != null) listener.onRemoteInvitationAccepted(invitation);
                }));
    }

    public void refuseRemoteInvitation(final RemoteInvitation invitation, final ResultCallback<Void> callback) {
        incoming.remove(invitation);
        client.send(invitation.getCallerId(), "rtm.invite.refuse",
                body(invitation.getChannelId(), invitation.getContent(), ""), after(callback, () -> {
                    if (listener != null) listener.onRemoteInvitationRefused(invitation);
                }));
    }

    private static String body(String channelId, String content, String response) {
        return Relay.json("channelId", channelId == null ? "" : channelId, "content", content == null ? "" : content,
                "response", response == null ? "" : response).toString();
    }

    private static ResultCallback<Void> after(final ResultCallback<Void> callback, final Runnable onSent) {
        return new ResultCallback<Void>() {
            public void onSuccess(Void v) {
                if (callback != null) callback.onSuccess(null);
                onSent.run();
            }

            public void onFailure(ErrorInfo error) {
                if (callback != null) callback.onFailure(error);
            }
        };
    }

    /** A relay message of type rtm.invite* from a peer, on the main thread. */
    void onRelay(String type, String from, JSONObject body) {
        String channelId = body.optString("channelId");
        if (type.equals("rtm.invite")) {
            RemoteInvitation invitation = new RemoteInvitation(from, channelId, body.optString("content"));
            incoming.add(invitation);
            if (listener != null) listener.onRemoteInvitationReceived(invitation);
        } else if (type.equals("rtm.invite.cancel")) {
            for (Iterator<RemoteInvitation> it = incoming.iterator(); it.hasNext(); ) {
                RemoteInvitation invitation = it.next();
                if (invitation.getCallerId().equals(from) && channelId.equals(invitation.getChannelId())) {
                    it.remove();
                    if (listener != null) listener.onRemoteInvitationCanceled(invitation);
                    return;
                }
            }
        } else if (type.equals("rtm.invite.accept") || type.equals("rtm.invite.refuse")) {
            for (Iterator<LocalInvitation> it = outgoing.iterator(); it.hasNext(); ) {
                LocalInvitation invitation = it.next();
                if (invitation.getCalleeId().equals(from) && channelId.equals(invitation.getChannelId())) {
                    it.remove();
                    if (listener == null) return;
                    if (type.equals("rtm.invite.accept")) {
                        listener.onLocalInvitationAccepted(invitation, body.optString("response"));
                    } else {
                        listener.onLocalInvitationRefused(invitation, body.optString("response"));
                    }
                    return;
                }
            }
        }
    }
}
