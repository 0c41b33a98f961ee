/*
 * Reply envelope carrying a single token string, read as getData().getToken().
 */
package com.obnotro.lane.result;

public class RongYunBean extends BaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
