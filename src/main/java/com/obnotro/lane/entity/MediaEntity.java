/*
 * Describes one media item: cover, url, type, a diamonds amount, two owner ids and several display
 * flags. It is Serializable, so whole instances can go through Java serialization. Only locked and
 * canBt have explicit initial values; every other field starts at its Java default.
 */
package com.obnotro.lane.entity;

import java.io.Serializable;

public class MediaEntity implements Serializable{

    private int diamonds;
    private String cover;
    private String type;
    private int uid;
    private String url;
    /**
     * uid and userId are separate int fields; setting one never changes the other.
     */
    private int userId;
    /**
     * Explicitly false, so a new item is unlocked until setLocked(true) is called.
     */
    private boolean locked = false;//默认都是解锁的
    /**
     * The field is named isVideo, but its accessors are isVideo() and setVideo(), so the bean
     * property name is video.
     */
    private boolean isVideo;
    private int progressBar;
    private boolean selected;

    private boolean pay;
    /**
     * This is the one flag that starts true; it stays true unless setCanBt(false) is called.
     */
    private boolean canBt = true;

    public int getDiamonds() {
        return diamonds;
    }

    public String getCover() {
        return cover;
    }

    public int getProgressBar() {
        return progressBar;
    }

    public String getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isCanBt() {
        return canBt;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isPay() {
        return pay;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setCanBt(boolean canBt) {
        this.canBt = canBt;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public void setProgressBar(int progressBar) {
        this.progressBar = progressBar;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }
}
