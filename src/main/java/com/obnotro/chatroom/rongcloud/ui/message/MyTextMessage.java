/*
 * Custom Rong IM text message under the RC:MyTxtMsg tag, flagged counted and persisted, with
 * burn-after-read support. It carries content, auth and extra plus the base class's user, mention
 * and destruct settings, and moves them two ways. encode() and the byte[] constructor use UTF-8
 * JSON, while writeToParcel and the Parcel constructor use a fixed field order. Encoding turns
 * [/uHEX] emoji codes in the content into characters, and decoding keeps them as characters.
 */
package com.obnotro.chatroom.rongcloud.ui.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.DestructionTag;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@DestructionTag
@MessageTag(value = "RC:MyTxtMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class MyTextMessage extends MessageContent {

    private static final String TAG = "TextMessage";
    private String content;
    private String auth;
    protected String extra;


    /**
     * createFromParcel delegates to the Parcel constructor, which must read fields in the order
     * writeToParcel wrote them.
     */
    public static final Parcelable.Creator<MyTextMessage> CREATOR = new Parcelable.Creator<MyTextMessage>() {

        public MyTextMessage createFromParcel(Parcel source) {
            return new MyTextMessage(source);
        }

        public MyTextMessage[] newArray(int size) {
            return new MyTextMessage[size];
        }
    };

    protected MyTextMessage() {
    }

    public MyTextMessage(String content) {
        this.setContent(content);
    }

    /**
     * Text without tokens comes back unchanged, and each token is expanded: "hi[/u41]" becomes
     * "hiA", and code points above FFFF become surrogate pairs. Null input throws
     * NullPointerException, a hex value beyond int range throws NumberFormatException, and one
     * above the Unicode range throws IllegalArgumentException.
     */
    private String getEmotion(String input) {
        Matcher matcher = Pattern.compile("\\[/u([0-9A-Fa-f]+)\\]").matcher(input);
        StringBuffer stringbuffer = new StringBuffer();
        while (matcher.find()) {
            // replace each [/uXXXX] code with the character of that code point
            matcher.appendReplacement(stringbuffer, String.valueOf(Character.toChars(Integer.parseInt(matcher.group(1), 16))));
        }
        // Copies the text after the last token; without it everything past the final match would
        // be dropped.
        matcher.appendTail(stringbuffer);
        return stringbuffer.toString();
    }

    public static MyTextMessage obtain(String content) {
        MyTextMessage model = new MyTextMessage();
        model.setContent(content);
        return model;
    }


    /**
     * content must be non-null, since getEmotion is applied to it and only JSONException is
     * caught.
     */
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("content", getEmotion(this.getContent()));
            // org.json drops a key whose value is null, so a null auth is simply absent from the
            // output.
            jsonObj.put("auth", this.auth);
            // extra is sent only when non-empty, so an empty extra decodes as null.
            if (!TextUtils.isEmpty(this.getExtra())) {
                jsonObj.put("extra", this.getExtra());
            }
            if (null != this.getJSONUserInfo()) {
                jsonObj.putOpt("user", this.getJSONUserInfo());
            }
            if (null != this.getJsonMentionInfo()) {
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());
            }
            jsonObj.put("isBurnAfterRead", this.isDestruct());
            jsonObj.put("burnDuration", this.getDestructTime());
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
            return null;
        }
    }


    /**
     * Payloads of 40960 bytes or more are only logged, not rejected. Keys are applied in order,
     * and missing ones leave their fields unset. A malformed user or mentionedInfo object throws
     * from getJSONObject and skips every key after it.
     */
    public MyTextMessage(byte[] data) {
        String jsonStr = null;

        try {
            if (data != null && data.length >= 40960) {
                RLog.e(TAG, "TextMessage length is larger than 40KB, length :" + data.length);
            }

            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("content")) {
                this.setContent(jsonObject.optString("content"));
            }
            if (jsonObject.has("auth")) {
                this.setAuth(jsonObject.optString("auth"));
            }
            if (jsonObject.has("extra")) {
                this.setExtra(jsonObject.optString("extra"));
            }

            if (jsonObject.has("user")) {
                this.setUserInfo(this.parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }

            if (jsonObject.has("mentionedInfo")) {
                this.setMentionedInfo(this.parseJsonToMentionInfo(jsonObject.getJSONObject("mentionedInfo")));
            }

            if (jsonObject.has("isBurnAfterRead")) {
                this.setDestruct(jsonObject.getBoolean("isBurnAfterRead"));
            }

            if (jsonObject.has("burnDuration")) {
                this.setDestructTime(jsonObject.getLong("burnDuration"));
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

    }

    public String getContent() {
        return this.content;
    }

    public String getAuth() {
        return this.auth;
    }


    public String getExtra() {
        return this.extra;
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

    public int describeContents() {
        return 0;
    }

    /**
     * Both content and auth are added even when null.
     */
    @Override
    public List<String> getSearchableWord() {
        List<String> wordList = new ArrayList<>();
        wordList.add(this.content);
        wordList.add(this.auth);
        return wordList;
    }

    public String toString() {
        return "TextMessage{content='" + this.content + '\'' + ", extra='" + this.extra + '\'' + '}';
    }

    /**
     * The order is extra, content, auth, user, mentions, destruct flag as 1 or 0, then destruct
     * time. The Parcel constructor reads exactly this order, so changing one side alone misreads
     * every later field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.getExtra());
        ParcelUtils.writeToParcel(dest, this.content);
        ParcelUtils.writeToParcel(dest, this.auth);
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
        ParcelUtils.writeToParcel(dest, this.getMentionedInfo());
        ParcelUtils.writeToParcel(dest, Integer.valueOf(this.isDestruct() ? 1 : 0));
        ParcelUtils.writeToParcel(dest, Long.valueOf(this.getDestructTime()));
    }

    public MyTextMessage(Parcel in) {
        this.setExtra(ParcelUtils.readFromParcel(in));
        this.setContent(ParcelUtils.readFromParcel(in));
        this.setAuth(ParcelUtils.readFromParcel(in));
        this.setUserInfo((UserInfo) ParcelUtils.readFromParcel(in, UserInfo.class));
        this.setMentionedInfo((MentionedInfo) ParcelUtils.readFromParcel(in, MentionedInfo.class));
        // Only 1 restores true; any other int reads as false.
        this.setDestruct(ParcelUtils.readIntFromParcel(in).intValue() == 1);
        this.setDestructTime(ParcelUtils.readLongFromParcel(in).longValue());
    }
}
