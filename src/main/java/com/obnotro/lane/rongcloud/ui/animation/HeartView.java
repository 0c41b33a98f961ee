/*
 * Image view that draws a heart in any color: the heart drawable is tinted and layered over an
 * untinted border in a LayerDrawable.
 */
package com.obnotro.lane.rongcloud.ui.animation;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.obnotro.lane.R;

/**
 * One floating heart: a heart shape tinted with a colour, drawn over its border.
 */
public class HeartView extends AppCompatImageView {

    public HeartView(Context context) {
        super(context);
    }

    public void setColor(int color) {
        setColorAndDrawables(color, R.drawable.heart, R.drawable.heart_border);
    }

    /**
     * mutate gives this view its own copy of the heart's drawable state, so the color filter does
     * not tint other hearts loaded from the same resource. SRC_ATOP paints the color only where
     * the heart is opaque.
     */
    public void setColorAndDrawables(int color, int heartResId, int heartBorderResId) {
        Drawable heart = ContextCompat.getDrawable(getContext(), heartResId).mutate();
        heart.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        Drawable border = ContextCompat.getDrawable(getContext(), heartBorderResId);
        setImageDrawable(new LayerDrawable(new Drawable[]{border, heart}));
    }
}
