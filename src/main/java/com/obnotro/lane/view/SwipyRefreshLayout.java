/*
 * Wraps one scrolling child plus its own ProgressBar spinner. onInterceptTouchEvent and
 * onTouchEvent share detect, which records the down position and sets pulling to TOP or BOTTOM
 * once a move passes the touch slop toward an edge the child cannot scroll past. During a pull,
 * each move shifts the child by half the finger travel. On release the child springs back; if the
 * pull reached the trigger distance, the spinner moves to that edge, refreshing turns on and the
 * listener is told the edge. No new pull starts while refreshing.
 */
package com.obnotro.lane.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh around one scrolling child, from the top, the bottom or both
 * (the default). Pulling past the trigger distance at an edge the child cannot scroll beyond shows
 * the spinner there and reports that edge; the host ends it with setRefreshing(false).
 */
public class SwipyRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    private final ProgressBar progress;
    private final int touchSlop;
    /**
     * Release distance of 64 dp. It is compared against the halved offset, so the finger has to
     * travel about 128 dp.
     */
    private final float trigger;
    private SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.BOTH;
    /**
     * Edge of the pull in progress, or null. It is cleared on each down and on release.
     */
    private SwipyRefreshLayoutDirection pulling;
    private OnRefreshListener listener;
    private boolean refreshing;
    /**
     * Y of the last down, the origin for both the slop test and the drag offset.
     */
    private float downY;

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = 64 * context.getResources().getDisplayMetrics().density;
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        // Added in the constructor, before any inflated children, so it sits underneath them until
        // setRefreshing brings it to the front.
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    /**
     * The scrolling child: the first child other than the spinner.
     */
    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != progress) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public void setDirection(SwipyRefreshLayoutDirection direction) {
        this.direction = direction;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        progress.setVisibility(refreshing ? VISIBLE : GONE);
        if (refreshing) {
            progress.bringToFront();
        }
    }

    private boolean allows(SwipyRefreshLayoutDirection edge) {
        // With direction TOP, only downward pulls at the top start; BOTH allows either edge.
        return direction == SwipyRefreshLayoutDirection.BOTH || direction == edge;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return detect(ev);
    }

    /**
     * Starts a pull when a move goes past the touch slop towards an allowed edge that the child
     * cannot scroll beyond.
     */
    private boolean detect(MotionEvent ev) {
        View target = target();
        // No pull starts while disabled, while refreshing or without a child. Returning false
        // leaves the events to the child.
        if (!isEnabled() || refreshing || target == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            // canScrollVertically(-1) being false means the child is at its top. Example: with a
            // 16 px slop, a 20 px downward move there starts a TOP pull.
            if (dy > touchSlop && allows(SwipyRefreshLayoutDirection.TOP) && !target.canScrollVertically(-1)) {
                pulling = SwipyRefreshLayoutDirection.TOP;
            } else if (dy < -touchSlop && allows(SwipyRefreshLayoutDirection.BOTTOM) && !target.canScrollVertically(1)) {
                pulling = SwipyRefreshLayoutDirection.BOTTOM;
            }
        }
        // True once a pull starts, so the intercept takes the rest of the gesture away from the
        // child.
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events arrive here either after the intercept or because no child consumed the down.
        // detect runs again so that such a gesture can still become a pull.
        if (pulling == null && !detect(ev)) {
            // Claims a down that no child took, so the moves that follow come here.
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled() && !refreshing;
        }
        View target = target();
        float offset = (ev.getY() - downY) / 2;
        // Halved for resistance, then clamped to the pull's direction. For example, 300 px down in
        // a TOP pull gives 150, and moving back above the down point gives 0.
        offset = pulling == SwipyRefreshLayoutDirection.TOP ? Math.max(0, offset) : Math.min(0, offset);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                target.setTranslationY(offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                target.animate().translationY(0).setDuration(200).start();
                SwipyRefreshLayoutDirection edge = pulling;
                pulling = null;
                // Only an UP that reached the trigger starts a refresh; CANCEL always just springs
                // back. Example: 64 dp at density 3 is 192 px, so the finger must travel 384 px.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset) >= trigger) {
                    ((LayoutParams) progress.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL
                            | (edge == SwipyRefreshLayoutDirection.TOP ? Gravity.TOP : Gravity.BOTTOM);
                    // The gravity chooses the edge where the spinner shows. requestLayout applies
                    // the changed parameters.
                    progress.requestLayout();
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh(edge);
                    }
                }
                break;
        }
        // Every event is consumed while a pull is in progress.
        return true;
    }
}
