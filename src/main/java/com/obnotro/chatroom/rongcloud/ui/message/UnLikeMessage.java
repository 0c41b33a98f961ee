/*
 * Defines a message content with the same tag value, fields and serial format as TipsMessage: two
 * strings, content and sendTime. encode writes them as a UTF-8 JSON object, and the byte[]
 * constructor parses that JSON back, leaving a field null when its key is absent. writeToParcel
 * writes content, sendTime and then the user info, and the Parcel constructor reached through
 * CREATOR reads them back in that order.
 */
package com.obnotro.chatroom.rongcloud.ui.message;

import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

@MessageTag(value = "RC:TipsMsg", flag = 16)
public class UnLikeMessage extends MessageContent {
    private String content;
    private String sendTime;

    /**
     * A JSON error is printed and ignored. Null is returned only when UTF-8 is unsupported.
     */
    public byte[] encode() {
        org.json.JSONObject jsonObj = new org.json.JSONObject();

        try {
            jsonObj.put("content", content);
            jsonObj.put("sendTime", sendTime);
        } catch (org.json.JSONException e) {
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
     * The positional order here must stay in step with the Parcel constructor below.
     */
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.sendTime);
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
    }

    public UnLikeMessage() {
    }

    /**
     * Any key missing from the JSON leaves its field null. Parse errors are printed and leave the
     * object partly filled.
     */
    public UnLikeMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            org.json.JSONObject jsonObj = new org.json.JSONObject(jsonStr);
            if (jsonObj.has("content")) {
                this.content = jsonObj.optString("content");
            }

            if (jsonObj.has("sendTime")) {
                this.sendTime = jsonObj.optString("sendTime");
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors writeToParcel: content, sendTime, then the user info.
     */
    protected UnLikeMessage(android.os.Parcel in) {
        this.content = in.readString();
        this.sendTime = in.readString();
        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gives Parcel a way to rebuild UnLikeMessage instances and arrays.
     */
    public static final Parcelable.Creator<UnLikeMessage> CREATOR = new Parcelable.Creator<UnLikeMessage>() {
        public UnLikeMessage createFromParcel(android.os.Parcel source) {
            return new UnLikeMessage(source);
        }

        public UnLikeMessage[] newArray(int size) {
            return new UnLikeMessage[size];
        }
    };
}
