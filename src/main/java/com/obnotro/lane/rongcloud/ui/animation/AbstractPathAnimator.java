/*
 * Shared base for the floating-heart animators. Config.fromTypeArray reads sizes and timings from
 * the HeartLayout attributes. createPath builds a two-curve Path from those values, and
 * randomRotation gives a tilt. Subclasses implement start to add and animate a heart. One Random
 * instance serves all calls on an animator.
 */
package com.obnotro.lane.rongcloud.ui.animation;

import android.content.res.TypedArray;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import com.obnotro.lane.R;

import java.util.Random;

/**
 * Moves each heart from the bottom of its layout upwards along a random Bezier curve.
 */
public abstract class AbstractPathAnimator {
    private final Random random = new Random();
    protected final Config mConfig;

    public AbstractPathAnimator(Config config) {
        mConfig = config;
    }

    public float randomRotation() {
        // nextFloat is in [0, 1), so the tilt falls in [-14.3, 14.3) degrees; for example, 0.5
        // gives 0.
        return random.nextFloat() * 28.6f - 14.3f;
    }

    /**
     * A path from the start point up the height of the layout, bending left or right at random.
     */
    public Path createPath(View view, int factor) {
        // nextInt needs xRand here, and animLengthRand below, to be positive, or it throws
        // IllegalArgumentException. A bezierFactor of 0 would throw on the division.
        int x = random.nextInt(mConfig.xRand);
        int x2 = random.nextInt(mConfig.xRand);
        int y = view.getHeight() - mConfig.initY;
        // With the density-1 defaults and factor 2, y2 = 30 + 300 + r. Taking r = 60 gives a rise
        // of 390 px, and the control offset becomes 390 / 6 = 65.
        int y2 = factor * 15 + mConfig.animLength * factor + random.nextInt(mConfig.animLengthRand);
        factor = y2 / mConfig.bezierFactor;
        x = mConfig.xPointFactor + x;
        x2 = mConfig.xPointFactor + x2;
        // Continuing with a layout 800 px high: y = 775, the end y3 = 385 and the midpoint is 775
        // - 195 = 580. Since x and x2 lie in [30, 49], the curves run from (30, 775) to (x, 580)
        // and on to (x2, 385).
        int y3 = y - y2;
        y2 = y - y2 / 2;
        Path p = new Path();
        p.moveTo(mConfig.initX, y);
        p.cubicTo(mConfig.initX, y - factor, x, y2 + factor, x, y2);
        p.moveTo(x, y2);
        p.cubicTo(x, y2 - factor, x2, y3 + factor, x2, y3);
        return p;
    }

    public abstract void start(View child, ViewGroup parent);

    /**
     * Pixel sizes, the Bezier divisor and the duration used by createPath and start. Set once from
     * XML through fromTypeArray.
     */
    public static class Config {
        public int initX;
        public int initY;
        public int xRand;
        public int animLengthRand;
        public int bezierFactor;
        public int xPointFactor;
        public int animLength;
        public int heartWidth;
        public int heartHeight;
        public int animDuration;

        /**
         * Reads the HeartLayout attributes; each one not set in XML takes its default.
         */
        public static Config fromTypeArray(TypedArray a) {
            Config config = new Config();
            // Defaults are given in dp and multiplied by density, so 30 dp at density 2 becomes 60
            // px. bezierFactor and animDuration are plain integers, the duration in milliseconds.
            float d = a.getResources().getDisplayMetrics().density;
            config.initX = a.getDimensionPixelOffset(R.styleable.HeartLayout_initX, (int) (30 * d));
            config.initY = a.getDimensionPixelOffset(R.styleable.HeartLayout_initY, (int) (25 * d));
            config.xRand = a.getDimensionPixelOffset(R.styleable.HeartLayout_xRand, (int) (20 * d));
            config.animLength = a.getDimensionPixelOffset(R.styleable.HeartLayout_animLength, (int) (150 * d));
            config.animLengthRand = a.getDimensionPixelOffset(R.styleable.HeartLayout_animLengthRand, (int) (100 * d));
            config.bezierFactor = a.getInteger(R.styleable.HeartLayout_bezierFactor, 6);
            config.xPointFactor = a.getDimensionPixelOffset(R.styleable.HeartLayout_xPointFactor, (int) (30 * d));
            config.heartWidth = a.getDimensionPixelOffset(R.styleable.HeartLayout_heart_width, (int) (33 * d));
            config.heartHeight = a.getDimensionPixelOffset(R.styleable.HeartLayout_heart_height, (int) (30 * d));
            config.animDuration = a.getInteger(R.styleable.HeartLayout_anim_duration, 3000);
            return config;
        }
    }
}
