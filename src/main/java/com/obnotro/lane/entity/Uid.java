/*
 * Holds a uid, a long time, an int deposit and a String orderid. Each field keeps its Java default
 * (0 or null) until its setter runs, and no accessor checks its input.
 */
package com.obnotro.lane.entity;

public class Uid {

    private int uid;
    private long time;
    private int deposit;
    private String orderid;


    public int getDeposit() {
        return deposit;
    }

    public String getOrderid() {
        return orderid;
    }

    public long getTime() {
        return time;
    }

    public int getUid() {
        return uid;
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
