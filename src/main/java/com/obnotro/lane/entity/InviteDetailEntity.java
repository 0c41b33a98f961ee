/*
 * Holds one invite-detail record as eight plain fields with no logic beyond reading and writing
 * them. Every getter returns its field unchanged and every setter overwrites it without checks.
 */
package com.obnotro.lane.entity;

public class InviteDetailEntity {

    private int value;
    private String nickname;
    private int score;
    private int sourceId;
    private String portrait;
    private int categoryId;
    private int pid;
    /**
     * This is the only long field here; the other numeric fields are int.
     */
    private long createdAt;

    public int getCategoryId() {
        return categoryId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPid() {
        return pid;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getScore() {
        return score;
    }

    /**
     * The accessor pair is spelled getSourceid/setSourceid with a lowercase i, so the bean
     * property is sourceid while the field is sourceId.
     */
    public int getSourceid() {
        return sourceId;
    }

    public int getValue() {
        return value;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSourceid(int sourceid) {
        this.sourceId = sourceid;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
