/*
 * Custom RongCloud message for a sent gift. It carries display text, image, gift id, name, the
 * diamonds text, count and receiver, plus optional sender info. The (quantity, giftId, ...)
 * constructor fills the gift fields for sending and setters add the rest. encode then turns it
 * into UTF-8 JSON, which the byte[] constructor parses back. writeToParcel and the Parcel
 * constructor mirror each other so the message can pass through a Parcel.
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
 * 自定义消息：礼物（私信与聊天室共用）。encode() 与 byte[] 构造器使用同一组 JSON 键。
 */
@MessageTag(value = "RC:GiftMsg", flag = 16)
public class GiftMessage extends MessageContent {
    private String content;
    private String imageUrl;
    private String sendTime;
    private String giftName;
    /**
     * Kept as a string in both JSON and Parcel, so the sender's text reaches the receiver
     * unchanged.
     */
    private String diamonds;
    private String auth;
    private String receiverName;
    private int giftId;
    private int quantity;
    /**
     * Receiver user id; it is 0 when never set or missing from the JSON.
     */
    private int touid;

    public GiftMessage() {
    }

    /**
     * Leaves content, sendTime, auth, receiverName and touid unset. Callers fill them through the
     * setters before encode, or the strings go out absent and touid goes out as 0.
     */
    public GiftMessage(int quantity, int giftId, String imageUrl, String giftName, String diamonds) {
        this.quantity = quantity;
        this.giftId = giftId;
        this.imageUrl = imageUrl;
        this.giftName = giftName;
        this.diamonds = diamonds;
    }

    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // put with a null value drops the key, so unset strings are absent from the JSON and
            // the byte[] constructor reads them back as null.
            jsonObj.put("content", content);
            jsonObj.put("imageUrl", imageUrl);
            jsonObj.put("sendTime", sendTime);
            jsonObj.put("giftName", giftName);
            jsonObj.put("diamonds", diamonds);
            jsonObj.put("auth", auth);
            jsonObj.put("receiverName", receiverName);
            // The ints are always written, as 0 when unset.
            jsonObj.put("giftId", giftId);
            jsonObj.put("quantity", quantity);
            jsonObj.put("touid", touid);
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
        } catch (JSONException e) {
            // A JSON error stops the remaining puts, but the object built so far is still encoded.
            e.printStackTrace();
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public GiftMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // has is checked first so a missing key stays null instead of becoming optString's
            // empty string, matching what encode left out.
            content = jsonObj.has("content") ? jsonObj.optString("content") : null;
            imageUrl = jsonObj.has("imageUrl") ? jsonObj.optString("imageUrl") : null;
            sendTime = jsonObj.has("sendTime") ? jsonObj.optString("sendTime") : null;
            giftName = jsonObj.has("giftName") ? jsonObj.optString("giftName") : null;
            diamonds = jsonObj.has("diamonds") ? jsonObj.optString("diamonds") : null;
            auth = jsonObj.has("auth") ? jsonObj.optString("auth") : null;
            receiverName = jsonObj.has("receiverName") ? jsonObj.optString("receiverName") : null;
            // optInt returns 0 for a missing or non-numeric value, so the ints need no has check.
            giftId = jsonObj.optInt("giftId");
            quantity = jsonObj.optInt("quantity");
            touid = jsonObj.optInt("touid");
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
        } catch (JSONException e) {
            // Invalid JSON is printed and leaves every field from that point unset.
            e.printStackTrace();
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getDiamonds() {
        return diamonds;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getTouid() {
        return touid;
    }

    public void setTouid(int touid) {
        this.touid = touid;
    }

    /**
     * The order must match the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(imageUrl);
        dest.writeString(sendTime);
        dest.writeString(giftName);
        dest.writeString(diamonds);
        dest.writeString(auth);
        dest.writeString(receiverName);
        dest.writeInt(giftId);
        dest.writeInt(quantity);
        dest.writeInt(touid);
        // User info is written last by ParcelUtils, after the ten fields above.
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    /**
     * Reads seven strings, three ints, then user info, in writeToParcel's order; a new field must
     * go in at the same spot in both methods.
     */
    protected GiftMessage(Parcel in) {
        content = in.readString();
        imageUrl = in.readString();
        sendTime = in.readString();
        giftName = in.readString();
        diamonds = in.readString();
        auth = in.readString();
        receiverName = in.readString();
        giftId = in.readInt();
        quantity = in.readInt();
        touid = in.readInt();
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to recreate messages from a Parcel; newArray builds typed arrays of the
     * requested size.
     */
    public static final Parcelable.Creator<GiftMessage> CREATOR = new Parcelable.Creator<GiftMessage>() {
        public GiftMessage createFromParcel(Parcel source) {
            return new GiftMessage(source);
        }

        public GiftMessage[] newArray(int size) {
            return new GiftMessage[size];
        }
    };
}
