/*
 * A plain holder read through getters. Only cover has a setter, which lets a caller build an entry
 * from nothing but an image URL.
 */
package com.obnotro.lane.entity;

/**
 * A banner of the home list, or a photo shown in the profile pager (cover only).
 */
public class BannersEntity {

    private int target;
    private String link;
    private String title;
    private String cover;

    public int getTarget() {
        return target;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
