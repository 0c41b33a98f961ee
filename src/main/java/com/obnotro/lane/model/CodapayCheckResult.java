/*
 * Holds a check response made of an int result, a message string, and a nested DataBean with an
 * int deposit and a long time. Fields are only stored and returned.
 */
package com.obnotro.lane.model;

public class CodapayCheckResult {

    /**
     * data stays null until setData is called, so callers must check it before reading deposit or
     * time.
     */
    private DataBean data;
    private String message;
    private int result;

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getResult() {
        return result;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public static class DataBean {

        private int deposit;
        private long time;

        public int getDeposit() {
            return deposit;
        }

        public long getTime() {
            return time;
        }

        public void setDeposit(int deposit) {
            this.deposit = deposit;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
