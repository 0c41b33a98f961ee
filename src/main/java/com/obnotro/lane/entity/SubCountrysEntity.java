/*
 * Describes one pay channel entry: int country and currency values, the country name, a flag image
 * path and a payUrl. All of them are stored and returned unchanged by plain accessors.
 */
package com.obnotro.lane.entity;

/**
 * [Desc] --- support pay channel information;
 */
public class SubCountrysEntity {

    private int country;
    private String countryName;
    private int currency;
    private String nationalFlagPath;
    /**
     * Unlike the country entries in PayDiaglogEntity, this class carries a payUrl at the country
     * level instead of a nested payment list.
     */
    private String payUrl;

    public int getCountry() {
        return country;
    }

    public String getCountryName() {
        return countryName;
    }

    public int getCurrency() {
        return currency;
    }

    public String getNationalFlagPath() {
        return nationalFlagPath;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public void setNationalFlagPath(String nationalFlagPath) {
        this.nationalFlagPath = nationalFlagPath;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }
}
