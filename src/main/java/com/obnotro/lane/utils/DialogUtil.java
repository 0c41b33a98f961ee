/*
 * Wraps Android dialogs for activities: one loading dialog held in a static field, plus many named
 * entry points that all end in one private show method, which builds an AlertDialog with OK and an
 * optional Cancel button. Showing a new loading dialog dismisses the previous one first, so at
 * most one is held; dismissLoading closes it from anywhere. The last alert shown is kept so
 * dismissDialog can close it too. Every entry point first checks that the activity is still alive
 * and otherwise does nothing.
 */
package com.obnotro.lane.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obnotro.lane.dialog.LoadingDialog;

/**
 * One app-wide loading dialog, dismissed without naming its activity, and the alert helpers.
 */
public class DialogUtil {

    /**
     * Held until dismissLoading sets it back to null; only one exists at a time.
     */
    private static LoadingDialog loadingDialog;
    /**
     * The most recent alert from show; earlier alerts are no longer referenced, and dismissDialog
     * cannot close them.
     */
    private static AlertDialog alertDialog;

    public static void showLoading(Activity activity, boolean cancelable) {
        // A finishing or destroyed activity cannot host a new window, so the call is dropped.
        if (!isActivityAlive(activity)) {
            return;
        }
        // Closes any earlier loading dialog, from this or another activity, before the reference
        // is replaced.
        dismissLoading();
        loadingDialog = new LoadingDialog(activity).createDialog(null, cancelable, false);
        loadingDialog.show();
    }

    /**
     * The loading overloads below differ only in the cancelable flag; those without one pass
     * false.
     */
    public static void showLoading(Activity activity) {
        showLoading(activity, false);
    }

    public static void showDefaultLoading(Activity activity) {
        showLoading(activity, false);
    }

    public static void showLoadingDialog(Activity activity, boolean cancelable) {
        showLoading(activity, cancelable);
    }

    public static void showProgress(Activity activity) {
        showLoading(activity, false);
    }

    public static void showProgress(Activity activity, boolean cancelable) {
        showLoading(activity, cancelable);
    }

    public static void dismissLoading() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // The window of its activity is already gone.
            }
            // Cleared even when dismissing failed, so the next show starts clean.
            loadingDialog = null;
        }
    }

    public static void hideLoading() {
        dismissLoading();
    }

    /**
     * Dismisses the loading dialog and the last alert.
     */
    public static void dismissDialog() {
        dismissLoading();
        // isShowing skips alerts the user has already closed.
        if (alertDialog != null && alertDialog.isShowing()) {
            try {
                alertDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // The window of its activity is already gone.
            }
        }
        alertDialog = null;
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private static void show(Activity activity, boolean cancelable, CharSequence title, CharSequence message,
                             DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        if (!isActivityAlive(activity)) {
            return;
        }
        // The builder is made on the calling thread; only showing it is posted to the UI thread.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, positive);
        // Without a negative listener the alert has only the OK button.
        if (negative != null) {
            builder.setNegativeButton(android.R.string.cancel, negative);
        }
        // runOnUiThread runs at once when already on the UI thread and is queued otherwise, so
        // alertDialog may not be set yet when show returns.
        activity.runOnUiThread(() -> alertDialog = builder.show());
    }

    public static void showConfirmDialog(Activity activity, String title, String message,
                                         DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        show(activity, true, title, message, positive, negative);
    }

    /**
     * Resource ids are resolved with the activity's getString, so they must name string resources.
     */
    public static void showConfirmDialog(Activity activity, boolean cancelable, int titleRes, int messageRes,
                                         DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        show(activity, cancelable, activity.getString(titleRes), activity.getString(messageRes), positive, negative);
    }

    public static void showConfirmResDialog(Activity activity, int titleRes, int messageRes,
                                            DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        show(activity, true, activity.getString(titleRes), activity.getString(messageRes), positive, negative);
    }

    public static void showCancelableResDialog(Activity activity, boolean cancelable, int titleRes, int messageRes,
                                               DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        show(activity, cancelable, activity.getString(titleRes), activity.getString(messageRes), positive, negative);
    }

    public static void showTwoButtonDialog(Activity activity, int titleRes, int messageRes,
                                           DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        show(activity, true, activity.getString(titleRes), activity.getString(messageRes), positive, negative);
    }

    public static void showAlertDialog(Activity activity, String title, String message,
                                       DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        show(activity, true, title, message, positive, negative);
    }

    public static void showDialog(Activity activity, String title, String message,
                                  DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        show(activity, true, title, message, positive, negative);
    }

    public static void showCancelableAlert(Activity activity, boolean cancelable, String title, String message,
                                           DialogInterface.OnClickListener positive) {
        show(activity, cancelable, title, message, positive, null);
    }

    /**
     * Not cancelable, so back presses and outside taps leave it open; only OK closes it.
     */
    public static void showAlertWithListener(Activity activity, String title, String message,
                                             DialogInterface.OnClickListener positive) {
        show(activity, false, title, message, positive, null);
    }

    public static void showNoticeDialog(Activity activity, String title, String message,
                                        DialogInterface.OnClickListener positive) {
        show(activity, false, title, message, positive, null);
    }

    /**
     * With null listeners the buttons just close the alert.
     */
    public static void showTitleAndMessageAlert(Activity activity, int titleRes, int messageRes) {
        show(activity, true, activity.getString(titleRes), activity.getString(messageRes), null, null);
    }

    /**
     * A null title gives an alert showing only the message.
     */
    public static void showMessageAlert(Activity activity, int messageRes) {
        show(activity, true, null, activity.getString(messageRes), null, null);
    }

    public static void showTipDialog(Activity activity, int messageRes) {
        show(activity, true, null, activity.getString(messageRes), null, null);
    }

    /**
     * Mixes a title resource with a message already in text form.
     */
    public static void showMessageDialog(Activity activity, int titleRes, String message) {
        show(activity, true, activity.getString(titleRes), message, null, null);
    }
}
