/*
 * Models a reply made of a numeric result, a message and a nested DataBean. Callers read result
 * and message from the outer object and the details from getData(), which stays null until setData
 * is called.
 */
package com.obnotro.lane.entity;

public class JoinEndModel {

    private int result;
    private DataBean data;
    private String message;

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

    /**
     * Static nested, so it can be created without an outer JoinEndModel instance. callTime is kept
     * as a String, while video and gift are ints.
     */
    public static class DataBean {

        private int video;
        private int gift;
        private String callTime;

        public String getCallTime() {
            return callTime;
        }

        public int getGift() {
            return gift;
        }

        public int getVideo() {
            return video;
        }

        public void setCallTime(String callTime) {
            this.callTime = callTime;
        }

        public void setGift(int gift) {
            this.gift = gift;
        }

        public void setVideo(int video) {
            this.video = video;
        }
    }
}
