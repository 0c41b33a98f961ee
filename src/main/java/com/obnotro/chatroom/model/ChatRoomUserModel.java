/*
 * Serializable model of one chat-room member: uid, nickname and portrait, mic point and position,
 * profile fields, a gag flag and a sort key. Instances come from an IM UserInfo or from explicit
 * values. The natural order puts higher sort values first, so sorting a member list with
 * Collections.sort yields descending sort.
 */
package com.obnotro.chatroom.model;

import android.text.TextUtils;

import io.rong.imlib.model.UserInfo;

import java.io.Serializable;
import java.util.Calendar;

public class ChatRoomUserModel implements Serializable, Comparable<ChatRoomUserModel> {

    private String age;
    private String intro;
    private int micPoint;
    private int position;
    private String sex;
    private int sort;
    private boolean isGag = false;
    private String uid;
    private String nickname;
    private String portrait;

    public ChatRoomUserModel(UserInfo userInfo) {
        uid = userInfo.getUserId();
        nickname = userInfo.getName();
        // Requires a non-null userInfo. A null portrait URI leaves portrait null.
        portrait = userInfo.getPortraitUri() == null ? null : userInfo.getPortraitUri().toString();
    }

    /**
     * Fields not passed here keep their defaults: null strings, 0 for position and sort, and false
     * for isGag.
     */
    public ChatRoomUserModel(String uid, String nickname, String portrait, int micPoint) {
        this.uid = uid;
        this.nickname = nickname;
        this.portrait = portrait;
        this.micPoint = micPoint;
    }

    /**
     * birthday is epoch milliseconds as a decimal string. Null or empty gives "", and non-numeric
     * text throws NumberFormatException. Years are counted in the default time zone, one less
     * while this year's birthday is still to come.
     */
    public String getAge(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return "";
        }
        Calendar birthCalender = Calendar.getInstance();
        birthCalender.setTimeInMillis(Long.parseLong(birthday));
        int birthY = birthCalender.get(Calendar.YEAR);
        Calendar nowCalender = Calendar.getInstance();
        int nowY = nowCalender.get(Calendar.YEAR);
        // Moving the birth date into the current year lets after() tell whether this year's
        // birthday is still ahead. For example, a birth year 24 years back with a later month than
        // now gives 24 - 1 = 23, while an earlier month gives 24.
        birthCalender.set(Calendar.YEAR, nowY);
        return String.valueOf(nowY - birthY - (birthCalender.after(nowCalender) ? 1 : 0));
    }

    /**
     * Returns the stored age field; getAge(String) computes a value but never stores it here.
     */
    public String getAge() {
        return age;
    }

    public String getIntro() {
        return intro;
    }

    public int getMicPoint() {
        return micPoint;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getPosition() {
        return position;
    }

    public String getSex() {
        return sex;
    }

    public int getSort() {
        return sort;
    }

    public String getUid() {
        return uid;
    }

    public boolean isGag() {
        return isGag;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setGag(boolean gag) {
        isGag = gag;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setMicPoint(int micPoint) {
        this.micPoint = micPoint;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "ChatRoomUserModel{" +
                "uid=" + uid +
                ", name='" + nickname + '\'' +
                ", portrait='" + portrait + '\'' +
                ", micPoint=" + micPoint +
                '}';
    }

    @Override
    public int compareTo(ChatRoomUserModel o) {
        // Orders descending by sort: this.sort 5 against o.sort 2 gives 2 - 5 = -3, so the sort-5
        // member comes first. The subtraction assumes the two values differ by an amount that fits
        // in an int.
        return o.getSort() - getSort();
    }
}
