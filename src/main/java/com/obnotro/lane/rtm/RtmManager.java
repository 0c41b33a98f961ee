/*
 * Wraps one Agora RTM client for the app and turns its callbacks into local chat records, Android
 * broadcasts and call screens. init stores a Context, builds the client with a listener for
 * connection state, peer messages and token expiry, then registers the call event listener.
 * Incoming peer text is parsed as JSON, checked against the block list and routed by its
 * messageID, event and request fields. One outgoing and one incoming invitation are kept so that
 * cancel, refuse and accept calls can match them by channel id and peer id, while call results
 * reach the UI through a Handler set by the caller. init must run before the send, login and
 * invitation methods, since they use the context and client it creates.
 */
package com.obnotro.lane.rtm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.obnotro.chatroom.ui.ChatRoomActivity;
import com.obnotro.chatroom.ui.RoomDialogActivity;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.videocall.CallingChatActivity;
import com.obnotro.lane.activity.videocall.RemoteVideoCallActy;
import com.obnotro.lane.activity.videocall.VideoChatAnchorActivity;
import com.obnotro.lane.dao.ChatRecordDao;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.entity.ChatRecord;
import com.obnotro.lane.entity.Message;
import com.obnotro.lane.entity.MessageBase;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.listener.MultiEventListener;
import com.obnotro.lane.listener.StringPairListener;
import com.obnotro.lane.model.RTMTokenModel;
import com.obnotro.lane.result.BroadcasterInfoResult;
import com.obnotro.lane.rongcloud.LiveKit;
import com.obnotro.lane.utils.AppManager;
import com.obnotro.lane.utils.BlockUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.MessageController;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.StaticUtil;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.web.callback.ResponseCallback;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;
import io.rong.imlib.RongIMClient;

import java.util.Map;

public class RtmManager {

    /**
     * Built eagerly, and the shown code never sets it back to null, so the null check in
     * getInstance does not fire and every caller shares this one object and its state.
     */
    private static RtmManager instance = new RtmManager();
    private RtmClient rtmClient;
    /**
     * Overwritten from the AGORA_APPID preference each time createClient builds a client.
     */
    private static String appId = "";
    public MultiEventListener loginListener;
    public StringPairListener invitationListener;
    private Context context;
    /**
     * Written by the connection state callback and by a successful logout, and read by sendMessage
     * and isConnected; login itself never sets it.
     */
    private boolean connected = false;
    private LocalInvitation outgoingInvitation;
    private RemoteInvitation incomingInvitation;
    /**
     * Receives what code 100, with the callee id as obj, on an accepted outgoing invitation, and
     * what code 101 on a refusal; while it is null those results are only logged or dropped.
     */
    private Handler handler;
    private static boolean requesting=false;

    public static RtmManager getInstance() {
        if (instance==null){
            instance = new RtmManager();
        }
        return instance;
    }

    /**
     * Once cleared, login and logout results are dropped, because every callback null-checks
     * loginListener.
     */
    public void clearLoginListener() {
        if (loginListener != null) {
            loginListener = null;
        }
    }

    public void clearHandler() {
        if (handler != null) {
            handler = null;
        }
    }

    /**
     * Builds the client only once; later calls keep the existing one. If createInstance throws,
     * rtmClient stays null, so registerCallListener, login and logout do nothing and sendMessage
     * never sees a connection.
     */
    private void createClient() {
        if (rtmClient == null) {
            Logger.log("声网登陆 初始化");
            appId = SharePreUtil.getInstance().getStringValue("AGORA_APPID");
            try {
                rtmClient = RtmClient.createInstance(context, appId, new RtmClientListener() {

                    @Override
                    public void onConnectionStateChanged(int state, int reason) {
                        Logger.log("声网登陆 "+state);
                        // 只有状态 3 视为已连接
                        switch (state) {
                            case 0:
                                connected = false;
                                break;
                            case 1:
                                connected = false;
                                break;
                            case 2:
                                connected = false;
                                break;
                            case 3:
                                Logger.log("声网登陆成功");
                                connected = true;
                                break;
                            case 4:
                                connected = false;
                                break;
                            case 5:
                                connected = false;
                                break;
                            // Any state code outside 0 to 5 also clears the flag.
                            default:
                                connected = false;
                        }
                    }

                    //收到来信
                    @Override
                    public void onMessageReceived(final RtmMessage rtmMessage, final String peerId) {
                        Logger.logInfo("agora", "onMessageInstantReceive-->" + rtmMessage.getText() + "===>" + peerId);
                        try {
                            // Only JsonSyntaxException is caught around the routing below; any
                            // other exception raised while routing is not caught in this method.
                            Message message = JsonUtil.fromJson2(rtmMessage.getText(), Message.class);
                            if (message != null && message.getMessage() != null) {
                                MessageBase mb = message.getMessage();
                                // The block check comes after parsing but before any routing, so a
                                // blocked peer's message is neither stored nor broadcast.
                                if (BlockUtil.getInstance().isBlocked(peerId)) {
                                    return;
                                }
                                // A messageID of "-1" takes the event-only path, and the method
                                // returns after it, so nothing from that path is written to the
                                // chat database.
                                if (mb.getMessageID().equals("-1")) {
                                    String event = mb.getEvent();
                                    if (event == null) return;

                                    // The call-end event sends the "no_enouth_money" action with
                                    // no extras.
                                    if (event.equals("call-end")) {
                                        Intent intent = new Intent();
                                        intent.setAction("no_enouth_money");
                                        context.sendBroadcast(intent);
                                    } else if (event.equals("gift")) {
                                        // A gift with request "-1" is dropped while the room IM
                                        // client reports CONNECTED; otherwise, for example with a
                                        // null request, its content goes out in "intend_data"
                                        // under "gift_broadcast".
                                        if (mb.getRequest()!=null&&mb.getRequest().equals("-1")&&LiveKit.roomImClient.getCurrentConnectionStatus()== RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED){
                                            return;
                                        }

                                        String content = mb.getContent();
                                        Intent intent = new Intent();
                                        intent.putExtra("intend_data", content);
                                        intent.setAction("gift_broadcast");
                                        context.sendBroadcast(intent);
                                    }
                                    return;
                                }
                                // The request field picks the branch: null for an ordinary
                                // message, "-3", the LIKE type as a string, or "-4"; any other
                                // value is ignored.
                                String request = mb.getRequest();
                                if (request == null) {
                                    //普通消息写入数据库
                                    MessageController.saveMessageRecord(peerId, mb, 0, false);
                                    //更改聊天界面
                                    Intent i = new Intent();
                                    i.setAction("receive_message");
                                    context.sendBroadcast(i);
                                    if (!StaticUtil.cachedName.equals(peerId)) {
                                        //更改会话界面
                                        Intent intent = new Intent();
                                        intent.setAction("main_activity_receive");
                                        context.sendBroadcast(intent);
                                    }
                                } else if (request.equals("-3")) {
                                    // For request "-3", only the gift event stores a record; any
                                    // other event stores nothing but still sends both broadcasts.
                                    // Here "main_activity_receive" goes before "receive_message",
                                    // the reverse of the ordinary path.
                                    String event = mb.getEvent();
                                    if (event == null) return;
                                    if (event.equals("gift")) {
                                        //写礼物消息到本地
                                        String imageUrl = (mb.getImage() == null || TextUtils.isEmpty(mb.getImage())) ? "" : mb.getImage();
                                        // The stored gift text comes from a string resource filled
                                        // with the content, together with the image url, an empty
                                        // string when absent, and the incoming messageID.
                                        MessageController.saveMessageRecord(peerId, MessageController.buildGiftMessageWithImage(context.getString(R.string.message_text_hint_gift, mb.getContent()), imageUrl, mb.getMessageID()), 0, false);
                                    }
                                    if (!StaticUtil.cachedName.equals(peerId)) {
                                        Intent intent = new Intent();
                                        intent.setAction("main_activity_receive");
                                        context.sendBroadcast(intent);
                                    }
                                    Intent i = new Intent();
                                    i.setAction("receive_message");
                                    context.sendBroadcast(i);
                                } else if (request.equals(String.valueOf(MessageController.MsgType.LIKE))) {
                                    // LIKE messages are not stored; their content is only
                                    // forwarded in "intend_data" under
                                    // "broadcast_video_chat_message".
                                    Intent intent = new Intent();
                                    intent.setAction("broadcast_video_chat_message");
                                    intent.putExtra("intend_data", mb.getContent());
                                    context.sendBroadcast(intent);
                                } else if (request.equals("-4")) {
                                    // For request "-4", the content with the lure_describe string
                                    // appended is saved through saveTextRecord, and no broadcast
                                    // is sent.
                                    MessageController.saveTextRecord(mb.getContent() + context.getResources().getString(R.string.lure_describe), peerId);
                                    return;
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                    }


                    @Override
                    public void onTokenExpired() {
                        //重新获取 RTM token 并续期
                        ApiService.buildHeaders().get(UrlUtils.rtmTokenUrl, null, new ResponseCallback() {
                            @Override
                            public void onSuccess(String response) {
                                Logger.logInfo("zzzz重新获取融云" ,"onSuccess");
                                RTMTokenModel tokenModel = JsonUtil.fromJson2(response, RTMTokenModel.class);
                                if (tokenModel!=null&&tokenModel.getData().getToken()!=null){
                                    SharePreUtil.getInstance().putString("RTMtoken",tokenModel.getData().getToken());
                                    if (rtmClient!=null){
                                        rtmClient.renewToken(tokenModel.getData().getToken(),null);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Map<String, ?> error) {

                            }
                        });

                    }

                    @Override
                    public void onPeersOnlineStatusChanged(Map<String, Integer> map) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when createClient failed. It runs on every init call, each time setting a new
     * event listener on the call manager.
     */
    private void registerCallListener() {
        if (rtmClient == null) return;
        rtmClient.getRtmCallManager().setEventListener(new RtmCallEventListener() {
            @Override
            public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {
            }

            @Override
            public void onLocalInvitationAccepted(LocalInvitation localInvitation, String s) {
                Logger.logInfo("agora", "--onInviteAcceptedByPeer->>");
                // Without a handler, an acceptance is only logged.
                if (handler != null) {
                    android.os.Message message = handler.obtainMessage(100);
                    message.obj = localInvitation.getCalleeId();
                    message.sendToTarget();
                }

            }

            @Override
            public void onLocalInvitationRefused(LocalInvitation localInvitation, String s) {
                try {
                    if (handler != null) {
                        // Code 101 carries no payload, and onRemoteInvitationRefused sends the
                        // same code, so the handler cannot tell the two refusals apart.
                        handler.obtainMessage(101).sendToTarget();
                    } else {
                        Logger.logInfo("agro", "-->>>+ 为空");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLocalInvitationCanceled(LocalInvitation localInvitation) {
            }

            @Override
            public void onLocalInvitationFailure(LocalInvitation localInvitation, int i) {

            }

            @Override
            public void onRemoteInvitationReceived(final RemoteInvitation remoteInvitation) {
                Logger.logInfo("agora", "我已经收到呼叫了------》》》》"+remoteInvitation.toString());
                // An incoming call is refused outright while a lock request is in flight or any
                // call screen is showing, so only one call proceeds at a time. This runs before
                // the block check, so a blocked caller still gets an explicit refusal in that
                // state. The refusal is of this invitation; the one already stored stays.
                if (requesting||RemoteVideoCallActy.isVisible||VideoChatAnchorActivity.resumed||CallingChatActivity.resumed){
                    rtmClient.getRtmCallManager().refuseRemoteInvitation(remoteInvitation, null);
                    return;
                }
                // Stored once past the busy check so that refuseIncomingInvitation and
                // acceptIncomingCall can match it later by channel id and caller id.
                incomingInvitation = remoteInvitation;

                // A blocked caller's invitation stays stored but nothing is shown, and no refusal
                // is sent for it here.
                if (BlockUtil.getInstance().isBlocked(remoteInvitation.getCallerId())){
                    return;
                }

                if (ChatRoomActivity.isActivityRun){
                    // While the chat room is running, the dialog with type "1" is shown instead of
                    // the call screen, and the invitation content is not used: confirming it
                    // always fetches the profile through joinBroadcasterCall.
                    Intent intent = new Intent(context, RoomDialogActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("type","1");
                    context.startActivity(intent);
                    // Captured when the invitation arrives, so later changes to isStackFirst do
                    // not affect whether the chat room is finished after joining.
                    final boolean finishChatRoom = ChatRoomActivity.isStackFirst;
                    RoomDialogActivity.ViewHolder.setCallBack(new RoomDialogActivity.ViewHolder.CallBack() {
                        @Override
                        public void callback() {
                            joinBroadcasterCall(remoteInvitation.getCallerId(), remoteInvitation.getChannelId(),finishChatRoom);
                        }
                    });
                    return;
                }

                // The invitation content is used as the caller's profile only if it parses and its
                // uid, compared as a string, equals the caller id. Otherwise the profile is
                // fetched through fetchChatUserInfo.
                if (!TextUtils.isEmpty(remoteInvitation.getContent())){
                    Broadcaster  broadcaster = JsonUtil.fromJson2(remoteInvitation.getContent(),Broadcaster.class);

                    if (broadcaster != null && broadcaster.getUid() != null
                            && String.valueOf(broadcaster.getUid()).equals(remoteInvitation.getCallerId())) {
                        Logger.logInfo("agora", "2");
                        openVideoCallActivity(remoteInvitation.getChannelId(), broadcaster);
                    }else {
                        requestBroadcasterInfo(remoteInvitation.getCallerId(), remoteInvitation.getChannelId());
                    }
                }else {
                    requestBroadcasterInfo(remoteInvitation.getCallerId(), remoteInvitation.getChannelId());
                }
            }

            @Override
            public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {
            }

            @Override
            public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {
                try {
                    if (handler != null) {
                        handler.obtainMessage(101).sendToTarget();
                    } else {
                        Logger.logInfo("agro", "-->>>+ 为空");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
                Logger.log("对方取消呼叫onRemoteInvitationCanceled");
                // The listener receives the channel id first, then the caller id. It is set by the
                // ringing screen, which a cancel can beat.
                if (invitationListener != null)
                    invitationListener.onPairResult(remoteInvitation.getChannelId(), remoteInvitation.getCallerId());
            }

            @Override
            public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int i) {
            }
        });

    }

    /**
     * On success only the flag is cleared. Failures go to onCountChanged, not to onErrorCode as in
     * login, so the listener can tell logout errors from login errors by the method called.
     */
    public void logout() {
        if (rtmClient != null) {
            rtmClient.logout(new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    connected = false;
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    if (loginListener != null) {
                        loginListener.onCountChanged(errorInfo.getErrorCode());
                    }
                }
            });
        }
    }

    /**
     * Reads the user id from "my_userid" and the token from "RTMtoken", which onTokenExpired
     * refreshes.
     */
    public void loginWithSavedToken() {
        login(SharePreUtil.getInstance().getStringValue("my_userid"), SharePreUtil.getInstance().getStringValue("RTMtoken"));
    }

    /**
     * Opens the call screen only when the parsed result is non-null and its code is 0. In any
     * other case nothing is shown, and the invitation stays in incomingInvitation.
     */
    private  void requestBroadcasterInfo(final String hostId, final String channelId) {
        // requesting stays true until fetchChatUserInfo answers, on failure or success. Meanwhile new
        // incoming invitations are refused. It is static, so it is shared with
        // joinBroadcasterCall.
        requesting = true;
        ApiService.buildHeaders().fetchChatUserInfo(hostId, new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> error) {
                Log.e("111", "onSuccess: " );
                requesting = false;
            }

            @Override
            public void onSuccess(String response) {
                requesting = false;
                Log.e("zzz", "onSuccess: " );
                BroadcasterInfoResult broadcasterInfoResult = JsonUtil.fromJson2(response, BroadcasterInfoResult.class);

                if (broadcasterInfoResult != null) {
                    if (broadcasterInfoResult.getResult() == 0) {
                        Logger.logInfo("主播信息：", response);

                        openVideoCallActivity(channelId, broadcasterInfoResult.getData());
                    }
                }
            }
        });
    }

    /**
     * Does nothing without a client. On success, the same userId and token are passed back through
     * onPairReceived, while the connected flag waits for the connection state callback.
     */
    public void login(final String userId, final String rtmToken) {
        if (rtmClient != null) {
            rtmClient.login(rtmToken, userId, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    if (loginListener != null) loginListener.onPairReceived(userId, rtmToken);
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    if (loginListener != null) loginListener.onErrorCode(errorInfo.getErrorCode());
                }
            });
        }
    }

    /**
     * Both channel id and callee id must match the stored invitation. With stored channel "c1" and
     * callee "7", cancelOutgoingInvitation("c1", "8") leaves it in place. On a match, the field is
     * cleared right after the cancel request, whose result is not awaited.
     */
    public void cancelOutgoingInvitation(String channelId,String userId) {
        Logger.log("发送终止邀请"+channelId+"|"+userId);
        if (outgoingInvitation != null) {
            Logger.log("发送终止邀请2"+outgoingInvitation.getChannelId()+"|"+outgoingInvitation.getCalleeId());
            if (outgoingInvitation.getChannelId().equals(channelId) && outgoingInvitation.getCalleeId().equals(userId)) {
                rtmClient.getRtmCallManager().cancelLocalInvitation(outgoingInvitation, null);

                outgoingInvitation=null;
            }
        }
    }

    public void refuseIncomingInvitation(String channelId, String userId) {
        // Uses the same matching as acceptIncomingCall. On a match, the stored invitation is
        // refused with no result callback and cleared, so a second call with the same ids does
        // nothing.
        if (incomingInvitation != null && incomingInvitation.getChannelId().equals(channelId) && incomingInvitation.getCallerId().equals(userId)) {
            rtmClient.getRtmCallManager().refuseRemoteInvitation(incomingInvitation, null);
            incomingInvitation = null;
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setLoginListener(MultiEventListener listener) {
        this.loginListener = listener;
    }

    public void setInvitationListener(StringPairListener listener) {
        this.invitationListener = listener;
    }

    /**
     * The context is set first because createClient passes it to createInstance, and
     * registerCallListener needs the client that createClient made. A later call keeps the
     * existing client but replaces the context used by every broadcast and activity start.
     */
    public void init(Context mContext) {
        context = mContext;
        createClient();
        registerCallListener();
    }

    /**
     * When not connected, the text is neither sent nor queued: only a login with the saved token
     * is attempted, and the ChatRecord for messageId is left untouched.
     */
    public void sendMessage(String userId, String text, final String messageId) {
        if (connected) {
            // The flag can only be true after the client reported state 3, so rtmClient is set
            // here.
            RtmMessage rtmMessage=rtmClient.createMessage();
            rtmMessage.setText(text);
            rtmClient.sendMessageToPeer(userId, rtmMessage, new ResultCallback<Void>() {

                @Override
                public void onSuccess(Void aVoid) {
                    Logger.logInfo("agora", "onMessageSendSuccess-->" + messageId);
                    ChatRecord record = ChatRecordDao.getInstance().findByMessageId(messageId);
                    if (record != null) {
                        String extra = record.getExtra();
                        if (extra != null) {
                            // Records tagged "tag_chat_robot" keep their states, and no broadcast
                            // is sent for them.
                            if (extra.equals("tag_chat_robot")) return;
                        }
                        // Sending marks the record sent (0) and read (1). The broadcast goes out
                        // whatever cachedName holds, and the record is saved after it.
                        record.setSendState(0);
                        record.setReadState(1);
                        Intent intent = new Intent();
                        intent.setAction("send_message_OUT");
                        intent.putExtra("uid", record.getUid());
                        intent.putExtra("msgid", record.getMessageID());
                        intent.putExtra("state", 0);
                        context.sendBroadcast(intent);
                        ChatRecordDao.getInstance().updateRecord(record);
                    }
                }
                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    errorInfo.getErrorCode();
                    Logger.logInfo("agora", "onMessageSendError-->" + messageId);
                    ChatRecord record = ChatRecordDao.getInstance().findByMessageId(messageId);
                    if (record != null) {
                        // Failure stores send state 1 before the broadcast. Unlike the success
                        // path, the broadcast is sent only when some chat is cached, that is when
                        // cachedName is not empty.
                        record.setSendState(1);
                        ChatRecordDao.getInstance().updateRecord(record);
                        if (!StaticUtil.cachedName.equals("")) {
                            Intent intent = new Intent();
                            intent.setAction("send_message_OUT");
                            intent.putExtra("uid", record.getUid());
                            intent.putExtra("msgid", record.getMessageID());
                            intent.putExtra("state", 1);
                            context.sendBroadcast(intent);
                        }
                    }
                }
            });
        } else {
            loginWithSavedToken();
        }
    }

    /**
     * Without a client nothing is sent, and the callback is never called.
     */
    public void sendCallInvitation(String channelId, String hostId, String callerProfileJson,ResultCallback<Void> callback) {
        if (rtmClient != null) {
            // Only the latest outgoing invitation is kept. Each send replaces it, so
            // cancelOutgoingInvitation can only reach the most recent one. The content carries
            // callerProfileJson.
            outgoingInvitation = rtmClient.getRtmCallManager().createLocalInvitation(hostId);
            outgoingInvitation.setContent(callerProfileJson);
            outgoingInvitation.setChannelId(channelId);
            rtmClient.getRtmCallManager().sendLocalInvitation(outgoingInvitation, callback);
        }
    }

    public void acceptIncomingCall(String channelId, String userId) {
        Logger.log("接听电话");
        // Accepts only the stored invitation matching both ids, with no result callback, then
        // clears it, so the same ids cannot be accepted or refused again.
        if (incomingInvitation != null && incomingInvitation.getChannelId().equals(channelId) && incomingInvitation.getCallerId().equals(userId)) {
            rtmClient.getRtmCallManager().acceptRemoteInvitation(incomingInvitation, null);
            incomingInvitation = null;
        }
    }

    /**
     * The uid goes in "accountId" and the whole Broadcaster is serialized under "Object_data".
     * FLAG_ACTIVITY_NEW_TASK lets this start even when the stored context is not an activity.
     */
    private void openVideoCallActivity(String channelId, Broadcaster broadcaster) {
        Intent intent = new Intent(context, RemoteVideoCallActy.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("channel", channelId);
        intent.putExtra("accountId", broadcaster.getUid());
        Bundle bundle = new Bundle();
        bundle.putSerializable("Object_data", broadcaster);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Follows the same steps as requestBroadcasterInfo. The chat room is finished only after the
     * call screen opens, and only if it was first in the stack when the invitation arrived.
     */
    private void joinBroadcasterCall(final String hostId, final String channelId,final boolean finishChatRoom) {
        // Shares the static requesting flag, so incoming invitations are refused until fetchChatUserInfo
        // answers.
        requesting = true;
        ApiService.buildHeaders().fetchChatUserInfo(hostId, new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> error) {
                requesting = false;
            }

            @Override
            public void onSuccess(String response) {
                requesting = false;
                BroadcasterInfoResult broadcasterInfoResult = JsonUtil.fromJson2(response, BroadcasterInfoResult.class);

                if (broadcasterInfoResult != null) {
                    if (broadcasterInfoResult.getResult() == 0) {
                        Logger.logInfo("主播信息：", response);
                        openVideoCallActivity(channelId, broadcasterInfoResult.getData());
                        if (finishChatRoom){
                            AppManager.getInstance().finishActivity(ChatRoomActivity.class);
                        }
                    }
                }
            }
        });
    }

}
