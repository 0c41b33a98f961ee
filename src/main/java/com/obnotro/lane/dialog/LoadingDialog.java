/*
 * Wraps a loading dialog with a spinning image and an optional message for an Activity.
 * createDialog builds the dialog and starts the animation, and it must run before show or dismiss.
 * Those two post to the Activity's UI thread, so any thread may call them.
 */
package com.obnotro.lane.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnotro.lane.R;

public class LoadingDialog {

    //加载对话框
    private Dialog dialog;
    //加载动画
    Animation animation;
    //文字提示消息控件
    private TextView messageView;
    private Activity activity;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
    }


    /**
     * Returns this so creation can be chained with show; each call builds a fresh Dialog and
     * replaces the previous one.
     */
    public LoadingDialog createDialog(CharSequence message, boolean cancelable, boolean canceledOnTouchOutside) {
        @SuppressLint("InflateParams")
        View layout = LayoutInflater.from(activity).inflate(R.layout.loading_dialog, null);

        dialog = new Dialog(activity, R.style.loading_dialog);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); // 透明背景
        //动画view
        ImageView imgView = layout.findViewById(R.id.loadImg);
        messageView = layout.findViewById(R.id.tv_loading_str);
        animation = AnimationUtils.loadAnimation(activity, R.anim.dialog_logding);
        imgView.startAnimation(animation);

        // A null or empty message hides the text view instead of leaving a blank line.
        if (message == null || message.length() == 0) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return this;
    }


    public void show() {
        try {
            if (dialog != null && activity != null) {
                activity.runOnUiThread(() -> dialog.show());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void dismiss() {
        try {
            if (dialog != null && activity != null) {
                // The dismiss is queued on the UI thread, while the animation below is cancelled
                // right away on the calling thread.
                activity.runOnUiThread(() -> dialog.dismiss());
            }
            //停止加载动画
            animation.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
