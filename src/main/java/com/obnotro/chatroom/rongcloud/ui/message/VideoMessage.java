/*
 * Defines a custom message content tagged "RC:VideoMsg" that carries text, a cover image, a link,
 * a send time and three ints: locked, videoId and lockedDiamonds. encode and the byte[]
 * constructor convert these fields to and from a UTF-8 JSON object keyed by field name.
 * writeToParcel and the Parcel constructor move the same fields by position, with the four strings
 * and three ints in a different order from the JSON, followed by the sender's user info.
 */
package com.obnotro.chatroom.rongcloud.ui.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

@MessageTag(value = "RC:VideoMsg", flag = 16)
public class VideoMessage extends MessageContent {
    private String content;
    private String coverImage;
    private String link;
    private String sendTime;
    /**
     * The three int fields default to 0 when never set or when their key is absent from decoded
     * JSON.
     */
    private int locked;
    private int videoId;
    private int lockedDiamonds;

    /**
     * The int fields are always written. In Android's JSONObject, putting a null value removes the
     * key, so a null string field is left out of the output and decodes back as null. JSON errors
     * are printed and swallowed, and null is returned only when UTF-8 is unsupported.
     */
    public byte[] encode() {
        org.json.JSONObject jsonObj = new org.json.JSONObject();

        try {
            jsonObj.put("content", content);
            jsonObj.put("coverImage", coverImage);
            jsonObj.put("sendTime", sendTime);
            jsonObj.put("link", link);
            jsonObj.put("locked", locked);
            jsonObj.put("videoId", videoId);
            jsonObj.put("lockedDiamonds", lockedDiamonds);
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

    public String getCoverImage() {
        return coverImage;
    }

    public String getLink() {
        return link;
    }

    public int getLocked() {
        return locked;
    }

    public int getLockedDiamonds() {
        return lockedDiamonds;
    }

    public String getSendTime() {
        return sendTime;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public void setLockedDiamonds(int lockedDiamonds) {
        this.lockedDiamonds = lockedDiamonds;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    /**
     * The positional order is content, locked, videoId, lockedDiamonds, coverImage, sendTime,
     * link, then user info. Reordering this without changing the Parcel constructor would shift
     * every value into the wrong field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeInt(this.locked);
        dest.writeInt(this.videoId);
        dest.writeInt(this.lockedDiamonds);
        dest.writeString(this.coverImage);
        dest.writeString(this.sendTime);
        dest.writeString(this.link);
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
    }

    public VideoMessage() {
    }

    /**
     * Each field is set only if its key is present, so absent strings stay null and absent ints
     * stay 0. optInt also accepts a numeric string, so "5" becomes 5, and it gives 0 when the
     * value can't be read as a number.
     */
    public VideoMessage(byte[] data) {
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

            if (jsonObj.has("coverImage")) {
                this.coverImage = jsonObj.optString("coverImage");
            }

            if (jsonObj.has("sendTime")) {
                this.sendTime = jsonObj.optString("sendTime");
            }

            if (jsonObj.has("link")) {
                this.link = jsonObj.optString("link");
            }

            if (jsonObj.has("locked")) {
                this.locked = jsonObj.optInt("locked");
            }

            if (jsonObj.has("videoId")) {
                this.videoId = jsonObj.optInt("videoId");
            }

            if (jsonObj.has("lockedDiamonds")) {
                this.lockedDiamonds = jsonObj.optInt("lockedDiamonds");
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads back in the exact order writeToParcel wrote: one string, three ints, three strings,
     * then the user info.
     */
    protected VideoMessage(Parcel in) {
        this.content = in.readString();
        this.locked = in.readInt();
        this.videoId = in.readInt();
        this.lockedDiamonds = in.readInt();
        this.coverImage = in.readString();
        this.sendTime = in.readString();
        this.link = in.readString();
        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this factory to recreate VideoMessage instances and arrays of the requested
     * size.
     */
    public static final Parcelable.Creator<VideoMessage> CREATOR = new Parcelable.Creator<VideoMessage>() {
        public VideoMessage createFromParcel(Parcel source) {
            return new VideoMessage(source);
        }

        public VideoMessage[] newArray(int size) {
            return new VideoMessage[size];
        }
    };
}
