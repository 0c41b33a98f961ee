// Stands in for RongCloud IMLib's io.rong.imlib.model.MentionedInfo: the @-mentions of a text message.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MentionedInfo implements Parcelable {
    int type;
    List<String> userIdList = new ArrayList<>();
    String mentionedContent;

    public static final Creator<MentionedInfo> CREATOR = new Creator<MentionedInfo>() {
        public MentionedInfo createFromParcel(Parcel in) {
            MentionedInfo info = new MentionedInfo();
            info.type = in.readInt();
            in.readStringList(info.userIdList);
            info.mentionedContent = in.readString();
            return info;
        }

        public MentionedInfo[] newArray(int size) {
            return new MentionedInfo[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeStringList(userIdList);
        dest.writeString(mentionedContent);
    }
}
