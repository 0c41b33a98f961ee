/*
 * Models a nested payment-options reply. The outer object holds result, message and a DataBean;
 * the DataBean holds a list of countries, each country holds a list of payment methods, and each
 * payment method holds a list of commodities. Every level implements Serializable, because
 * serializing the outer object walks the whole tree and would fail at any non-Serializable node.
 * Lists are stored and returned as the same reference, so a caller that edits a returned list
 * edits the entity.
 */
package com.obnotro.lane.entity;

import java.io.Serializable;
import java.util.List;

public class PayDiaglogEntity implements Serializable {

    private int result;
    /**
     * Null until setData is called, so getData().getCountrys() on a fresh instance throws
     * NullPointerException.
     */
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
     * Static nested, so it needs no outer PayDiaglogEntity; it carries only the country list.
     */
    public static class DataBean implements Serializable {
        /**
         * The declared type is List, so serialization succeeds only when the actual list object is
         * itself Serializable, as ArrayList is.
         */
        private List<CountrysBean> countrys;

        /**
         * Returns the stored list itself; adding or removing entries through it changes what later
         * callers see.
         */
        public List<CountrysBean> getCountrys() {
            return countrys;
        }

        public void setCountrys(List<CountrysBean> countrys) {
            this.countrys = countrys;
        }

        /**
         * One country entry: int country and currency values, a display name, a flag path and that
         * country's payment methods.
         */
        public static class CountrysBean implements Serializable {

            private int country;
            private String countryName;
            private int currency;
            private String nationalFlagPath;
            /**
             * Null until setPayments is called; code that iterates must treat null differently
             * from an empty list.
             */
            private List<PaymentsBean> payments;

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

            public List<PaymentsBean> getPayments() {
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

            public void setPayments(List<PaymentsBean> payments) {
                this.payments = payments;
            }

            /**
             * One payment method: its name, icon path, int payType and CodapayType values, and the
             * commodities listed under it.
             */
            public static class PaymentsBean implements Serializable {

                private String paymentName;
                private int payType;
                private String payIconPath;
                /**
                 * The field name begins with a capital C, unlike the others; its accessors
                 * getCodapayType/setCodapayType still give the bean property codapayType.
                 */
                private int CodapayType;
                private List<CommoditiesBean> commodities;

                public int getCodapayType() {
                    return CodapayType;
                }

                public List<CommoditiesBean> getCommodities() {
                    return commodities;
                }

                public String getPayIconPath() {
                    return payIconPath;
                }

                public int getPayType() {
                    return payType;
                }

                public String getPaymentName() {
                    return paymentName;
                }

                public void setCodapayType(int codapayType) {
                    // The parameter differs from the field only in the case of its first letter,
                    // so no this qualifier is needed to tell them apart.
                    CodapayType = codapayType;
                }

                public void setCommodities(List<CommoditiesBean> commodities) {
                    this.commodities = commodities;
                }

                public void setPayIconPath(String payIconPath) {
                    this.payIconPath = payIconPath;
                }

                public void setPayType(int payType) {
                    this.payType = payType;
                }

                public void setPaymentName(String paymentName) {
                    this.paymentName = paymentName;
                }

                /**
                 * One item: display strings icon and name, the ints value, price, level, day, cid,
                 * payItem and storeCode, a double discount and a payUrl string.
                 */
                public static class CommoditiesBean implements Serializable {

                    private String icon;
                    private String name;
                    private int value;
                    /**
                     * An int, so it cannot hold a fractional amount.
                     */
                    private int price;
                    /**
                     * The only double in the tree; it is stored as received, with no rounding or
                     * range check.
                     */
                    private double discount;
                    private int level;
                    private int day;
                    private int cid;
                    private String payUrl;
                    private int payItem;
                    private int storeCode;

                    public int getCid() {
                        return cid;
                    }

                    public int getDay() {
                        return day;
                    }

                    public double getDiscount() {
                        return discount;
                    }

                    public String getIcon() {
                        return icon;
                    }

                    public int getLevel() {
                        return level;
                    }

                    public String getName() {
                        return name;
                    }

                    public int getPayItem() {
                        return payItem;
                    }

                    public String getPayUrl() {
                        return payUrl;
                    }

                    public int getPrice() {
                        return price;
                    }

                    public int getStoreCode() {
                        return storeCode;
                    }

                    public int getValue() {
                        return value;
                    }

                    public void setCid(int cid) {
                        this.cid = cid;
                    }

                    public void setDay(int day) {
                        this.day = day;
                    }

                    public void setDiscount(double discount) {
                        this.discount = discount;
                    }

                    public void setIcon(String icon) {
                        this.icon = icon;
                    }

                    public void setLevel(int level) {
                        this.level = level;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public void setPayItem(int payItem) {
                        this.payItem = payItem;
                    }

                    public void setPayUrl(String payUrl) {
                        this.payUrl = payUrl;
                    }

                    public void setPrice(int price) {
                        this.price = price;
                    }

                    public void setStoreCode(int storeCode) {
                        this.storeCode = storeCode;
                    }

                    public void setValue(int value) {
                        this.value = value;
                    }
                }
            }
        }
    }
}
