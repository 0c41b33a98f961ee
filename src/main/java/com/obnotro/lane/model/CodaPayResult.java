/*
 * Two-level holder in which CodaPayResult wraps one InitResultBean, and that bean carries an int
 * resultCode and a long txnId.
 */
package com.obnotro.lane.model;

public class CodaPayResult {

    private InitResultBean initResult;

    public InitResultBean getInitResult() {
        return initResult;
    }

    public void setInitResult(InitResultBean initResult) {
        this.initResult = initResult;
    }

    /**
     * Static nested class, so it can be built without an outer instance; its fields read 0 until
     * they are set.
     */
    public static class InitResultBean {

        private int resultCode;
        private long txnId;

        public int getResultCode() {
            return resultCode;
        }

        public long getTxnId() {
            return txnId;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public void setTxnId(long txnId) {
            this.txnId = txnId;
        }
    }
}
