/*
 * A read-only reply holder with no setters. The nested getter is named isIsDND because the field
 * itself is named isDND.
 */
package com.obnotro.lane.entity;

/**
 * Reply of the do-not-disturb query: result and data.isDND.
 */
public class DndModel {

    private int result;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean isDND;

        public boolean isIsDND() {
            return isDND;
        }
    }
}
