/*
 * Holds one commodity as strings plus a Long price and an int day. Two getters compute their
 * results instead of returning fields: getDays builds text from day, and getRealPrice passes price
 * to BigDecimalUtil.formatCents on every call.
 */
package com.obnotro.lane.entity;

import com.obnotro.lane.utils.BigDecimalUtil;

public class SubCommoditie {

    private String cid;
    private String icon;
    private String name;


    private String days;
    private String discount;
    private String value;
    private String realPrice;
    /**
     * Starts at 0L, so getRealPrice has a value before setPrice runs. Because setPrice takes a
     * boxed Long, a null can still be stored here.
     */
    private Long price = 0L;
    private String level;
    /**
     * Boxed Boolean, so getMost returns null until setMost is called, and unboxing that null
     * throws NullPointerException.
     */
    private Boolean most;
    private int day;

    public String getCid() {
        return cid;
    }

    public int getDay() {
        return day;
    }

    public String getDays() {
        // Reads day, not the days field: day = -3 gives "1", day = 0 gives "0", and day = 30 gives
        // "30".
        return day < 0 ? "1" : String.valueOf(day);
    }

    public String getDiscount() {
        return discount;
    }

    public String getIcon() {
        return icon;
    }

    public String getLevel() {
        return level;
    }

    public Boolean getMost() {
        return most;
    }

    public String getName() {
        return name;
    }

    public Long getPrice() {
        return price;
    }

    public String getRealPrice() {
        // Recomputed from price on each call, so the text stored by setRealPrice is never what
        // this method returns.
        return BigDecimalUtil.formatCents(price);
    }

    public String getValue() {
        return value;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMost(Boolean most) {
        this.most = most;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(Long price) {
        this.price = price;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
