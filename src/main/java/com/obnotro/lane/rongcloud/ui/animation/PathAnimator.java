/*
 * Concrete animator. start attaches the heart at the configured size, builds a path from the
 * parent with factor 2, and runs a FloatAnimation whose end listener removes the view. On each
 * frame, FloatAnimation moves, turns, scales and fades the view itself.
 */
package com.obnotro.lane.rongcloud.ui.animation;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * Adds the heart at the bottom of the layout, floats it along its path while it grows and fades,
 * and removes it at the end.
 */
public class PathAnimator extends AbstractPathAnimator {
    public PathAnimator(Config config) {
        super(config);
    }

    @Override
    public void start(final View child, final ViewGroup parent) {
        parent.addView(child, new ViewGroup.LayoutParams(mConfig.heartWidth, mConfig.heartHeight));
        // The path is measured against the parent's height, since the new child has not been laid
        // out yet.
        FloatAnimation anim = new FloatAnimation(createPath(parent, 2), randomRotation(), child);
        anim.setDuration(mConfig.animDuration);
        anim.setInterpolator(new LinearInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // onAnimationEnd can run during a draw pass, so removal is posted to run
                // afterwards rather than changing the children mid-draw.
                parent.post(() -> parent.removeView(child));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        child.startAnimation(anim);
    }

    static class FloatAnimation extends Animation {
        private final PathMeasure mPm;
        private final View mView;
        private final float mDistance;
        private final float mRotation;

        FloatAnimation(Path path, float rotation, View view) {
            mPm = new PathMeasure(path, false);
            mDistance = mPm.getLength();
            mView = view;
            mRotation = rotation;
        }

        @Override
        protected void applyTransformation(float factor, Transformation transformation) {
            // factor is interpolated time from 0 to 1, and the view is placed at that fraction of
            // the path length; for example, 0.5 puts it halfway.
            float[] pos = new float[2];
            mPm.getPosTan(mDistance * factor, pos, null);
            mView.setX(pos[0]);
            mView.setY(pos[1]);
            // Rotation grows linearly from 0 to the random tilt.
            mView.setRotation(mRotation * factor);
            // Grows from 0 to full size over the first 15 percent, so factor 0.075 gives scale
            // 0.5. Alpha meanwhile falls linearly to 0 at the end.
            float scale = factor < 0.15f ? factor / 0.15f : 1f;
            mView.setScaleX(scale);
            mView.setScaleY(scale);
            transformation.setAlpha(1.0f - factor);
        }
    }
}
