package com.obnotro.lane.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obnotro.lane.utils.SharePreUtil;

@DatabaseTable(tableName = "tb_chatRecord")
public class ChatRecord {

    public static final String TAG_CHAT_ROBOT = "tag_chat_robot";
    public static final String TAG_CHAT_MSG = "tag_chat_msg";

    /**
     * The database assigns the id on insert; a new object holds 0 until then.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "messageId")
    private String messageID;//消息ID
    @DatabaseField(columnName = "myuid")
    private String myuid;
    @DatabaseField(columnName = "uid")
    private String uid;
    @DatabaseField(columnName = "message")
    private String message;//内容
    @DatabaseField(columnName = "time")
    private String time;//发送时间
    @DatabaseField(columnName = "readstate")
    private int readState;//阅读状态 0：未阅读 1 ：阅读过

    @DatabaseField(columnName = "chatType")
    private int chatType; //私聊或者文本聊天
    @DatabaseField(columnName = "extra")
    private String extra; //附带信息
    @DatabaseField(columnName = "ltime")
    private long ltime; //时间戳
    @DatabaseField(columnName = "sendstate")
    private int sendState; //发送状态

    public int getChatType() {
        return chatType;
    }

    public String getExtra() {
        return extra;
    }

    public int getId() {
        return id;
    }

    public long getLtime() {
        return ltime;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageID() {
        return messageID;
    }

    public String getMyuid() {
        return myuid;
    }

    public int getReadState() {
        return readState;
    }

    public int getSendState() {
        return sendState;
    }

    public String getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLtime(long ltime) {
        this.ltime = ltime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public void setMyuid(String myuid) {
        this.myuid = myuid;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Leaves out myuid; every other column is printed.
     */
    @Override
    public String toString() {
        return "ChatRecord{" +
                "id=" + id +
                ", messageID='" + messageID + '\'' +
                ", uid='" + uid + '\'' +
                ", message='" + message + '\'' +
                ", time='" + time + '\'' +
                ", readState=" + readState +
                ", chatType=" + chatType +
                ", extra='" + extra + '\'' +
                ", ltime=" + ltime +
                ", sendState=" + sendState +
                '}';
    }

    /**
     * OrmLite also calls a no-argument constructor for each row it reads and then fills uid from
     * the column, so the stored preference value only lasts on new, unsaved records. The preset
     * goes into uid, not myuid.
     */
    public ChatRecord() {
        this.uid = SharePreUtil.getInstance().getStringValue("my_userid");
    }
}
