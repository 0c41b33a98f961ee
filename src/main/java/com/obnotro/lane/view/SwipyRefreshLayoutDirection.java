/*
 * Names the swipe directions a refresh layout can use, each tied to an integer code; getFromInt
 * maps a code back to its constant.
 */
package com.obnotro.lane.view;

public enum SwipyRefreshLayoutDirection {
    /**
     * Up
     */
    TOP(0x0),
    /**
     * Down
     */
    BOTTOM(0x1),
    /**
     * Both top and bottom
     */
    BOTH(0x2);

    private int mValue;

    SwipyRefreshLayoutDirection(int value) {
        mValue = value;
    }

    public static SwipyRefreshLayoutDirection getFromInt(int value) {
        for (SwipyRefreshLayoutDirection direction : SwipyRefreshLayoutDirection.values()) {
            if (direction.mValue == value) {
                return direction;
            }
        }
        // Any code with no match, for example 5, falls back to BOTH instead of failing.
        return BOTH;
    }
}
