/*
 * Holds a sign-in account's profile and token fields. Most accessors store and return values
 * unchanged, but getGender and getToken derive their results from other fields.
 */
package com.obnotro.lane.model;

import com.obnotro.lane.utils.MD5Util;

public class GoogleModel {
    private String id_token;
    private String gender;
    private String snsUserUrl;
    private String nickname;
    private String secretType;
    private String icon;
    private long expiresTime;
    private String userID;
    private String resume;
    private String token;

    private String token_type;
    private String refresh_token;
    /**
     * expiresIn is an int while expiresTime is a long, and nothing here links the two.
     */
    private int expiresIn;

    public int getExpiresIn() {
        return expiresIn;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    /**
     * Only the string 1 maps to male; every other value, such as 0 or 2, maps to female. gender
     * must be set first because equals is called on it.
     */
    public String getGender() {
        if(gender.equals("1")){
            return "male";
        }

        return "female";
    }

    public String getIcon() {
        return icon;
    }

    public String getId_token() {
        return id_token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getResume() {
        return resume;
    }

    public String getSecretType() {
        return secretType;
    }

    public String getSnsUserUrl() {
        return snsUserUrl;
    }

    /**
     * The result is derived and is not read from the token field: userID is joined with the first
     * 32 characters of id_token, passed to MD5Util.toMd5, and uppercased. id_token must be
     * non-null and at least 32 characters long or substring throws. A null userID becomes the text
     * null in the join.
     */
    public String getToken() {
        return MD5Util.toMd5(userID+id_token.substring(0,32)).toUpperCase();
    }

    public String getToken_type() {
        return token_type;
    }

    public String getUserID() {
        return userID;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId_token(String id_token) {
        this.id_token = id_token;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public void setSecretType(String secretType) {
        this.secretType = secretType;
    }

    public void setSnsUserUrl(String snsUserUrl) {
        this.snsUserUrl = snsUserUrl;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }


}
