/*
 * Reply envelope carrying a single code string, read as getData().getCode().
 */
package com.obnotro.lane.result;

public class ShareResult extends BaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
