/*
 * Holds one user's int auth, uid and state, a long balance and lastActiveAt, and the nickname and
 * portrait strings, all through plain accessors with no checks.
 */
package com.obnotro.lane.entity;

public class User {

    private int auth;
    private int uid;
    private int state;
    /**
     * A long, so values above the int limit of 2147483647 are kept without overflow.
     */
    private long balance;
    private String nickname;
    private String portrait;
    /**
     * Also a long; it is set and returned unchanged.
     */
    private long lastActiveAt;

    public int getAuth() {
        return auth;
    }

    public long getBalance() {
        return balance;
    }

    public long getLastActiveAt() {
        return lastActiveAt;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getState() {
        return state;
    }

    public int getUid() {
        return uid;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public void setLastActiveAt(long lastActiveAt) {
        this.lastActiveAt = lastActiveAt;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
