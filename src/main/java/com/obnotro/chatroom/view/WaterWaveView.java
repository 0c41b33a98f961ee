/*
 * Draws expanding rings within the view's bounds. Each ring starts maxGrow px inside the shorter
 * half-side and grows outward while it fades. Each start() keeps new rings spawning for one
 * second. onDraw adds and advances the rings and schedules itself every 16 ms until none are left.
 */
package com.obnotro.chatroom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Rings around a seat avatar while its user speaks: each start() keeps new rings coming for one
 * second; each ring grows outwards from the avatar edge and fades.
 */
public class WaterWaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each ring is a one-element array holding its growth in px, so it can be changed in place.
     */
    private final List<float[]> rings = new ArrayList<>();
    private float speed = 1f;
    private float alphaStep = 1f;
    private float spacing = 5f;
    private float maxGrow = 30f;
    private long emitUntil;
    private int frame;

    public WaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * @param strokeWidth ring width in px
     * @param speed       px a ring grows per frame
     * @param alphaStep   how fast a ring fades (1 = gone just as it reaches maxGrow)
     * @param spacing     frames between two rings
     * @param maxGrow     px a ring grows before it is gone
     * @param color       ring colour
     */
    public void setWaveInfo(float strokeWidth, float speed, float alphaStep, float spacing, float maxGrow, int color) {
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        this.speed = speed;
        this.alphaStep = alphaStep;
        this.spacing = spacing;
        this.maxGrow = maxGrow;
    }

    public void start() {
        emitUntil = System.currentTimeMillis() + 1000;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean emitting = System.currentTimeMillis() < emitUntil;
        // A new ring every (int)spacing frames, and at least every frame: with spacing 5, rings
        // appear on frames 0, 5, 10 and so on of the burst.
        if (emitting && frame++ % Math.max(1, (int) spacing) == 0) {
            rings.add(new float[]{0f});
        }
        // Rings grow from this radius by up to maxGrow, so the largest just reaches the shorter
        // edge.
        float base = Math.min(getWidth(), getHeight()) / 2f - maxGrow;
        int alpha = paint.getAlpha();
        // Walks backwards so that removing a finished ring does not skip the next one.
        for (int i = rings.size() - 1; i >= 0; i--) {
            float[] ring = rings.get(i);
            ring[0] += speed;
            if (ring[0] >= maxGrow) {
                rings.remove(i);
                continue;
            }
            // Alpha falls linearly with growth: with alphaStep 1 and maxGrow 30, a ring grown 15
            // px draws at 255 − 127.5, i.e. 127; with alphaStep 2 it is already 0 at 15 px.
            paint.setAlpha((int) Math.max(0, 255 - alphaStep * ring[0] * 255 / maxGrow));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, base + ring[0], paint);
        }
        // Restores the colour's own alpha for the next frame.
        paint.setAlpha(alpha);
        if (emitting || !rings.isEmpty()) {
            postInvalidateDelayed(16);
        } else {
            // Resetting frame makes the next start() spawn a ring on its first frame.
            frame = 0;
        }
    }
}
