/*
 * Holds one broadcaster entry: the location values province, city and country, plus charge, uid,
 * nickname, portrait and a selected flag. All of them are read and written only through plain
 * accessors.
 */
package com.obnotro.lane.entity;

public class MatchBroadcaster {

    private int province;
    private int city;
    /**
     * Starts false, as Java defaults boolean fields, and changes only through setSelected.
     */
    private boolean selected;
    private int charge;
    private int country;
    private int uid;
    private String nickname;
    private String portrait;

    public int getCharge() {
        return charge;
    }

    public int getCity() {
        return city;
    }

    public int getCountry() {
        return country;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getProvince() {
        return province;
    }

    public int getUid() {
        return uid;
    }

    /**
     * This boolean getter uses the is prefix, so bean tools see the property as selected.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
