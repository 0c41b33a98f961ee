/*
 * Holds an account's fund summary together with a list of per-month totals, as plain fields read
 * and written through accessors. The money fields deposit, extractable, income and settled are
 * stored as long, but their setters take int, so a value set here is widened from int.
 */
package com.obnotro.lane.entity;

import java.util.List;

public class AccountFund {
    /**
     * Null until set; the getter returns the same list reference.
     */
    private List<MonthBean> month;
    private long deposit;//可提现金
    private long extractable;//现金余额
    private int gift;
    private long income;//总收益
    private int order;
    private long settled;//已结算
    private int share;
    private int video;


    public long getDeposit() {
        return deposit;
    }

    public long getExtractable() {
        return extractable;
    }

    public int getGift() {
        return gift;
    }

    public long getIncome() {
        return income;
    }

    public List<MonthBean> getMonth() {
        return month;
    }

    public int getOrder() {
        return order;
    }

    public long getSettled() {
        return settled;
    }

    public int getShare() {
        return share;
    }

    public int getVideo() {
        return video;
    }

    /**
     * Takes an int though the field is long, so a value outside int range cannot be passed through
     * this setter.
     */
    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }

    public void setExtractable(int extractable) {
        this.extractable = extractable;
    }

    public void setGift(int gift) {
        this.gift = gift;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public void setMonth(List<MonthBean> month) {
        this.month = month;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setSettled(int settled) {
        this.settled = settled;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    /**
     * One month's entry: a date kept as a string and an int total for that month.
     */
    public static class MonthBean {
        private String date;
        private int total;

        public String getDate() {
            return date;
        }

        public int getTotal() {
            return total;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
