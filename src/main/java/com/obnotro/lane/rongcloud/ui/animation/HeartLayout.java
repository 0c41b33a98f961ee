/*
 * Hosts floating heart animations. Construction turns the HeartLayout style attributes into a path
 * animator config. Each addHeart call builds a new HeartView and passes it, with this layout, to
 * the animator.
 */
package com.obnotro.lane.rongcloud.ui.animation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obnotro.lane.R;

public class HeartLayout extends RelativeLayout {
    private AbstractPathAnimator mAnimator;

    public HeartLayout(Context context) {
        super(context);
        init(null, 0);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public HeartLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Every constructor calls this, so the animator exists before any addHeart call. The
     * TypedArray is recycled only after the config has been read from it.
     */
    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.HeartLayout, defStyle, 0);
        mAnimator = new PathAnimator(AbstractPathAnimator.Config.fromTypeArray(a));
        a.recycle();
    }

    public void addHeart(int color) {
        HeartView heartView = new HeartView(getContext());
        heartView.setColor(color);
        mAnimator.start(heartView, this);
    }

    /**
     * Works like the color variant, except the view takes its look from the three values through
     * setColorAndDrawables.
     */
    public void addHeart(int type, int cho, int jinpai) {
        HeartView heartView = new HeartView(getContext());
        heartView.setColorAndDrawables(type, cho, jinpai);
        mAnimator.start(heartView, this);
    }

    @Override
    public void clearAnimation() {
        int i = 0;
        for (int l = getChildCount(); i < l; i++) {
            getChildAt(i).clearAnimation();
        }
        removeAllViews();
    }

    public AbstractPathAnimator getAnimator() {
        return mAnimator;
    }

    /**
     * Clearing first removes the hearts started by the previous animator before the new one
     * replaces it.
     */
    public void setAnimator(AbstractPathAnimator animator) {
        clearAnimation();
        this.mAnimator = animator;
    }
}
