/*
 * Press feedback: every change of pressed state animates the view's scale to 90% while pressed and
 * back to 100% on release, over 100 ms each way.
 */
package com.obnotro.lane.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView button that shrinks slightly while pressed.
 */
public class ScaleImageView extends AppCompatImageView {

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Scaling is about the pivot, which is the view's centre by default.
        float scale = pressed ? 0.9f : 1f;
        animate().scaleX(scale).scaleY(scale).setDuration(100).start();
    }
}
