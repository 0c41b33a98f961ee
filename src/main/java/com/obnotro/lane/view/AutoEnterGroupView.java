/*
 * Arranges child views left to right in rows, starting a new row when the next child would reach
 * the usable width. onMeasure walks the children once to sum the row heights, and onLayout walks
 * them again with the measured sizes to place each one. Both gaps are kept in dp and turned into
 * pixels by dip2px with the density read at construction.
 */
package com.obnotro.lane.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AutoEnterGroupView extends LinearLayout {

    /**
     * Gaps in dp, zero until a setter runs; each use converts them with dip2px.
     */
    private int horizontalSpace;
    private int verticalSpace;

    /**
     * Read once at construction; reported as the width whenever the parent does not fix it
     * exactly.
     */
    private int mScreenWidth;
    private float mDensity;

    public AutoEnterGroupView(Context context) {
        this(context, null);
    }

    public AutoEnterGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        mDensity = context.getResources().getDisplayMetrics().density;

    }

    /**
     * Rounds to the nearest pixel, e.g. 8dp at density 2.75 gives 22.0 + 0.5 = 22.5, cast to 22.
     */
    private int dip2px(float dpValue) {
        return (int) (dpValue * mDensity + 0.5f);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // countLength is the left edge of the current child and lineHeight the tallest child of
        // the current row.
        int countLength = getPaddingLeft();
        int lineHeight = 0;
        int currentLineTop = getPaddingTop();
        int childNum = getChildCount();
        for (int i = 0; i < childNum; i++) {
            View childView = getChildAt(i);
            if (i > 0) {
                lineHeight = getChildAt(i - 1).getMeasuredHeight() > lineHeight ? getChildAt(i - 1).getMeasuredHeight() : lineHeight;
                // Padding 10, previous width 100, zero gap: the next left edge is 10 + 100 + 0 +
                // 50 = 160.
                countLength += getChildAt(i - 1).getMeasuredWidth() + dip2px(horizontalSpace) + 50;
                // The wrap check runs after the previous child's height is added, so a new row
                // starts at height 0.
                if (childView.getMeasuredWidth() + countLength >= getWidth() - getPaddingRight() - getPaddingLeft()) {
                    countLength = getPaddingLeft();
                    currentLineTop += lineHeight + dip2px(verticalSpace);
                    lineHeight = 0;
                }
            }
            boolean isTextView = childView instanceof TextView;
            if (isTextView) {
                ((TextView) childView).setGravity(Gravity.CENTER);
            }
            // The right edge adds the same 50 that the advance used.
            childView.layout(countLength, currentLineTop, countLength + childView.getMeasuredWidth() + 50, currentLineTop + childView.getMeasuredHeight());
            if (isTextView) {
                ((TextView) childView).setGravity(Gravity.CENTER);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Despite its name, sizeWidth holds the width mode.
        int sizeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int sizeMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int childNum = getChildCount();
        int width = 0;
        int height = 0;
        int currentWidth = getPaddingLeft();
        int currentHeight = 0;
        for (int i = 0; i < childNum; i++) {
            View childView = getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            // Each child's width here also adds the gap, its own padding and 50.
            int childWidth = childView.getMeasuredWidth() + dip2px(horizontalSpace) + childView.getPaddingLeft() + childView.getPaddingRight() + 50;
            // A child that does not fit starts the next row, as onLayout places it.
            if (i > 0 && currentWidth + childWidth >= widthSize - getPaddingRight() - getPaddingLeft()) {
                currentWidth = getPaddingLeft();
                height += (currentHeight + dip2px(verticalSpace));
                currentHeight = 0;
            }
            currentHeight = currentHeight > childView.getMeasuredHeight() + childView.getPaddingTop() + childView.getPaddingBottom() ? currentHeight : (childView.getMeasuredHeight() + childView.getPaddingTop() + childView.getPaddingBottom());
            currentWidth += childWidth;
        }
        // The last row never wraps, so its height is added after the loop.
        height += currentHeight;
        width = sizeWidth == MeasureSpec.EXACTLY ? widthSize : mScreenWidth;
        // Padding is added only when the height is not fixed exactly.
        height = sizeMode == MeasureSpec.EXACTLY ? heightSize : (height + getPaddingBottom() + getPaddingTop());
        setMeasuredDimension(width + 50, height);
    }

    /**
     * Neither setter requests a layout, so a change shows on the next pass.
     */
    public void setHorizontalSpace(int space) {
        horizontalSpace = space;
    }

    public void setVerticalSpace(int space) {
        verticalSpace = space;
    }

}
