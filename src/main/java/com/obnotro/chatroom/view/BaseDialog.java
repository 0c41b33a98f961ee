/*
 * Base dialog that applies the customdialog style, stretches the window to full width with a
 * height fitted to its content, and sets the animate_dialog window animation. It keeps the window
 * in a field for subclasses to use.
 */
package com.obnotro.chatroom.view;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import com.obnotro.lane.R;

public class BaseDialog extends Dialog {
    /**
     * Cached in the constructor so subclasses can set content, gravity and size without calling
     * getWindow again.
     */
    protected Window window;

    /**
     * @param context 上下文
     */
    public BaseDialog(Context context) {
        super(context, R.style.customdialog);
        window = getWindow();

        // Full width, with height fitted to the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //添加动画
        window.setWindowAnimations(R.style.animate_dialog);
    }

    /**
     * Sets up the window exactly as the one-argument constructor does, always with
     * R.style.customdialog.
     */
    public BaseDialog(Context context, int themeResId) {
        super(context, R.style.customdialog);
        window = getWindow();

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //添加动画
        window.setWindowAnimations(R.style.animate_dialog);

    }

}
