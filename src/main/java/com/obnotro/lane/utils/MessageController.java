/*
 * Builds MessageBase objects for each chat message type, turns them into ChatRecord rows saved
 * through ChatRecordDao, and sends them to a peer through LiveKit private messages or RtmManager.
 * The build methods set id, content, time and type-specific fields. toChatRecord maps a base to a
 * record whose read and send state depend on chatType (1 for the user's own messages, 0 for
 * incoming). saveMessageRecord skips incoming duplicates, holds back own texts with long digit
 * runs, saves, and only then calls dispatchMessage, which converts the base into the matching
 * RongCloud message class. Own ids are the stored "my_userid" plus "_" plus the time; incoming
 * times are parsed from the text after the last "_" of the id.
 */
package com.obnotro.lane.utils;

import android.net.Uri;

import com.obnotro.chatroom.model.ChatRoomModel;
import com.obnotro.chatroom.rongcloud.ui.message.UnLikeMessage;
import com.obnotro.lane.rtm.RtmManager;
import com.obnotro.lane.dao.ChatRecordDao;
import com.obnotro.lane.entity.ChatRecord;
import com.obnotro.lane.entity.ExtraEntity;
import com.obnotro.lane.entity.MediaEntity;
import com.obnotro.lane.entity.Message;
import com.obnotro.lane.entity.MessageBase;
import com.obnotro.lane.rongcloud.LiveKit;
import com.obnotro.lane.rongcloud.ui.message.GameMessage;
import com.obnotro.lane.rongcloud.ui.message.GiftMessage;
import com.obnotro.chatroom.rongcloud.ui.message.TipsMessage;
import com.obnotro.lane.rongcloud.ui.message.VideoMessage;

import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageController {

    public  class ChatType{
    }

    public class ReadState{
    }

    public class SendState{

    }

    /**
     * Type codes stored in MessageBase.type. The code also uses raw 11, sent as UnLikeMessage, and
     * raw 16, sent as GameMessage; neither has a constant here.
     */
    public class MsgType{
        public final static int TEXT=1;
        public final static int IMAGE=2;
        public final static int GIFT=8;
        public final static int TIPS=10;
        public final static int VIDEO=14;
        public final static int ROOM=15;
        public final static int LIKE=114;
    }

    public static MessageBase buildMessageBase(int messageType,String encodeMsg){
        // Uses the current time in ms, and buildUserMessageBase makes the id my_userid + "_" +
        // that time.
        return buildMessageBase(messageType,encodeMsg,new Date().getTime());
    }

    public static void saveTextRecord(String message,String uid){
        // Stored as the user's own message (chatType 1) but never sent.
        MessageBase messageBase=buildMessageBase(MsgType.TEXT,message);

        ChatRecord chatRecord=toChatRecord(uid,messageBase,1);
        // Replaces the send state 2 that toChatRecord gives own messages.
        chatRecord.setSendState(0);
        chatRecord.setReadState(1);//自己产生的消息已读
        ChatRecordDao.getInstance().saveRecord(chatRecord);
    }


    /**
     * 把chatRecord保存到数据库
     * @param encodeMsg
     * @param messageId
     * @param uid
     */
    public static ChatRecord createTextRecord(String encodeMsg,String messageId,String uid){
        // Incoming text. The time is parsed from messageId after its last "_". saveMessageRecord
        // with chatType 0 returns null when a matching record already exists.
        MessageBase messageBase=buildMessageBase(MsgType.TEXT,encodeMsg,messageId);

        return saveMessageRecord(uid,messageBase,0,false);
    }

    public static ChatRecord sendTextMessage(String uid,String message){
        // Saved as chatType 1, then dispatched unless the text holds a run of eight or more
        // digits.
        MessageBase messageBase=buildMessageBase(MsgType.TEXT,message);
        return recordMessage(uid,messageBase,true);
    }

    /**
     * mute tips
     * @param uid
     * @param title
     */
    public static void sendTipsMessage(String uid,String title){
        // Sent with the current time and not stored.
        dispatchMessage(uid,buildMessageBase(MsgType.TIPS,title));
    }


    /**
     * 机器人消息保存
     * @param message
     * @param uid
     * @param messageId
     */
    public static void saveRobotMessage(String message,String uid,String messageId){
        // The id is uid + "_" + messageId, so the time is parsed from the tail of messageId: uid
        // "42" and messageId "abc_1500" give id "42_abc_1500" and time 1500. A tail that is not a
        // number falls back to the current time.
        MessageBase messageBase=buildMessageBase(MsgType.TEXT,message,uid+"_"+messageId);
        ChatRecord chatRecord=toChatRecord(uid,messageBase,0);
        chatRecord.setSendState(0);
        chatRecord.setReadState(0);
        // TEXT leaves extra unset in toChatRecord, so this tag is the only extra robot rows carry.
        chatRecord.setExtra("tag_chat_robot");
        ChatRecordDao.getInstance().saveRecord(chatRecord);

    }

    public static void saveChatMessage(String message,String uid){
        MessageBase messageBase=buildMessageBase(MsgType.TEXT,message);
        // Built as incoming (chatType 0) but then marked read.
        ChatRecord chatRecord=toChatRecord(uid,messageBase,0);
        chatRecord.setReadState(1);//闲聊的消息已读
        chatRecord.setChatType(0);
        chatRecord.setSendState(0);
        chatRecord.setExtra("tag_chat_msg");
        ChatRecordDao.getInstance().saveRecord(chatRecord);
    }

    public static ChatRecord createTipsRecord(String messageId,String uid,String message){
        // Incoming tips; a repeat of the same uid and time returns null.
        MessageBase messageBase=buildMessageBase(MsgType.TIPS,message,messageId);
        return saveMessageRecord(uid,messageBase,0,false);

    }


    /**
     * send unlike
     * @param uid
     * @param title
     */
    public static void clearFollowNotice(String uid,String title){
        // Raw type 11 reaches the UnLikeMessage case of dispatchMessage; nothing is stored.
        dispatchMessage(uid,buildMessageBase(11,title));
    }

    /**
     * send request
     * @param uid
     * @param title
     */
    public static ChatRecord sendRequestMessage(String uid, String title){
        // LIKE (114) is sent only over RTM, because dispatchMessage's switch has no case for it.
        MessageBase messageBase=buildMessageBase(MsgType.LIKE,title);
        dispatchMessage(uid,messageBase);
        // The returned own record is built but not saved.
        return toChatRecord(uid,messageBase,1);
    }

    public static ChatRecord createRequestRecord(String content,String uid){
        // Builds an incoming LIKE record without saving it and without a duplicate check.
        MessageBase messageBase=buildMessageBase(MsgType.LIKE,content);
        ChatRecord chatRecord=toChatRecord(uid,messageBase,0);
        return chatRecord;

    }

    public static void  sendGameMessage(String uid,String message){
        // Raw type 16 reaches the GameMessage case of dispatchMessage.
        dispatchMessage(uid,buildMessageBase(16,message));
    }

    /**
     * Sends a control message (messageID "-1") to the peer over RTM only; nothing is stored.
     */
    public static void sendMessage(String uid, MessageBase base) {
        RtmManager.getInstance().sendMessage(uid, JsonUtil.toJson2(new Message(base)), base.getMessageID());
    }

    /**
     * Tells the peer that the call has ended: a "-1" control message with event "call-end".
     */
    public static void showSystemMessage(String title, String uid) {
        MessageBase base = new MessageBase("-1", title, new Date().getTime());
        base.setEvent(MessageBase.EVENT_CALL_END);
        sendMessage(uid, base);
    }

    /**
     * Synchronized, so the duplicate lookup and the save for one call cannot interleave with
     * another call's. Returns null only for an incoming duplicate.
     */
    public static synchronized ChatRecord saveMessageRecord(String uid, MessageBase base, int chatType, boolean isSend){
        if(chatType==0){
            // The lookup key is uid + "_" + time, not base.getMessageID(), so it only finds stored
            // records whose id has that form.
            ChatRecord record=ChatRecordDao.getInstance().findByMessageId(uid+"_"+base.getTime());

            if(record!=null){
                // Callers of the incoming create methods must expect null here.
                return null;
            }
        }
        ChatRecord strangerChat=toChatRecord(uid,base,chatType);

        boolean hasNumber=false;
        if(isSend && base.getType()==MsgType.TEXT) {
            // Spaces are removed first, so "1234 5678" becomes "12345678" and matches. Any other
            // separator, such as "-", breaks the run.
            Matcher matcher= Pattern.compile("[0-9]{8,}").matcher(base.getContent().replace(" ", ""));
            hasNumber=matcher.find();
        }
        if(hasNumber){
            // Set before saveRecord, so the stored row keeps it.
            strangerChat.setSendState(0);
        }

        ChatRecordDao.getInstance().saveRecord(strangerChat);

        // Incoming records and held-back texts are never dispatched; sending happens only after
        // the row is saved.
        if(isSend){
            if(hasNumber){
                //包含电话号码的消息是没有发送出去的
                return strangerChat;
            }
            dispatchMessage(uid,base);
        }

        return strangerChat;
    }

    /**
     * Own messages (chatType 1) start read with send state 2; every other chatType starts unread
     * with send state 0. The switch then adds an extra JSON for IMAGE, GIFT, VIDEO, ROOM and TIPS.
     * TEXT, LIKE and the raw codes get no extra.
     */
    public static ChatRecord toChatRecord(String uid, MessageBase base, int chatType) {
        ChatRecord strangerChat=new ChatRecord();
        strangerChat.setLtime(base.getTime());
        Logger.logInfo("getMessageRecord",base.toString());


        strangerChat.setMessageID(base.getMessageID());
        strangerChat.setUid(uid);
        strangerChat.setMessage(base.getContent());
        strangerChat.setChatType(chatType);

        if(chatType==1){
            strangerChat.setReadState(1);//自己产生的消息已读
            strangerChat.setSendState(2);
        }else {
            strangerChat.setReadState(0);
            strangerChat.setSendState(0);
        }

        switch (base.getType()){
            case MsgType.IMAGE:
                ExtraEntity extra=new ExtraEntity(base.getType(),base.getImage());
                // For images, the message column holds the image URL in place of the content.
                strangerChat.setMessage(base.getImage());
                strangerChat.setExtra(JsonUtil.toJson2(extra));
                break;
            case MsgType.GIFT:
                strangerChat.setExtra(JsonUtil.toJson2(new ExtraEntity(base.getType(),base.getImage())));
                break;
            case MsgType.VIDEO:
                // For VIDEO, extend holds the MediaEntity JSON set by buildMessageBaseFull.
                strangerChat.setExtra(JsonUtil.toJson2(new ExtraEntity(base.getType(),base.getExtend())));
                break;
            case MsgType.ROOM:
                ExtraEntity extraEntity=new ExtraEntity(base.getType(),base.getImage());
                // For ROOM, the title travels inside the extra.
                extraEntity.setMessage(base.getTitle());
                strangerChat.setExtra(JsonUtil.toJson2(extraEntity));
                break;
            case MsgType.TIPS:
                strangerChat.setExtra(JsonUtil.toJson2(new ExtraEntity(base.getType())));

                break;
        }
        return strangerChat;
    }


    /**
     * 构件 message base
     * @param type
     * @param encodeMsg
     * @param messageId 末尾 "_" 之后为时间戳
     * @return
     */
    public static MessageBase buildMessageBase(int type,String encodeMsg,String messageId){

        // The image is empty; the time comes from messageId through buildMessageBaseFromKey.
        return buildMessageBaseFromKey(type,encodeMsg,messageId,"");

    }

    /**
     * 构件 message base
     * @param type
     * @param encodeMsg
     * @return
     */
    public static MessageBase buildMessageBase2(int type,String encodeMsg){
        // Gives the same result as buildMessageBase(int, String): current time, own id, empty
        // image.
        return buildMessageBase2(type,encodeMsg,new Date().getTime());

    }
    public static MessageBase buildMessageBase(int messageType,String encodeMsg,long time){
        return buildUserMessageBase(messageType,  encodeMsg,   time,  "");
    }
    public static MessageBase buildMessageBase2(int messageType,String encodeMsg,long time){
        return buildUserMessageBase(messageType,  encodeMsg,   time,  "");
    }


    private static MessageBase buildMessageBaseFromKey(int messageType,String encodeMsg,String messageId,String image){
        MessageBase messageBase=null;
        try{
            // Parses everything after the last "_": "u7_1500" gives 1500. With no "_", lastIndexOf
            // returns -1 and the whole id is parsed. A non-numeric tail falls back to the current
            // time.
            messageBase=buildMessageBaseFull(messageType, messageId, encodeMsg,   Long.parseLong(messageId.substring(messageId.lastIndexOf("_") + 1)),   image);
        }catch (NumberFormatException e){
            e.printStackTrace();
            messageBase=buildMessageBaseFull(messageType,  messageId, encodeMsg,    new Date().getTime(),   image);
        }

        return messageBase;
    }

    /**
     * Sets id, content, time and type, then adds per-type fields. Types without a case keep only
     * those four.
     */
    public static MessageBase buildMessageBaseFull(int messageType,String messageId,String encodeMsg,long time,String image){

        MessageBase messageBase=new MessageBase(messageId,encodeMsg,time);
        messageBase.setType(messageType);

        switch (messageType){
            case MsgType.GIFT:
                // Only the GIFT case reads the image argument.
                messageBase.setImage(image);
                messageBase.setEvent("gift");
                messageBase.setRequest("-3");
                break;
            case MsgType.IMAGE:
                messageBase.setImage(encodeMsg);
                break;
            case MsgType.VIDEO:
                messageBase.setEvent("video");
                // The content becomes a placeholder and the payload moves to extend, which
                // dispatchMessage parses back into a MediaEntity.
                messageBase.setContent("[Video]");
                messageBase.setExtend(encodeMsg);
                break;
            case MsgType.ROOM:
                messageBase.setEvent("room");
                messageBase.setExtend(encodeMsg);

               break;
            case MsgType.LIKE:
                // request becomes "114".
                messageBase.setRequest(String.valueOf(MsgType.LIKE));
                break;

        }

        return messageBase;

    }
    public static MessageBase buildUserMessageBase(int messageType,String encodeMsg,Long messageId,String image){
        // The id is the stored "my_userid" + "_" + the given time, which also becomes the message
        // time.
        return buildMessageBaseFull(messageType, SharePreUtil.getInstance().getStringValue("my_userid") +"_" + messageId, encodeMsg,    messageId,   image);
    }

    /**
     * 构件 gift messagebase
     * @param event
     * @param encodeMsg 礼物图片
     * @param messageId
     * @return
     */
    public static MessageBase buildGiftMessageWithImage(String event,String encodeMsg,String messageId){
        // The event string becomes the content and the time is parsed from messageId. encodeMsg
        // then replaces the empty image the GIFT case set.
        MessageBase messageBase=buildMessageBase(MsgType.GIFT,event,messageId);
        messageBase.setImage(encodeMsg);
        return messageBase;
    }
    public static MessageBase buildGiftNotice(String content,String image,long time,int giftId){
        MessageBase messageBase=buildUserMessageBase(MsgType.GIFT,content,time,image);
        // dispatchMessage turns extend back into a gift id with Integer.parseInt, so it must stay
        // numeric.
        messageBase.setExtend(String.valueOf(giftId));
        return messageBase;
    }

    /**
     * 构件 send gift messageBase
     * @param encodeMsg
     * @param image
     * @param time
     * @return
     */
    public static MessageBase buildGiftMessageBase(String encodeMsg,String image,long time){

        return buildUserMessageBase(MsgType.GIFT,encodeMsg,time,image);
    }

    /**
     * 构件系统赠送的消息,除去赠送时间，其他都为系统默认值
     * @param giftId
     * @param time  赠送时间
     * @return
     */
    public static MessageBase buildGiftRequest(int giftId,long time){
        // Id "-1" makes dispatchMessage skip the GiftMessage send. The type is left at whatever
        // MessageBase sets by default.
        MessageBase messageBase=new MessageBase("-1",String.valueOf(giftId),time);
        messageBase.setEvent("gift");
        messageBase.setRequest("-1");
        return messageBase;
    }

    public static ChatRecord sendMediaMessage(String uid, MediaEntity entity){


        // The entity JSON ends up in extend. Sending rebuilds a VideoMessage from it, and storing
        // puts it into the extra.
        MessageBase messageBase=buildMessageBase(MsgType.VIDEO,JsonUtil.toJson2(entity));

        return recordMessage(uid,messageBase,true);
    }

    public static ChatRecord createImageRecord(String encodeMsg,String messageId,String uid){
        MessageBase messageBase=buildMessageBase(MsgType.IMAGE,encodeMsg,messageId);

        return saveMessageRecord(uid,messageBase,0,false);
    }

    public static ChatRecord createRoomRecord(String uid, ChatRoomModel model, String title){
        // The model JSON becomes both content and extend. The title is set afterwards, so
        // toChatRecord and dispatch can read it.
        MessageBase messageBase=buildMessageBase2(MsgType.ROOM,JsonUtil.toJson2(model));
        messageBase.setTitle(title);

        return saveMessageRecord(uid,messageBase,0,false);
    }
    public static ChatRecord sendRoomMessage(String uid, ChatRoomModel model, String title){
        MessageBase messageBase=buildMessageBase2(MsgType.ROOM,JsonUtil.toJson2(model));
        messageBase.setTitle(title);
        return recordMessage(uid,messageBase,true);
    }

    public static ChatRecord createVideoRecord(VideoMessage videoMessage, String messageId, String uid){

        MediaEntity entity=new MediaEntity();
        // Maps VideoMessage fields onto MediaEntity: the video id goes into the uid field, and
        // locked == 1 becomes true.
        entity.setCover(videoMessage.getCoverImage());
        entity.setUrl(videoMessage.getLink());
        entity.setUid(videoMessage.getVideoId());
        entity.setLocked(videoMessage.getLocked()==1);
        entity.setDiamonds(videoMessage.getLockedDiamonds());


        // The time is parsed from messageId, and the record is skipped as a duplicate if uid_time
        // already exists.
        MessageBase messageBase=buildMessageBase(MsgType.VIDEO,JsonUtil.toJson2(entity),messageId);

        return saveMessageRecord(uid,messageBase,0,false);
    }


    public static ChatRecord recordMessage(String uid, MessageBase base,boolean send){


        // Always chatType 1, so this path is only for the user's own messages.
        return saveMessageRecord(uid,base,1,send);
    }


    /**
     * 发送聊天消息
     * @param uid
     * @param type
     * @param encodeMsg
     * @param sendTime
     */
    public static void sendMessageOfType(String uid,int type,String encodeMsg,long sendTime){


        // Stamped at sendTime with an own id; not stored.
        MessageBase messageBase=buildMessageBase(type,encodeMsg,sendTime);

        dispatchMessage(uid,messageBase);
    }

    /**
     * 发送图片消息
     * @param uid
     * @param encodeMsg
     * @param extendUrl
     * @param sendTime
     */
    public static void sendTimedImageMessage(String uid,String encodeMsg,String extendUrl,long sendTime){

        // dispatchMessage sends encodeMsg as the media URL, because buildMessageBaseFull's IMAGE
        // case takes the image from encodeMsg.
        MessageBase messageBase=buildUserMessageBase(MsgType.IMAGE,encodeMsg,sendTime, extendUrl);

        dispatchMessage(uid,  messageBase);
    }

    /**
     * 保存并发送图片消息，messageId 取文件名中最后一个 "/" 与最后一个 "_" 之间的部分
     * @param uid
     * @param filePath
     * @param imageUrl
     * @param content
     */
    public static void sendImageMessage(String uid,String filePath,String imageUrl,String content){
        // "/a/b/pic_1500_x.jpg" yields id "pic_1500", and then time 1500 from after its last "_".
        // A file name with no "_" makes substring throw.
        MessageBase messageBase=buildMessageBase(MsgType.IMAGE,imageUrl,filePath.substring(filePath.lastIndexOf("/")+1,filePath.lastIndexOf("_")));
        // Saved before setContent, so the stored record keeps the image URL as its message.
        recordMessage(uid,messageBase,false);
        messageBase.setContent(content);
        dispatchMessage(uid,messageBase);
    }

    /**
     * 发送消息
     *  @param uid
     * @param messageBase
     */
    public static void dispatchMessage(String uid, MessageBase messageBase) {
        // Set before serializing, so the flag is in the logged JSON.
        messageBase.setIsRongCloud("have");

        Message message=new Message(messageBase);
        String encodeMsg=JsonUtil.toJson2(message);

        Logger.logInfo("sendMsg",encodeMsg);

        if(messageBase.getType()==MsgType.GIFT) {
            messageBase.getExtend();
        }

        if(MsgType.LIKE==messageBase.getType()){
            // Runs before the switch, which has no LIKE case, so RTM is LIKE's only channel.
            RtmManager.getInstance().sendMessage(uid,encodeMsg,messageBase.getMessageID());
        }

        switch (messageBase.getType()){
            case MsgType.ROOM:
                RichContentMessage messageRoom=RichContentMessage.obtain(messageBase.getTitle(),messageBase.getContent(),messageBase.getImage());
                messageRoom.setUserInfo(LiveKit.getCurrentUser());
                // Text, image and room messages carry the ms time as a string in extra; the custom
                // types carry it in sendTime.
                messageRoom.setExtra(String.valueOf(messageBase.getTime()));
                LiveKit.sendPrivateMessage(uid,messageRoom);
                break;
            case MsgType.VIDEO:
                // If extend does not parse, nothing is sent.
                MediaEntity entity=JsonUtil.fromJson2(messageBase.getExtend(),MediaEntity.class);
                if(entity!=null){
                    VideoMessage videoMessage=new VideoMessage();
                    videoMessage.setContent("[Video]");
                    videoMessage.setUserInfo(LiveKit.getCurrentUser());
                    videoMessage.setCoverImage(entity.getCover());
                    videoMessage.setLink(entity.getUrl());
                    videoMessage.setVideoId(entity.getUid());
                    videoMessage.setSendTime(String.valueOf(messageBase.getTime()));
                    videoMessage.setLocked(entity.isLocked()?1:0);
                    videoMessage.setLockedDiamonds(entity.getDiamonds());
                    LiveKit.sendPrivateMessage(uid,videoMessage);
                }
                break;
            case MsgType.TEXT:
                TextMessage textMessage=TextMessage.obtain(messageBase.getContent());
                textMessage.setUserInfo(LiveKit.getCurrentUser());
                textMessage.setExtra(String.valueOf(messageBase.getTime()));
                LiveKit.sendPrivateMessage(uid,textMessage);
                break;

            case MsgType.IMAGE:
                ImageMessage msg=new ImageMessage();
                msg.setMediaUrl(Uri.parse(messageBase.getImage()));
                msg.setUserInfo(LiveKit.getCurrentUser());
                msg.setExtra(String.valueOf(messageBase.getTime()));
                LiveKit.sendPrivateMessage(uid,msg);
                break;
            case 16:
                GameMessage gameMessage=new GameMessage();
                gameMessage.setSendTime(String.valueOf(messageBase.getTime()));
                gameMessage.setContent(messageBase.getContent());
                LiveKit.sendPrivateMessage(uid,gameMessage);
                break;

            case 11:
                UnLikeMessage likeMessage=new UnLikeMessage();
                likeMessage.setSendTime(String.valueOf(messageBase.getTime()));
                likeMessage.setUserInfo(LiveKit.getCurrentUser());
                LiveKit.sendPrivateMessage(uid,likeMessage);
                break;

            case MsgType.GIFT:

                // Skips gift bases with id "-1", such as those from buildGiftRequest.
                if(!messageBase.getMessageID().equals("-1")){
                    GiftMessage giftMessage=new GiftMessage();

                    giftMessage.setContent(messageBase.getContent());
                    giftMessage.setImageUrl(messageBase.getImage());
                    if(messageBase.getExtend()!=null){
                        // A non-numeric extend throws NumberFormatException here, before the send.
                        giftMessage.setGiftId(Integer.parseInt(messageBase.getExtend()));
                    }
                    giftMessage.setUserInfo(LiveKit.getCurrentUser());
                    giftMessage.setSendTime(String.valueOf(messageBase.getTime()));
                    LiveKit.sendPrivateMessage(uid,giftMessage);
                }
                break;
            case MsgType.TIPS:
                TipsMessage tipsMessage=new TipsMessage();
                tipsMessage.setSendTime(String.valueOf(messageBase.getTime()));
                tipsMessage.setUserInfo(LiveKit.getCurrentUser());
                tipsMessage.setContent(messageBase.getContent());

                // Any type without a case, other than LIKE, is not sent at all.
                LiveKit.sendPrivateMessage(uid,tipsMessage);
        }

    }

}
