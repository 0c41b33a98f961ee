/*
 * Wraps a result and a message with two lists of SubCountrysEntity: countrys and offlineChannels.
 * The two lists hold the same element type but are separate, so setting one leaves the other
 * unchanged. Each is null until its setter is called and is returned as the stored reference.
 */
package com.obnotro.lane.entity;

import java.util.List;

public class SubPayMentModel {

    private int result;
    private String message;
    private List<SubCountrysEntity> countrys;
    private List<SubCountrysEntity> offlineChannels;

    public List<SubCountrysEntity> getCountrys() {
        return countrys;
    }

    public String getMessage() {
        return message;
    }

    public List<SubCountrysEntity> getOfflineChannels() {
        return offlineChannels;
    }

    public int getResult() {
        return result;
    }

    public void setCountrys(List<SubCountrysEntity> countrys) {
        this.countrys = countrys;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOfflineChannels(List<SubCountrysEntity> offlineChannels) {
        this.offlineChannels = offlineChannels;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
