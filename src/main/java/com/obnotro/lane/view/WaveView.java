/*
 * Self-driven animation. Once start sets running, each onDraw may add a circle stamped with the
 * current time, draws every live circle at a radius and alpha taken from its age, and schedules
 * the next frame 16 ms later. Frames keep coming for as long as the view is drawn. Circles older
 * than duration are removed from the list as they are met.
 */
package com.obnotro.lane.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ripple of circles: every speed ms a new circle starts at the centre and grows to the edge over
 * duration ms, fading as it grows.
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Creation times in ms of the live circles, oldest first.
     */
    private final List<Long> circles = new ArrayList<>();
    private long duration = 2000;
    /**
     * Minimum gap in ms between new circles. With duration 2000 and speed 500, about four circles
     * are live at once.
     */
    private int speed = 500;
    private Interpolator interpolator = new LinearInterpolator();
    private long lastCreate;
    private boolean running;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void start() {
        if (!running) {
            running = true;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }
        long now = System.currentTimeMillis();
        // lastCreate starts at 0, so the first frame always adds a circle.
        if (now - lastCreate >= speed) {
            circles.add(now);
            lastCreate = now;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        int color = paint.getColor();
        Iterator<Long> it = circles.iterator();
        while (it.hasNext()) {
            // Age as a fraction of duration, e.g. 1000 ms old with duration 2000 gives 0.5. That
            // means half the maximum radius and, with the linear interpolator, half the colour's
            // alpha.
            float fraction = (now - it.next()) / (float) duration;
            if (fraction >= 1f) {
                it.remove();
                continue;
            }
            float value = interpolator.getInterpolation(fraction);
            // setAlpha changes the paint colour, so the colour is saved above and restored after
            // the loop. Without that, each frame would fade from the previous frame's alpha.
            paint.setAlpha((int) (alphaOf(color) * (1f - value)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * value, paint);
        }
        paint.setColor(color);
        postInvalidateDelayed(16);
    }

    private static int alphaOf(int color) {
        // Top byte of an ARGB colour, 0-255.
        return color >>> 24;
    }
}
