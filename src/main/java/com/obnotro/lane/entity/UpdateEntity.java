/*
 * Holds a check-update reply with three parts: a result, a VersionData (version, summary, url and
 * a force flag) and a CustomerServiceBean (email and whatsapp strings). Both nested objects are
 * null until set.
 */
package com.obnotro.lane.entity;

/**
 * [Desc] --- 检查更新时服务器返回的JS数据实体类
 */

public class UpdateEntity {

    private int result;
    /**
     * Read through getVersionData but written through setData, so bean tools see two property
     * names, versionData and data, for this one field.
     */
    private VersionData data;
    private CustomerServiceBean customerService;

    public CustomerServiceBean getCustomerService() {
        return customerService;
    }

    public int getResult() {
        return result;
    }

    public VersionData getVersionData() {
        return data;
    }

    public void setCustomerService(CustomerServiceBean customerService) {
        this.customerService = customerService;
    }

    public void setData(VersionData data) {
        this.data = data;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public static class CustomerServiceBean {

        private String email;
        private String whatsapp;

        public String getEmail() {
            return email;
        }

        public String getWhatsapp() {
            return whatsapp;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setWhatsapp(String whatsapp) {
            this.whatsapp = whatsapp;
        }
    }

    public static class VersionData {

        /**
         * An int, so comparing two versions is plain integer comparison, e.g. 12 > 9.
         */
        private int version;
        private String summary;
        private String url;
        /**
         * Starts false; only setForce(true) changes it.
         */
        private boolean force;

        public String getSummary() {
            return summary;
        }

        public String getUrl() {
            return url;
        }

        public int getVersion() {
            return version;
        }

        public boolean isForce() {
            return force;
        }

        public void setForce(boolean force) {
            this.force = force;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }
}
