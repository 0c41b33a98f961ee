/*
 * Carries a video message through the RongCloud IM SDK in two forms. encode and the byte[]
 * constructor turn the seven fields into and out of a UTF-8 JSON object. writeToParcel and the
 * Parcel constructor, reached through CREATOR, copy the same fields plus the sender's UserInfo
 * across Android parcels. The MessageTag annotation registers the type as "RC:VideoMsg", so the
 * SDK can match received content to this class. The getters and setters read and write the same
 * fields that both forms use.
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

@MessageTag(value = "RC:VideoMsg", flag = 16)
public class VideoMessage  extends MessageContent {


    /**
     * Android finds this factory by its field name. createFromParcel defers to the protected
     * Parcel constructor, so the read order there must match writeToParcel.
     */
    public static final Parcelable.Creator<VideoMessage> CREATOR = new Parcelable.Creator<VideoMessage>() {
        public VideoMessage createFromParcel(Parcel source) {
            return new VideoMessage(source);
        }

        public VideoMessage[] newArray(int size) {
            return new VideoMessage[size];
        }
    };

    /**
     * Leaves the strings null and the ints 0 until the setters fill them in before encode.
     */
    public VideoMessage() {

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

    private String content;
    private String coverImage, sendTime;
    private String link;
    private int locked;

    private int videoId,lockedDiamonds;

    /**
     * Rebuilds a message from bytes written by encode. A key missing from the JSON leaves its
     * field at the default, null or 0. optInt also accepts numeric strings, so {"videoId":"7"}
     * gives videoId 7.
     */
    public VideoMessage(byte[] data) {
        String jsonStr = null;
        try {
            // Decodes with UTF-8, the same charset encode uses when writing.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // Invalid JSON throws here, before any field is assigned, so after the catch every
            // field keeps its default.
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("content"))
                content = jsonObj.optString("content");
            if (jsonObj.has("coverImage"))
                coverImage = jsonObj.optString("coverImage");
            if (jsonObj.has("sendTime"))
                sendTime = jsonObj.optString("sendTime");
            if (jsonObj.has("link"))
                this.link = jsonObj.optString("link");
            if (jsonObj.has("locked"))
                this.locked = jsonObj.optInt("locked");
            if (jsonObj.has("videoId"))
                this.videoId = jsonObj.optInt("videoId");
            if (jsonObj.has("lockedDiamonds"))
                this.lockedDiamonds = jsonObj.optInt("lockedDiamonds");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        // Builds one JSON object holding every field. put with a null value drops the key, so a
        // null string is left out of the output and decodes back to null.
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("content", content);
            jsonObj.put("coverImage", coverImage);
            jsonObj.put("sendTime", sendTime);
            jsonObj.put("link", link);
            jsonObj.put("locked", locked);
            jsonObj.put("videoId", videoId);
            jsonObj.put("lockedDiamonds", lockedDiamonds);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The null return below is reached only if UTF-8 encoding throws, and the platform
            // always supports UTF-8.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Reads in exactly the order writeToParcel writes: content, the three ints, the remaining
     * three strings, then UserInfo. Changing the order on only one side would shift every later
     * value.
     */
    protected VideoMessage(Parcel in) {
        this.content = in.readString();
        this.locked = in.readInt();
        this.videoId = in.readInt();
        this.lockedDiamonds = in.readInt();
        this.coverImage = in.readString();
        this.sendTime = in.readString();
        this.link = in.readString();

        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(content);
        dest.writeInt(locked);
        dest.writeInt(videoId);
        dest.writeInt(lockedDiamonds);
        dest.writeString(coverImage);
        dest.writeString(sendTime);
        dest.writeString(link);

        // UserInfo travels only through the parcel; the JSON from encode does not carry it.
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    @Override
    public int describeContents() {
        return 0;
    }


}
