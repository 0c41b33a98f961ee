/*
 * Holds four int fields for an order state: referee, diamonds, status and uid. Each starts at 0
 * and is read and written only through plain accessors with no validation.
 */
package com.obnotro.lane.entity;

public class OrderStateEntity {

    private int referee;
    private int diamonds;
    private int status;
    private int uid;

    public int getDiamonds() {
        return diamonds;
    }

    public int getReferee() {
        return referee;
    }

    public int getStatus() {
        return status;
    }

    public int getUid() {
        return uid;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public void setReferee(int referee) {
        this.referee = referee;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
