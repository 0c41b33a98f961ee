/*
 * Pairs an order's totalFee and uid with a nested CodaPayInfoBean that holds three strings:
 * postData, redirectUrl and payUrl. getCodaPayInfo returns null until setCodaPayInfo is called, so
 * callers must check it before reading those strings.
 */
package com.obnotro.lane.entity;

public class OrderIdEntity {

    private int totalFee;
    private CodaPayInfoBean codaPayInfo;
    private int uid;

    public CodaPayInfoBean getCodaPayInfo() {
        return codaPayInfo;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public int getUid() {
        return uid;
    }

    public void setCodaPayInfo(CodaPayInfoBean codaPayInfo) {
        this.codaPayInfo = codaPayInfo;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Static nested holder with no outer reference; all three fields are plain Strings stored
     * without checks.
     */
    public static class CodaPayInfoBean {

        private String postData;
        private String redirectUrl;
        private String payUrl;

        public String getPayUrl() {
            return payUrl;
        }

        public String getPostData() {
            return postData;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public void setPayUrl(String payUrl) {
            this.payUrl = payUrl;
        }

        public void setPostData(String postData) {
            this.postData = postData;
        }

        public void setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
        }
    }
}
