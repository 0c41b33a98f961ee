/*
 * Carries a chat-room notice that a user has left the mic, as a message content type tagged
 * RC:DownMicMsg. It travels two ways: encode and the byte[] constructor turn it to and from a
 * UTF-8 JSON object with a "content" field and an optional "user" object. writeToParcel, the
 * Parcel constructor and CREATOR pass it between Android components. Both paths carry the same two
 * values, content first and then the sender's user info, and each read side must keep its writer's
 * order.
 */
package com.obnotro.lane.rongcloud.ui.message;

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
 * 自定义消息：聊天室下麦通知，content 为被下麦用户的 uid
 */
@MessageTag(value = "RC:DownMicMsg", flag = 16)
public class RoomDownMessage extends MessageContent {
    /**
     * Stays null when a received JSON object has no "content" key.
     */
    private String content;

    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("content", content);
            // The "user" key is written only when user info was set, so a message with no sender
            // encodes as content alone.
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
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




    /**
     * Writes content before user info; the Parcel constructor reads them back in this same order,
     * so the two must change together.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
    }

    public RoomDownMessage() {
    }

    /**
     * Built from the bytes of a received message; a missing key leaves that value unset rather
     * than failing, and a JSON error is printed and leaves the message empty.
     */
    public RoomDownMessage(byte[] data) {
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
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected RoomDownMessage(Parcel in) {
        this.content = in.readString();
        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static field to rebuild messages, which it does through the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<RoomDownMessage> CREATOR = new Parcelable.Creator<RoomDownMessage>() {
        public RoomDownMessage createFromParcel(Parcel source) {
            return new RoomDownMessage(source);
        }

        public RoomDownMessage[] newArray(int size) {
            return new RoomDownMessage[size];
        }
    };
}
