// Stands in for RongCloud IMLib's io.rong.message.ImageMessage ("RC:ImgMsg"): an image by its remote URL.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ImageMessage extends MessageContent {
    private Uri remoteUri;
    private String extra;

    public ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(new String(data, StandardCharsets.UTF_8));
            String uri = o.optString("imageUri", null);
            remoteUri = uri == null ? null : Uri.parse(uri);
            extra = o.optString("extra", null);
            if (o.has("user")) {
                setUserInfo(parseJsonToUserInfo(o.getJSONObject("user")));
            }
        } catch (JSONException e) {
            remoteUri = null;
        }
    }

    @Override
    public byte[] encode() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("imageUri", remoteUri == null ? null : remoteUri.toString());
            o.putOpt("extra", extra);
            o.putOpt("user", getJSONUserInfo());
        } catch (JSONException ignored) {
        }
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The uploaded image's URL; the receiver reads it as getRemoteUri(). */
    public void setMediaUrl(Uri uri) {
        this.remoteUri = uri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
