/*
 * Holds one country's display and payment data: a flag path, a name, int country and currency
 * codes, a payment URL, and a list of PayMentModel entries.
 */
package com.obnotro.lane.model;

import java.util.List;

public class Countrys {
    private String nationalFlagPath;
    private String countryName;

    private int country;
    private int currency;
    private String payUrl;
    /**
     * getPayments returns this same list rather than a copy, so changes a caller makes to it show
     * up here. The list is null until setPayments runs.
     */
    private List<PayMentModel> payments;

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

    public List<PayMentModel> getPayments() {
        return payments;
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

    public void setPayments(List<PayMentModel> payments) {
        this.payments = payments;
    }


}
