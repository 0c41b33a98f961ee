/*
 * Defines a custom message content registered under the "RC:TipsMsg" tag that carries two strings,
 * content and sendTime. It has two serial forms. encode turns the fields into a UTF-8 JSON object
 * keyed by field name, and the byte[] constructor reads that JSON back. For Parcel transport,
 * writeToParcel writes the fields by position, followed by the sender's user info, and the Parcel
 * constructor, reached through CREATOR, reads them back in the same order.
 */
package com.obnotro.chatroom.rongcloud.ui.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息：小提示
 */
@MessageTag(value = "RC:TipsMsg", flag = 16)
public class TipsMessage extends MessageContent {
    private String content;
    private String sendTime;

    /**
     * A JSONException is printed and swallowed, so the bytes may lack a field. Null is returned
     * only if UTF-8 encoding is unsupported.
     */
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("content", content);
            jsonObj.put("sendTime", sendTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getContent() {
        return content;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * The write order is content, sendTime, then user info. It must match the Parcel constructor
     * exactly, or the fields are read back into the wrong places.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.sendTime);
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
    }

    public TipsMessage() {
    }

    /**
     * If decoding the bytes fails, jsonStr stays null and parsing goes on with it. The has()
     * checks leave any absent key's field null rather than setting it to an empty string.
     */
    public TipsMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("content")) {
                this.content = jsonObj.optString("content");
            }

            if (jsonObj.has("sendTime")) {
                this.sendTime = jsonObj.optString("sendTime");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads fields in the same positional order that writeToParcel wrote them.
     */
    protected TipsMessage(Parcel in) {
        this.content = in.readString();
        this.sendTime = in.readString();
        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this factory to rebuild TipsMessage instances and arrays on the receiving side.
     */
    public static final Parcelable.Creator<TipsMessage> CREATOR = new Parcelable.Creator<TipsMessage>() {
        public TipsMessage createFromParcel(Parcel source) {
            return new TipsMessage(source);
        }

        public TipsMessage[] newArray(int size) {
            return new TipsMessage[size];
        }
    };
}
