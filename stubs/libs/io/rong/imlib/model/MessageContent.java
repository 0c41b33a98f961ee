// Stands in for RongCloud IMLib's io.rong.imlib.model.MessageContent: the base of every message type (encode() to bytes, a byte[] constructor to decode).
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;
    private MentionedInfo mentionedInfo;
    private boolean destruct;
    private long destructTime;

    public abstract byte[] encode();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public MentionedInfo getMentionedInfo() {
        return mentionedInfo;
    }

    public void setMentionedInfo(MentionedInfo mentionedInfo) {
        this.mentionedInfo = mentionedInfo;
    }

    public boolean isDestruct() {
        return destruct;
    }

    public void setDestruct(boolean destruct) {
        this.destruct = destruct;
    }

    public long getDestructTime() {
        return destructTime;
    }

    public void setDestructTime(long destructTime) {
        this.destructTime = destructTime;
    }

    public List<String> getSearchableWord() {
        return null;
    }

    /** The user info as {"id","name","portrait"}, or null when there is none. */
    public JSONObject getJSONUserInfo() {
        if (userInfo == null || userInfo.getUserId() == null) {
            return null;
        }
        JSONObject o = new JSONObject();
        try {
            o.put("id", userInfo.getUserId());
            o.put("name", userInfo.getName());
            if (userInfo.getPortraitUri() != null) {
                o.put("portrait", userInfo.getPortraitUri().toString());
            }
        } catch (JSONException e) {
            return null;
        }
        return o;
    }

    public UserInfo parseJsonToUserInfo(JSONObject o) {
        String id = o.optString("id", null);
        if (id == null) {
            return null;
        }
        String portrait = o.optString("portrait", null);
        return new UserInfo(id, o.optString("name", null), portrait == null ? null : Uri.parse(portrait));
    }

    public JSONObject getJsonMentionInfo() {
        if (mentionedInfo == null) {
            return null;
        }
        JSONObject o = new JSONObject();
        try {
            o.put("type", mentionedInfo.type);
            o.put("userIdList", new JSONArray(mentionedInfo.userIdList));
            o.putOpt("mentionedContent", mentionedInfo.mentionedContent);
        } catch (JSONException e) {
            return null;
        }
        return o;
    }

    public MentionedInfo parseJsonToMentionInfo(JSONObject o) {
        MentionedInfo info = new MentionedInfo();
        info.type = o.optInt("type");
        JSONArray ids = o.optJSONArray("userIdList");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            info.userIdList.add(ids.optString(i));
        }
        info.mentionedContent = o.optString("mentionedContent", null);
        return info;
    }
}
