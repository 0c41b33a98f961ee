/*
 * Thin wrappers that route toasts through StaticUtil.showToast, taking either text or a string
 * resource.
 */
package com.obnotro.chatroom.utils;

import android.app.Activity;
import android.content.Context;

import com.obnotro.lane.utils.StaticUtil;

public class ToastUtils {

    public static void showToast(Context context, String message) {
        StaticUtil.showToast(context, message);
    }

    public static void showToast(Context context, int messageRes) {
        // The resource is resolved with the given context, so the text follows that context's
        // locale.
        StaticUtil.showToast(context, context.getString(messageRes));
    }

    /**
     * Shows the toast from the activity's UI thread, so background callbacks may call it.
     */
    public static void showActivityToast(Activity activity, String message) {
        activity.runOnUiThread(() -> StaticUtil.showToast(activity, message));
    }
}
