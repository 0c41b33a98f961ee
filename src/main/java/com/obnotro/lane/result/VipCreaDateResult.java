/*
 * Reply envelope carrying a single oid string, read as getData().getOid().
 */
package com.obnotro.lane.result;

public class VipCreaDateResult extends BaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String oid;

        public String getOid() {
            return oid;
        }
    }
}
