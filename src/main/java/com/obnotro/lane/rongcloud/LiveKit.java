/*
 * Wraps the RongCloud IM client in static state. init registers the message types, the
 * content-to-view map and the receive listener, and must run before the other calls, because they
 * rely on the stored Context. Incoming messages are split by conversation type (chat room, system
 * or private) and turned into chat records or profile refreshes. They are then forwarded as
 * android.os.Message events, whose what field is one of the MESSAGE_ or LOGIN_ codes, to every
 * Handler in eventHandlerList. Chat-room sends go to the room stored by joinChatRoom as the user
 * set by setCurrentUser. Private sends are addressed by prefixing the uid with a server-specific
 * prefix, which getFriendId later strips off.
 */
package com.obnotro.lane.rongcloud;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.obnotro.chatroom.model.ChatRoomModel;
import com.obnotro.chatroom.rongcloud.ui.message.GiftMsgView;
import com.obnotro.chatroom.rongcloud.ui.message.InfoMsgView;
import com.obnotro.chatroom.rongcloud.ui.message.MyTextMessage;
import com.obnotro.chatroom.rongcloud.ui.message.RoomMessage;
import com.obnotro.chatroom.rongcloud.ui.message.RoomMsgView;
import com.obnotro.chatroom.rongcloud.ui.message.TextMsgView;
import com.obnotro.chatroom.rongcloud.ui.message.UnLikeMessage;
import com.obnotro.lane.R;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.dao.BroadcasterDao;
import com.obnotro.lane.dao.ChatRecordDao;
import com.obnotro.lane.entity.ChatRecord;
import com.obnotro.lane.entity.MessageBase;
import com.obnotro.lane.entity.SimpleBroadcaster;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.model.SystemMsg;
import com.obnotro.lane.result.BroadcasterInfoResult;
import com.obnotro.lane.rongcloud.ui.message.BaseMsgView;
import com.obnotro.lane.rongcloud.ui.message.GameMessage;
import com.obnotro.lane.rongcloud.ui.message.GiftMessage;
import com.obnotro.lane.rongcloud.ui.message.RoomDownMessage;
import com.obnotro.chatroom.rongcloud.ui.message.TipsMessage;
import com.obnotro.lane.rongcloud.ui.message.VideoMessage;
import com.obnotro.lane.utils.BlockUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.MessageController;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.web.callback.ResponseCallback;

import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;

public class LiveKit {
    //融云连接结果代码
    public static final int LOGIN_Success = 1000;
    /**
     * Posted by connect(String), and by handle(), when the token is rejected; LOGIN_onError
     * carries the client error code value in obj.
     */
    public static final int LOGIN_TokenIncorrect = 1002;
    public static final int LOGIN_onError = 1003;

    //消息接收代码
    public static final int MESSAGE_ARRIVED = 0;
    /**
     * Posted for system messages of content type 10, with the whole Message rather than its
     * content as obj.
     */
    public static final int MESSAGE_FRESH = 9;

    /**
     * Posted for chat-room messages whose object name is RC:DownMicMsg; obj is the message
     * content.
     */
    public static final int MESSAGE_DOWN = 25;
    /**
     * Sent and send-error codes come from sendMessage; on error arg1 holds the client error code
     * and obj the content that failed.
     */
    public static final int MESSAGE_SENT = 1;
    public static final int MESSAGE_SEND_ERROR = -1;
    public static final int MESSAGE_LIKE = 2;
    public static final int MESSAGE_GIFT = 3;
    public static final int MESSAGE_ROOM = 4;
    public static final int MESSAGE_PRIVATE = 5;
    /**
     * Posted with a null obj once getSelfInfo has saved a fresh profile.
     */
    public static final int MESSAGE_UPDATEINFO = 6;
    /**
     * Posted for private GameMessage content, with the whole Message as obj and without creating a
     * chat record.
     */
    public static final int MESSAGE_VIDEO_GAME = 8;
    //进房广播
    public static final String INTO_ROOM = "INTO_ROOM";
    //出房广播
    public static final String OUT_ROOM = "OUT_ROOM";
    //禁言广播
    public static final String GAG_ON = "GAG_ON";
    //解除禁言广播
    public static final String GAG_OFF = "GAG_OFF";
    //赠送礼物广播
    public static final String SEND_GIFT = "SEND_GIFT";
    //关注广播
    public static final String CARE_ROOM = "CARE_ROOM";
    //点赞广播
    public static final String SEND_LIKE = "SEND_LIKE";
    //上麦广播
    public static final String UP_MIC = "UP_MIC";
    //下麦广播
    public static final String DOWN_MIC = "DOWN_MIC";
    //自己下麦广播
    public static final String MY_DOWN_MIC = "MY_DOWN_MIC";
    //播放音乐的广播
    public static final String PLAY_MUSIC = "play_music";
    //停止播放音乐的广播
    public static final String STOP_MUSIC = "stop_music";
    //私信目标id的前缀，按 serverCountry 取值
    public static final String[] serverLocal = {"in-da", "in-da", "in-da", "in-da"};
    //连续送礼的次数
    public static int giftNum = 1;
    /**
     * Set by connect and cleared by init and logout; logout only calls the client's logout while
     * this is non-null.
     */
    public static RongIMClient roomImClient;
    /**
     * Maps a message content class to the view class that renders it; getRegisterMessageView
     * returns null for classes never registered.
     */
    private static HashMap<Class<? extends MessageContent>, Class<? extends BaseMsgView>> msgViewMap = new HashMap<>();
    /**
     * Every Handler here receives each event; addEventHandler keeps entries unique, so a Handler
     * added twice still gets one copy.
     */
    private static ArrayList<Handler> eventHandlerList = new ArrayList<>();
    /**
     * Routes each incoming message by conversation type and always returns false. Chat-room
     * content goes straight to the handlers, system texts and private messages are first saved as
     * chat records, and blocked senders' private messages are dropped before anything is saved.
     */
    private static RongIMClient.OnReceiveMessageListener onReceiveMessageListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(Message message, int left) {
            Logger.logInfo("rongmsg", "msgtype:0" + message.toString());
            if (message.getConversationType() == Conversation.ConversationType.CHATROOM) {
                saveUserinfo(message);
                if (message.getContent().getClass() == GiftMessage.class) {
                    String data = ((GiftMessage) message.getContent()).getUserInfo().getUserId();
                    // Gift and room messages get their sender id shortened in place before
                    // dispatch: an id containing '-' loses its first five characters, so "in-da42"
                    // becomes "42"; ids without '-' pass unchanged.
                    if (data.contains("-")) {
                        data = data.substring(5, data.length());
                    }
                    ((GiftMessage) message.getContent()).getUserInfo().setUserId(data);
                    handleEvent(MESSAGE_GIFT, message.getContent());
                } else if (message.getContent().getClass() == RoomMessage.class) {
                    String data = ((RoomMessage) message.getContent()).getUserInfo().getUserId();
                    // Same in-place shortening as for gift messages.
                    if (data.contains("-")) {
                        data = data.substring(5, data.length());
                    }
                    ((RoomMessage) message.getContent()).getUserInfo().setUserId(data);
                    handleEvent(MESSAGE_ROOM, message.getContent());
                } else if (message.getObjectName().equals("RC:DownMicMsg")) {
                    Logger.log("====+>DownMicMsg");
                    handleEvent(MESSAGE_DOWN, message.getContent());
                } else {
                    // Any other chat-room content, including plain text, is posted as
                    // MESSAGE_ARRIVED.
                    handleEvent(MESSAGE_ARRIVED, message.getContent());
                }

            } else if (message.getConversationType() == Conversation.ConversationType.SYSTEM) {
                if (message.getContent().getClass() == TextMessage.class) {
                    TextMessage textMessage = (TextMessage) message.getContent();
                    Logger.logInfo("rongmsg", "\u878d\u4e91\u7cfb\u7edf\u6d88\u606f" + textMessage.getContent());
                    // System texts are parsed as SystemMsg JSON; when parsing yields null the raw
                    // text is recorded instead.
                    SystemMsg msg = JsonUtil.fromJson2(textMessage.getContent(), SystemMsg.class);
                    if (msg != null) {
                        // Every content type records the text; 10 also refreshes the profile and
                        // posts MESSAGE_FRESH, 20 refreshes only the profile, and 11 and other
                        // types do nothing more.
                        switch (msg.getContentType()) {
                            case 10:
                                MessageController.createTextRecord(msg.getContent(), LiveKit.getMessageId(0, message), LiveKit.getFriendId(message.getTargetId()));
                                getSelfInfo();
                                //刷新会话列表
                                LiveKit.handleEvent(MESSAGE_FRESH, message);
                                break;
                            case 11:
                                MessageController.createTextRecord(msg.getContent(), LiveKit.getMessageId(0, message), LiveKit.getFriendId(message.getTargetId()));
                                break;
                            case 20:
                                MessageController.createTextRecord(msg.getContent(), LiveKit.getMessageId(0, message), LiveKit.getFriendId(message.getTargetId()));
                                //刷新用户信息
                                getSelfInfo();
                                break;
                            default:
                                MessageController.createTextRecord(msg.getContent(), LiveKit.getMessageId(0, message), LiveKit.getFriendId(message.getTargetId()));
                                break;
                        }
                    } else {
                        MessageController.createTextRecord(textMessage.getContent(), LiveKit.getMessageId(0, message), LiveKit.getFriendId(message.getTargetId()));
                    }
                }
                // Posted for every system message, whether or not it was text or a record was
                // made.
                handleEvent(MESSAGE_PRIVATE, message);
            } else if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                //屏蔽黑名单里面的消息
                if (message.getTargetId() != null && BlockUtil.getInstance().isBlocked(LiveKit.getFriendId(message.getTargetId()))) {
                    return false;
                }
                LiveKit.saveUserinfo(message);
                // Stays null for UnLikeMessage, GameMessage and unlisted types, so those never
                // post MESSAGE_PRIVATE.
                ChatRecord record = null;
                if (message.getContent().getClass() == TextMessage.class) {
                    TextMessage textMessage = (TextMessage) message.getContent();
                    Logger.logInfo("rongmsg", "\u878d\u4e91\u6587\u672c\u6d88\u606f" + textMessage.getContent());
                    record = MessageController.createTextRecord(textMessage.getContent(), LiveKit.getMessageId(0, message), LiveKit.getFriendId(message.getTargetId()));

                } else if (message.getContent().getClass() == GiftMessage.class) {
                    GiftMessage giftMessage = (GiftMessage) message.getContent();
                    Logger.logInfo("rongmsg", "\u878d\u4e91\u793c\u7269\u6d88\u606f|" + giftMessage.getContent());
                    // The gift text is formatted from a string resource, which needs the Context
                    // stored by init.
                    MessageBase baseMsg = MessageController.buildGiftMessageWithImage(mContext.getString(R.string.g_message_send_gift, giftMessage.getContent()), giftMessage.getImageUrl(), LiveKit.getMessageId(0, message));
                    record = MessageController.saveMessageRecord(getFriendId(message.getTargetId()), baseMsg, 0, false);
                    // The gift_broadcast Intent carries the gift id as a string under intend_data
                    // and is sent only when the record was saved.
                    if (record != null) {
                        Intent intent = new Intent();
                        intent.putExtra("intend_data", String.valueOf(giftMessage.getGiftId()));
                        intent.setAction("gift_broadcast");
                        mContext.sendBroadcast(intent);
                    }
                } else if (message.getContent().getClass() == ImageMessage.class) {
                    ImageMessage imageMessage = (ImageMessage) message.getContent();
                    // Image messages are recorded by the string form of their remote URI.
                    record = MessageController.createImageRecord(imageMessage.getRemoteUri().toString(), LiveKit.getMessageId(0, message), LiveKit.getFriendId(message.getTargetId()));
                } else if (message.getContent().getClass() == VideoMessage.class) {
                    VideoMessage videoMessage = (VideoMessage) message.getContent();
                    record = MessageController.createVideoRecord(videoMessage, LiveKit.getMessageId(0, message), LiveKit.getFriendId(message.getTargetId()));
                } else if (message.getContent().getClass() == RichContentMessage.class) {
                    RichContentMessage richContentMessage = (RichContentMessage) message.getContent();
                    // The rich content body is parsed as ChatRoomModel JSON, and its title is
                    // stored with the room record.
                    ChatRoomModel chatRoom = JsonUtil.fromJson2(richContentMessage.getContent(), ChatRoomModel.class);
                    record = MessageController.createRoomRecord(LiveKit.getFriendId(message.getTargetId()), chatRoom, richContentMessage.getTitle());
                } else if (message.getContent().getClass() == TipsMessage.class) {
                    TipsMessage tipsMessage = (TipsMessage) message.getContent();
                    Logger.logInfo("\u63d0\u9192\u6d88\u606f", tipsMessage.getContent());
                    record = MessageController.createTipsRecord(LiveKit.getMessageId(0, message), LiveKit.getFriendId(message.getTargetId()), tipsMessage.getContent());
                    // Tips and unlike messages both trigger a profile refresh; only tips produce a
                    // record.
                    getSelfInfo();
                } else if (message.getContent().getClass() == UnLikeMessage.class) {
                    getSelfInfo();
                } else if (message.getContent().getClass() == GameMessage.class) {
                    handleEvent(MESSAGE_VIDEO_GAME, message);
                }
                if (record != null) {
                    LiveKit.handleEvent(MESSAGE_PRIVATE, message);
                }
            }
            return false;
        }
    };

    /**
     * Null until setCurrentUser is called; sendMessage does nothing while it is null.
     */
    private static UserInfo currentUser;
    /**
     * Set by joinChatRoom and reused by quitChatRoom and sendMessage.
     */
    private static String currentRoomId;
    /**
     * Schedules the delayed resends in sendMessage.
     */
    private static Handler handler = new Handler();
    /**
     * Delay in ms before the next chat-room resend; shared by all sends, and reset to 0 on any
     * success or when retries stop.
     */
    private static int retryDelay = 0;
    /**
     * Set by init; used for string resources and broadcasts.
     */
    private static Context mContext;

    /**
     * Must be called before connect or any send; it also forgets any earlier client by clearing
     * roomImClient.
     */
    public static void init(Context context) {
        roomImClient = null;
        LiveKit.mContext = context;
        String appKey = "YOUR_RONGCLOUD_APP_KEY";
        RongIMClient.init(context, appKey);
        LiveKit.registerMessageType(VideoMessage.class);
        LiveKit.registerMessageType(TextMessage.class);
        LiveKit.registerMessageType(GiftMessage.class);
        LiveKit.registerMessageType(ImageMessage.class);
        LiveKit.registerMessageType(TipsMessage.class);
        LiveKit.registerMessageType(RoomMessage.class);
        LiveKit.registerMessageType(GameMessage.class);
        LiveKit.registerMessageType(RichContentMessage.class);
        LiveKit.registerMessageType(MyTextMessage.class);
        LiveKit.registerMessageType(RoomDownMessage.class);
        LiveKit.registerMessageType(UnLikeMessage.class);
        LiveKit.registerMessageType(RoomMessage.class);
        LiveKit.registerMessageType(RichContentMessage.class);

        // Only these four content classes have views; other classes get null from
        // getRegisterMessageView.
        LiveKit.registerMessageView(TextMessage.class, TextMsgView.class);
        LiveKit.registerMessageView(RoomMessage.class, RoomMsgView.class);
        LiveKit.registerMessageView(GiftMessage.class, GiftMsgView.class);
        LiveKit.registerMessageView(InformationNotificationMessage.class, InfoMsgView.class);
        RongIMClient.setOnReceiveMessageListener(onReceiveMessageListener);
    }

    /**
     * Caches the sender's profile; a missing portrait URI leaves the portrait null, and any failure
     * is swallowed so dispatch continues. Sex and age are stored blank because messages carry neither.
     */
    private static void saveUserinfo(Message message) {
        // Messages without attached user info are skipped.
        if (message.getContent().getUserInfo() != null) {
            try {
                SimpleBroadcaster simpleBroadcaster = new SimpleBroadcaster();
                // Stored under the id with its five-character prefix removed; an id without '-' is
                // stored as an empty string.
                simpleBroadcaster.setUid(getFriendId(message.getContent().getUserInfo().getUserId()));
                simpleBroadcaster.setNickname(message.getContent().getUserInfo().getName());
                simpleBroadcaster.setPortrait(message.getContent().getUserInfo().getPortraitUri() == null ? null : message.getContent().getUserInfo().getPortraitUri().toString());
                simpleBroadcaster.setSex("");
                simpleBroadcaster.setAge("");
                BroadcasterDao.getInstance().saveBroadcaster(simpleBroadcaster);
                Logger.logInfo("\u6536\u5230\u79c1\u804a", "\u4fdd\u5b58\u7528\u6237\u4fe1\u606f" + simpleBroadcaster.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Remembers the room before joining, so later sends and quitChatRoom target it even if the
     * join fails.
     */
    public static void joinChatRoom(String roomID, int defMessageCount, RongIMClient.OperationCallback callback) {
        currentRoomId = roomID;
        RongIMClient.getInstance().joinChatRoom(currentRoomId, defMessageCount, callback);
    }

    /**
     * Leaves whichever room joinChatRoom last stored.
     */
    public static void quitChatRoom(RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().quitChatRoom(currentRoomId, callback);
    }

    public static void addEventHandler(Handler handler) {
        if (eventHandlerList.contains(handler)) {
            return;
        }
        eventHandlerList.add(handler);
    }

    public static void removeEventHandler(Handler handler) {
        eventHandlerList.remove(handler);
    }

    public static void setCurrentUser(UserInfo user) {
        currentUser = user;
    }

    public static UserInfo getCurrentUser() {
        return currentUser;
    }

    /**
     * Does nothing until connect has set roomImClient.
     */
    public static void logout() {
        if (roomImClient != null) {
            RongIMClient.getInstance().logout();
            roomImClient = null;
        }
    }

    /**
     * Keeps the returned client so logout knows a connection was started.
     */
    public static void connect(final String token, RongIMClient.ConnectCallback callback) {
        roomImClient = RongIMClient.connect(token, callback);
    }

    /**
     * Connects with the token and reports the outcome to the handlers: LOGIN_Success,
     * LOGIN_TokenIncorrect, or LOGIN_onError with the error code as obj.
     */
    public static void connect(final String token) {
        connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                LiveKit.handleEvent(LOGIN_Success);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LiveKit.handleEvent(LOGIN_onError, errorCode.getValue());
            }

            @Override
            public void onTokenIncorrect() {
                LiveKit.handleEvent(LOGIN_TokenIncorrect);
            }
        });
    }

    /**
     * Posts LOGIN_TokenIncorrect to the handlers without touching the connection.
     */
    public static void handle() {
        LiveKit.handleEvent(LOGIN_TokenIncorrect);
    }

    /**
     * Each handler gets its own pooled Message, since one Message cannot be queued to several
     * handlers.
     */
    private static void handleEvent(int eventCode) {
        for (Handler handler : eventHandlerList) {
            android.os.Message message = android.os.Message.obtain();
            message.what = eventCode;
            handler.sendMessage(message);
        }
    }

    private static void handleEvent(int eventCode, Object object) {
        for (Handler handler : eventHandlerList) {
            android.os.Message message = android.os.Message.obtain();
            message.what = eventCode;
            message.obj = object;
            handler.sendMessage(message);
        }
    }

    /**
     * Used for send errors: arg1 carries the error code and arg2 is 0.
     */
    private static void handleEvent(int eventCode, int arg1, int arg2, Object object) {
        for (Handler handler : eventHandlerList) {
            android.os.Message message = android.os.Message.obtain();
            message.what = eventCode;
            message.arg1 = arg1;
            message.arg2 = arg2;
            message.obj = object;
            handler.sendMessage(message);
        }
    }

    /**
     * Sends content to the current chat room as the current user, posting MESSAGE_SENT or
     * MESSAGE_SEND_ERROR and retrying on failure.
     */
    public static void sendMessage(final MessageContent msgContent) {

        if (currentUser == null) {
            return;
        }
        // The content is stamped with the sender so receivers can cache and show the profile.
        msgContent.setUserInfo(currentUser);
        final Message message = Message.obtain(currentRoomId, Conversation.ConversationType.CHATROOM, msgContent);
        RongIMClient.getInstance().sendMessage(message, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {
                retryDelay = 0;
                Logger.log("LiveKit=======>\u6210\u529f");
                LiveKit.handleEvent(MESSAGE_SENT, msgContent);
            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                Logger.log("LiveKit=======>\u5931\u8d25" + retryDelay);
                LiveKit.handleEvent(MESSAGE_SEND_ERROR, errorCode.getValue(), 0, msgContent);
                // 失败后延时重发，延时逐次增加 500ms，超过 5000ms 后停止
                if (retryDelay > 5000) {
                    retryDelay = 0;
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delay grows inside the resend, so the first resend runs
                            // immediately.
                            retryDelay = retryDelay + 500;
                            LiveKit.sendMessage(msgContent);
                        }
                    }, retryDelay);
                }
            }
        }, new RongIMClient.ResultCallback<Message>() {
            // This second callback only logs.
            @Override
            public void onSuccess(Message message) {
                Logger.logInfo("onSuccess", message.toString());
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.logInfo("onError", errorCode.toString());

            }
        });
    }

    /**
     * A class missing its message annotation is only logged, and init goes on with the rest.
     */
    public static void registerMessageType(Class<? extends MessageContent> clazz) {
        try {
            RongIMClient.registerMessageType(clazz);
        } catch (AnnotationNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void registerMessageView(Class<? extends MessageContent> clazz, Class<? extends BaseMsgView> view) {
        msgViewMap.put(clazz, view);
    }

    public static Class<? extends BaseMsgView> getRegisterMessageView(Class<? extends MessageContent> clazz) {
        return msgViewMap.get(clazz);
    }

    /**
     * Type 0 prefixes the peer's id (from the target id, else the sender's user info), and any
     * other type prefixes the logged-in user's id. The suffix is the content's extra or send time,
     * falling back to the message's sent time where checked. Example: target "in-da42" with a
     * TextMessage whose extra is "abc" gives "42_abc"; an unlisted content class gives an empty
     * string.
     */
    public static String getMessageId(int type, Message message) {
        String uidHeader = "0";
        if (type == 0) {
            if (message.getTargetId() != null) {
                // A target id without '-' yields an empty friend id, so the header is just "_".
                uidHeader = getFriendId(message.getTargetId()) + "_";
            } else {
                if (message.getContent().getUserInfo() != null) {
                    uidHeader = getFriendId(message.getContent().getUserInfo().getUserId()) + "_";
                }
            }
        } else {
            uidHeader = SharePreUtil.getInstance().getUserId() + "_";
        }
        if (message.getContent().getClass() == TextMessage.class) {
            if (((TextMessage) message.getContent()).getExtra() != null) {
                return uidHeader + ((TextMessage) message.getContent()).getExtra();
            }
            return uidHeader + message.getSentTime();
        } else if (message.getContent().getClass() == GiftMessage.class) {
            return uidHeader + ((GiftMessage) message.getContent()).getSendTime();
        } else if (message.getContent().getClass() == ImageMessage.class) {
            // Image ids use the extra with no fallback; a null extra is concatenated as the text
            // null.
            return uidHeader + ((ImageMessage) message.getContent()).getExtra();
        } else if (message.getContent().getClass() == VideoMessage.class) {
            return uidHeader + ((VideoMessage) message.getContent()).getSendTime();
        } else if (message.getContent().getClass() == RichContentMessage.class) {
            if (((RichContentMessage) message.getContent()).getExtra() != null) {
                return uidHeader + ((RichContentMessage) message.getContent()).getExtra();
            }
            return uidHeader + message.getSentTime();
        } else if (message.getContent().getClass() == TipsMessage.class) {
            if (((TipsMessage) message.getContent()).getSendTime() != null) {
                return uidHeader + ((TipsMessage) message.getContent()).getSendTime();
            }
            return uidHeader + message.getSentTime();
        }
        return "";
    }

    /**
     * Indexes serverLocal with the stored serverCountry, so the stored value must be 0 to 3.
     */
    public static String getUidprefix() {
        int country = SharePreUtil.getInstance().getIntOrZero("serverCountry");
        return serverLocal[country];
    }

    /**
     * Drops the first five characters, the length of each serverLocal prefix, so "in-da42" gives
     * "42". An id with no '-', or of five characters or fewer, gives an empty string.
     */
    public static String getFriendId(String uid) {
        if (uid.contains("-") && uid.length() > 5) {
            uid = uid.substring(5);
        } else {
            uid = "";
        }
        return uid;
    }


    /*
     * 发送私信
     * */
    public static void sendPrivateMessage(String uid, MessageContent message) {
        // Example: with prefix "in-da" and uid "42" the target is "in-da42", which getFriendId
        // maps back to "42".
        String chatId = getUidprefix() + uid;
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, chatId, message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                Logger.logInfo("rongconnect", "\u6d88\u606f\u4fdd\u5b58\u6210\u529f");
            }

            @Override
            public void onSuccess(Message message) {
                Logger.logInfo("rongconnect", "\u6d88\u606f\u53d1\u9001\u6210\u529f" + message.toString());
                // Looks the record up with type 1, that is, under the logged-in user's id plus the
                // content suffix, so it finds only records stored under that id.
                ChatRecord record = ChatRecordDao.getInstance().findByMessageId(getMessageId(1, message));
                if (record != null) {
                    String extra = record.getExtra();
                    // Records tagged tag_chat_robot are left untouched, and no broadcast is sent
                    // for them.
                    if (extra != null && extra.equals("tag_chat_robot")) {
                        return;
                    }
                    // Marks the record sent and read, then tells listeners via send_message_OUT
                    // with uid, msgid and state 0.
                    record.setSendState(0);
                    record.setReadState(1);
                    ChatRecordDao.getInstance().updateRecord(record);
                    Intent intent = new Intent();
                    intent.setAction("send_message_OUT");
                    intent.putExtra("uid", record.getUid());
                    intent.putExtra("msgid", record.getMessageID());
                    intent.putExtra("state", 0);
                    mContext.sendBroadcast(intent);
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                // Failures are only logged; the record keeps its earlier send state.
                Logger.logInfo("rongconnect", "\u6d88\u606f\u53d1\u9001\u5931\u8d25");
            }
        });
    }

    //获取自己的信息
    private static void getSelfInfo() {
        // Refreshes the signed-in profile from the server; only a result of 0 with data saves it
        // and posts MESSAGE_UPDATEINFO, and anything else is logged or ignored.
        ApiService.buildHeaders().fetchDefault(new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                Logger.logInfo("loginRongCloud", json);
                if (!TextUtils.isEmpty(json)) {
                    BroadcasterInfoResult result = JsonUtil.fromJson2(json, BroadcasterInfoResult.class);
                    if (result != null && result.getResult() == 0 && result.getData() != null) {
                        Logger.logInfo("\u5237\u65b0\u7528\u6237\u4fe1\u606f", json);
                        MyApplication.saveBroadcaster(result.getData());
                        LiveKit.handleEvent(MESSAGE_UPDATEINFO, null);
                    } else {
                        Logger.logInfo("loginRongCloud", "\u89e3\u6790\u5931\u8d25");
                    }

                }
            }

        });
    }
}
