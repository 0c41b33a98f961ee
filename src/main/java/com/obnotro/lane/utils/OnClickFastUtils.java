/*
 * Rejects taps that come too soon: isFastClick returns true within 500 ms of the last accepted
 * tap. The timestamp is one static shared by all callers, so a tap on any view counts.
 */
package com.obnotro.lane.utils;

public class OnClickFastUtils {
    private static long lastClickTime;

    public OnClickFastUtils() {
    }

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Rejected taps do not move lastClickTime; it starts at 0, so the first tap passes.
        if (time - lastClickTime < 500L) {
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }
}
