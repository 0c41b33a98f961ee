/*
 * Holds the result of one play of a mini-game: an int id, whether the play won, and the id of a
 * gift log entry, all through plain accessors.
 */
package com.obnotro.lane.entity;

/**
 * 小游戏扭蛋玩中奖数据
 */

public class GamePlay {
    private int gid;
    private boolean isWinning;
    private int giftLogId;

    public int getGid() {
        return gid;
    }

    public int getGiftLogId() {
        return giftLogId;
    }

    /**
     * The accessors are named isIsWinning and setIsWinning because the field itself already starts
     * with is.
     */
    public boolean isIsWinning() {
        return isWinning;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public void setGiftLogId(int giftLogId) {
        this.giftLogId = giftLogId;
    }

    public void setIsWinning(boolean winning) {
        isWinning = winning;
    }
}
