/*
 * Room event message under the RC:RoomMsg tag: a type string, content text, a target user id and a
 * mic index, plus the base class's user info. It round-trips as UTF-8 JSON through encode() and
 * the byte[] constructor. It also round-trips through writeToParcel and the Parcel constructor,
 * whose field orders must match. toId is -1 from the two-argument constructor but 0 when decoded
 * JSON lacks it.
 */
package com.obnotro.chatroom.rongcloud.ui.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:RoomMsg", flag = 16)
public class RoomMessage extends MessageContent {


    public static final Parcelable.Creator<RoomMessage> CREATOR = new Parcelable.Creator<RoomMessage>() {
        @Override
        public RoomMessage createFromParcel(Parcel source) {
            return new RoomMessage(source);
        }

        @Override
        public RoomMessage[] newArray(int size) {
            return new RoomMessage[size];
        }
    };
    /**
     * 消息内容
     */
    private String content;
    /**
     * 消息类型
     */
    private String type;
    /**
     * 目标用户 id，默认 -1
     */
    private int toId;


    /**
     * Stays 0 unless set by the four-argument constructor, by decoding or by setUpMicIndex.
     */
    private int upMicIndex;

    public RoomMessage(String type, String content) {
        this.type = type;
        this.content = content;
        toId = -1;
    }


    /**
     * upMicIndex stays 0 here.
     */
    public RoomMessage(String type, String content, int toId) {
        this.type = type;
        this.content = content;
        this.toId = toId;
    }

    public RoomMessage(String type, String content, int toId, int upMicIndex) {
        this.type = type;
        this.content = content;
        this.toId = toId;
        this.upMicIndex = upMicIndex;
    }

    /**
     * Keys are read one by one, and missing ones keep their defaults: null strings and 0 ints.
     * optInt yields 0 for a value it cannot read as a number. user is read last, so a user value
     * that is not an object throws after the other fields are set, and only user info is lost.
     */
    public RoomMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("content")) {
                content = jsonObject.optString("content");
            }
            if (jsonObject.has("toId")) {
                toId = jsonObject.optInt("toId");
            }
            if (jsonObject.has("upMicIndex")) {
                upMicIndex = jsonObject.optInt("upMicIndex");
            }
            if (jsonObject.has("type")) {
                type = jsonObject.optString("type");
            }
            if (jsonObject.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>将消息编码为 JSON 字节</p>
     *
     * @return UTF-8 编码的 JSON 数据
     */
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // org.json drops a null content from the JSON. type is written only when non-empty, so
            // an empty type decodes as null.
            jsonObj.put("content", this.content);
            if (!TextUtils.isEmpty(this.getType())){
                jsonObj.put("type", this.type);
            }
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", this.getJSONUserInfo());
            }

            // Both ints are always written, so decoding restores them even when they are 0 or -1.
            jsonObj.put("upMicIndex", this.upMicIndex);
            jsonObj.put("toId", this.toId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * <p>将类的数据写入外部提供的 Parcel 中。</p>
     *
     * @param dest  对象被写入的 Parcel。
     * @param flags 对象如何被写入的附加标志。可能为0或PARCELABLE_WRITE_RETURN_VALUE。
     */
    public void writeToParcel(Parcel dest, int flags) {

        // The order is content, type, toId, upMicIndex, then user info; the Parcel constructor
        // reads in the same order.
        dest.writeString(content);
        dest.writeString(type);
        dest.writeInt(toId);
        dest.writeInt(upMicIndex);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    /**
     * Reads exactly the write order; a change on one side shifts every later value.
     */
    protected RoomMessage(Parcel in) {
        this.content = in.readString();
        this.type = in.readString();
        this.toId = in.readInt();
        this.upMicIndex = in.readInt();

        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }


    public String getContent() {
        return content;
    }

    public int getToId() {
        return toId;
    }


    public String getType() {
        return type;
    }

    public int getUpMicIndex() {
        return upMicIndex;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setToId(int toId) {
        this.toId = toId;
    }


    public void setType(String type) {
        this.type = type;
    }

    public void setUpMicIndex(int upMicIndex) {
        this.upMicIndex = upMicIndex;
    }


    /**
     * <p>描述了包含在 Parcelable 对象排列信息中的特殊对象的类型。</p>
     *
     * @return 一个标志位，表明Parcelable对象特殊对象类型集合的排列。
     */
    public int describeContents() {
        return 0;
    }


}
