/*
 * Custom RongCloud message content for the game notice. encode writes content, sendTime and the
 * optional user as UTF-8 JSON, and the byte[] constructor reads the same keys back. writeToParcel
 * and the Parcel constructor copy the same fields in a fixed order. CREATOR lets Android rebuild
 * the message from a Parcel.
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
 * 自定义消息：视频通话中的转盘游戏通知
 */
@MessageTag(value = "RC:GameMsg", flag = 16)
public class GameMessage extends MessageContent {
    private String content;
    private String sendTime;

    /**
     * JSON errors are printed, and whatever was put before the error is still encoded. UTF-8 is a
     * standard charset, so the null return is not reached in practice.
     */
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("content", content);
            jsonObj.put("sendTime", sendTime);
            // The user object is added only when sender info is set on this message.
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



    public void setContent(String content) {
        this.content = content;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.sendTime);
        // User info goes last, after the two strings, matching the read order in the Parcel
        // constructor.
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
    }

    public GameMessage() {
    }

    /**
     * A key missing from the JSON leaves its field null. Invalid JSON is printed and leaves the
     * remaining fields unset.
     */
    public GameMessage(byte[] data) {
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
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the two strings, then user info, in the exact order writeToParcel wrote them; changing
     * one side alone misreads every later field.
     */
    protected GameMessage(Parcel in) {
        this.content = in.readString();
        this.sendTime = in.readString();
        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GameMessage> CREATOR = new Parcelable.Creator<GameMessage>() {
        public GameMessage createFromParcel(Parcel source) {
            return new GameMessage(source);
        }

        public GameMessage[] newArray(int size) {
            return new GameMessage[size];
        }
    };
}
