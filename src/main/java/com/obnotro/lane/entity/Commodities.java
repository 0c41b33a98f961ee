/*
 * Describes one item in a top-up list: its price, item uid and name, a display value, a pay link,
 * an icon, the number of VIP days it grants, a first-top-up bonus, and a flag for getting VIP on
 * the first top-up. It is Serializable, so a whole item can be passed as one object.
 */
package com.obnotro.lane.entity;

import java.io.Serializable;

public class Commodities implements Serializable {

    /**
     * Because the field starts with is, its accessors are isVipForFirstTopUp and
     * setVipForFirstTopUp.
     */
    private boolean isVipForFirstTopUp;//是否是vip
    private int bonus;//首充额外赠送
    private int price;//价格
    private String uid;//商品uid
    private String value;//展示的vip名称
    private String name;//商品名称 充点数
    private String payUrl;//支付链接
    private String icon;//商品icon图
    /**
     * Int count of days, 0 until set.
     */
    private int vipDays;//购买获得vip的天数

    /**
     * 首次充值获得VIP
     */
    public boolean isVipForFirstTopUp() {
        return isVipForFirstTopUp;
    }

    public void setVipForFirstTopUp(boolean vipForFirstTopUp) {
        isVipForFirstTopUp = vipForFirstTopUp;
    }

    public int getBonus() {
        return bonus;
    }

    /**
     * 首充额外赠送功能
     */
    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {

        this.icon = icon;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getVipDays() {
        return vipDays;
    }

    public void setVipDays(int vipDays) {
        this.vipDays = vipDays;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }
}
