/*
 * Text message content under the RC:TxtMsg tag with flag 16, holding content, auth and extra
 * strings plus the base class's user info. JSON encoding and the byte[] constructor carry only the
 * three strings. The Parcel form also carries user info, written and read in the same order.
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

@MessageTag(value = "RC:TxtMsg", flag = 16)
public class MyTextMessage2 extends MessageContent {

    public static final Parcelable.Creator<MyTextMessage2> CREATOR;

    static {
        // Assigned in a static initializer; getCREATOR returns this same instance.
        CREATOR = new Parcelable.Creator<MyTextMessage2>() {

            @Override
            public MyTextMessage2 createFromParcel(Parcel source) {
                return new MyTextMessage2(source);
            }

            @Override
            public MyTextMessage2[] newArray(int size) {
                return new MyTextMessage2[size];
            }
        };
    }

    private String content;             //消息内容
    private String auth;                //权限
    protected String extra;             //附加信息

    public static Creator<MyTextMessage2> getCREATOR() {
        return CREATOR;
    }

    /**
     * Public no-arg constructor used by obtain; all fields start null.
     */
    public MyTextMessage2() {
    }

    /**
     * <p>构造消息内容</p>
     *
     * @param content 消息内容，文本信息
     * @return MyTextMessage2 消息内容
     */
    public static MyTextMessage2 obtain(String content) {
        MyTextMessage2 message = new MyTextMessage2();
        message.setContent(content);

        return message;

    }

    /**
     * optString never throws, so only parsing the JSON can fail, and then all three strings stay
     * null. A missing key leaves its field null, and any user object in the JSON is ignored.
     */
    public MyTextMessage2(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("content"))
                content = jsonObject.optString("content");
            if (jsonObject.has("auth"))
                auth = jsonObject.optString("auth");
            if (jsonObject.has("extra"))
                extra = jsonObject.optString("extra");
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * <p>描述了包含在 Parcelable 对象排列信息中的特殊对象的类型。</p>
     *
     * @return 一个标志位，表明Parcelable对象特殊对象类型集合的排列。
     */
    public int describeContents() {
        return 0;
    }


    /**
     * All three keys are put, but org.json drops null values, so unset fields are absent from the
     * output. Errors are printed, and null is returned only when UTF-8 encoding fails.
     */
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("content", this.content);
            jsonObj.put("auth", this.auth);
            jsonObj.put("extra", this.extra);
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

    public String toString() {
        return "GiftMessage{" +
                "content='" + content +
                '\'' + ", auth=" + auth +
                ", extra=" + extra +
                '}';
    }

    /**
     * <p>将类的数据写入外部提供的 Parcel 中。</p>
     *
     * @param dest  对象被写入的 Parcel。
     * @param flags 对象如何被写入的附加标志。可能为0或PARCELABLE_WRITE_RETURN_VALUE。
     */
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null; the Parcel constructor reads content, auth, extra and then
        // user info in this order.
        dest.writeString(content);
        dest.writeString(auth);
        dest.writeString(extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    /**
     * Must mirror writeToParcel's order, or each later field gets the wrong value.
     */
    protected MyTextMessage2(Parcel in) {
        this.content = in.readString();
        this.auth = in.readString();
        this.extra = in.readString();

        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public String getContent() {
        return content;
    }

    public String getAuth() {
        return auth;
    }

    public String getExtra() {
        return extra;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
