/*
 * Carries four values (channel, senderId, sound and type) through plain getters and setters with
 * no checks. Unset strings are null and unset ints are 0.
 */
package com.obnotro.lane.entity;

public class JpushEntity {

    private String channel;
    private int senderId;
    private String sound;
    private int type;


    public String getChannel() {
        return channel;
    }

    public int getSenderId() {
        return senderId;
    }

    public String getSound() {
        return sound;
    }

    /**
     * Returns the int type as stored; the setter enforces no range.
     */
    public int getType(){

        return type;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setType(int type){
        this.type = type;
    }

}
