/*
 * Unlike the other reply holders, it keeps no result code; the token is reached through
 * getData().getToken().
 */
package com.obnotro.lane.model;

/**
 * Reply of the RTM token refresh: data.token.
 */
public class RTMTokenModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
