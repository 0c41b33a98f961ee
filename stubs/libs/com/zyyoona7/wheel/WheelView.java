// Stand-in for com.zyyoona7.wheel.WheelView: a wheel that holds items, scrolls them by dragging and reports the one in the middle.
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T> extends View {

    /** Rows shown: the selected one in the middle, two above and two below. */
    private static final int VISIBLE_ROWS = 5;

    private final List<T> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;
    private int selected;
    private float dragOffset;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        rowHeight = 40 * density;
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Replaces the items; the selection goes back to the first one. */
    public void setData(List<T> data) {
        this.data.clear();
        if (data != null) this.data.addAll(data);
        selected = 0;
        dragOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getSuggestedMinimumWidth();
        for (T item : data) width = Math.max(width, (int) paint.measureText(String.valueOf(item)));
        int height = (int) (rowHeight * VISIBLE_ROWS);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + (i - selected) * rowHeight + dragOffset;
            if (y < -rowHeight || y > getHeight() + rowHeight) continue;
            paint.setColor(i == selected ? Color.BLACK : Color.GRAY);
            canvas.drawText(String.valueOf(data.get(i)), x, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    /** Dragging moves the items; on release the row nearest the middle becomes the selection. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                settle(false);
                invalidate();
                return true;
            // Release only snaps to the nearest row, since this stub tracks no velocity; the
            // library's WheelView also flings.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle(true);
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves whole rows of the drag into the selection, kept within the items. */
    private void settle(boolean snap) {
        int rows = snap ? Math.round(dragOffset / rowHeight) : (int) (dragOffset / rowHeight);
        int target = Math.max(0, Math.min(data.size() - 1, selected - rows));
        dragOffset += (target - selected) * rowHeight;
        selected = target;
        dragOffset = snap ? 0 : Math.max(-rowHeight, Math.min(rowHeight, dragOffset));
    }
}
