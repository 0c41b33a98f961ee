/*
 * Pairs a purchase payload with its signature and a completion flag. The flag starts false on
 * construction and changes only through setOk or direct field access from within the package.
 */
package com.obnotro.lane.entity;

public class ErrPayModel {
    public ErrPayModel(String purchaseData, String signature) {
        this.purchaseData = purchaseData;
        this.signature = signature;
        isOk = false;
    }

    /**
     * 购买信息
     */
    String purchaseData;

    /**
     * 签名
     */
    String signature;

    /** 是否已经完成 */
    boolean isOk = false;

    public String getPurchaseData() {
        return purchaseData;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public boolean isOk() {
        return isOk;
    }

    public void setOk(boolean ok) {
        isOk = ok;
    }

    @Override
    public String toString() {
        // Prints both the payload and the signature in full.
        return "ErrPayModel{" +
                "purchaseData='" + purchaseData + '\'' +
                ", signature='" + signature + '\'' +
                ", isOk=" + isOk +
                '}';
    }
}
