/*
 * Plain data holder for one video call record: a channel id, a duration and an end time, with
 * getters and setters that do no validation.
 */
package com.obnotro.lane.entity;

public class VideoCallRecordEntity {

    private int channelId;
    private int duration;
    private long endedAt;

    public int getChannelId() {
        return channelId;
    }

    public int getDuration() {
        return duration;
    }

    public long getEndedAt() {
        return endedAt;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndedAt(long endedAt) {
        this.endedAt = endedAt;
    }
}
