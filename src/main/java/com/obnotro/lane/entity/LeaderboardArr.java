/*
 * A read-only holder that is Serializable, so entries can travel in a Bundle or Intent extra.
 */
package com.obnotro.lane.entity;

import java.io.Serializable;

/**
 * One entry of a broadcaster's leaderboard.
 */
public class LeaderboardArr implements Serializable {

    private int userId;
    /**
     * ranking is kept as given and is not derived from the order of the list.
     */
    private int ranking;
    private String nickname;
    private String portrait;

    public int getUserId() {
        return userId;
    }

    public int getRanking() {
        return ranking;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortrait() {
        return portrait;
    }
}
