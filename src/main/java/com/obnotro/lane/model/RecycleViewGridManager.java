/*
 * Overrides the query RecyclerView makes before it scrolls vertically, so changing the flag takes
 * effect on the next drag or fling.
 */
package com.obnotro.lane.model;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * GridLayoutManager whose vertical scrolling can be switched off.
 */
public class RecycleViewGridManager extends GridLayoutManager {

    private boolean scrollEnabled = true;

    public RecycleViewGridManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold, so a false flag blocks vertical scrolling even in a vertical
        // grid.
        return scrollEnabled && super.canScrollVertically();
    }
}
