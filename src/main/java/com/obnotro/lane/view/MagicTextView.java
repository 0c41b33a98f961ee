/*
 * Draws the text twice. First the layout is drawn with the shared paint switched to a 2 dp black
 * stroke. Then the paint returns to fill, and the normal TextView drawing lays the glyphs over
 * that outline.
 */
package com.obnotro.lane.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose glyphs get a dark outline, so the gift count stays readable over video.
 */
public class MagicTextView extends AppCompatTextView {

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getLayout() != null) {
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
            paint.setColor(Color.BLACK);
            int save = canvas.save();
            // Layout coordinates start at the text area, so the canvas is shifted by the same
            // paddings that TextView applies before it draws its layout.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            getLayout().draw(canvas);
            canvas.restoreToCount(save);
            // The paint is shared with super.onDraw, so it must go back to FILL. Otherwise the
            // glyphs themselves would be drawn as outlines.
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}
