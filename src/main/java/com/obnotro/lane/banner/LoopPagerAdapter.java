/*
 * Base adapter that makes a ViewPager loop over N real items. For N above 1 it pages over N+2
 * slots: a copy of the last item, the N items, then a copy of the first. When a scroll settles on
 * either copy, the pager jumps without animation to the matching real slot. The adapter also posts
 * itself as a Runnable on the main-thread Handler to advance one page every interval. It stops on
 * touch down and restarts on touch up. Subclasses supply the data, page views and a selection
 * callback, and must call notifyDataSetChanged after their data changes.
 */
package com.obnotro.lane.banner;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class LoopPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, View.OnTouchListener, Runnable {
    /**
     * Auto-advance delay in milliseconds.
     */
    private int interval = 5000;
    private boolean autoPlaying = false;
    /**
     * Number of remaining getItemPosition calls that should answer POSITION_NONE while a refresh
     * is being notified.
     */
    private int pendingRefresh;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List items = new ArrayList();
    /**
     * One cached page per slot, null until the slot is first instantiated; it is indexed by pager
     * slot, not by real position.
     */
    private final List<View> views = new LinkedList();
    private final ViewPager pager;

    public abstract Object getItem(int position);

    public abstract int getRealCount();

    // convertView is null when the view has to be inflated;
    // the implementation then binds the data to it
    public abstract View createView(int position, View convertView, ViewGroup parent);

    public abstract void onItemSelected(int position);

    /**
     * @param pager The ViewPager containing this pager.
     */
    public LoopPagerAdapter(ViewPager pager) {
        this.pager = pager;
        // This replaces any earlier touch listener on the pager; onTouch returns false, so the
        // pager still receives swipes.
        this.pager.setOnTouchListener(this);
    }

    private void scheduleNext() {
        handler.postDelayed(this, interval);
    }

    public void start() {
        // The autoPlaying guard keeps this Runnable from being posted twice.
        if (!autoPlaying) {
            scheduleNext();
            autoPlaying = true;
        }
    }

    public void stop() {
        if (autoPlaying) {
            handler.removeCallbacks(this);
            autoPlaying = false;
        }
    }

    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public final int getCount() {
        return items.size();
    }

    public final int getItemPosition(Object object) {
        // after a data change, report the pages as changed so they are re-created
        if (pendingRefresh > 0) {
            pendingRefresh -= 1;
            return PagerAdapter.POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Example with 3 real items and 5 slots: slot 0 maps to real 2, slots 1 to 3 map to 0 to 2,
     * and slot 4 maps to 0. With one item, slot 0 maps to real 0.
     */
    public final Object instantiateItem(ViewGroup container, int position) {
        // map the position in the view-pager
        //  to the position in the real data
        int realPosition = position != 0
                ? position != items.size() - 1
                ? position > 0 && position < items.size() - 1
                ? position - 1
                : 0
                : 0
                : getRealCount() - 1;

        // A cached view is reused as is, so createView is only reached here with a null
        // convertView.
        if (views.get(position) == null) {
            views.set(position, createView(realPosition, views.get(position), container));
        }
        container.addView(views.get(position));

        return views.get(position);
    }

    public void notifyDataSetChanged() {
        int realCount = getRealCount();

        // With no real items it returns before clearing anything, so the old slots stay and the
        // pager is not notified.
        if (realCount <= 0) {
            return;
        }

        // Items and cached views are rebuilt on every data change.
        items.clear();
        views.clear();

        // A single item gets one slot and no wraparound copies.
        if (realCount == 1) {
            if (realCount != items.size()) {
                items.clear();
                items.add(getItem(0));
            }

            if (realCount != views.size()) {
                views.clear();
                views.add(null);
            }
        } else if (realCount > 1) {
            // Example with items A, B, C: the slots become C, A, B, C, A.
            if (realCount + 2 != items.size()) {
                items.clear();
                items.add(getItem(realCount - 1));

                for (int i = 0; i < realCount; i++) {
                    items.add(getItem(i));
                }

                items.add(getItem(0));
            }

            if (realCount + 2 != views.size()) {
                views.clear();

                for (int i = 0; i < items.size(); i++) {
                    views.add(null);
                }
            }
        }

        // Set before notifying. getItemPosition calls made while notifying answer
        // POSITION_NONE; the counter is cleared afterwards.
        pendingRefresh = getCount();

        super.notifyDataSetChanged();

        pendingRefresh = 0;

        // Starts on slot 1, the first real item, instead of the leading copy; this is skipped when
        // there is only one slot.
        if (pager.getCurrentItem() == 0
                && getCount() != 1) {
            pager.setCurrentItem(1, false);
        }

        // Stopping and then starting clears any pending advance and restarts the full interval.
        stop();

        start();
    }

    public final void onPageScrollStateChanged(int state) {
        // State 0 is the idle state. More than 3 slots means at least two real items. Example with
        // 3 items: settling on slot 0 jumps to slot 3, and settling on slot 4 jumps to slot 1.
        if (state == 0
                && items.size() > 3) {
            if (pager.getCurrentItem() == 0) {
                pager.setCurrentItem(items.size() - 2, false);
            } else if (pager.getCurrentItem() == items.size() - 1) {
                pager.setCurrentItem(1, false);
            }
        }
    }

    public final void onPageScrolled(int position, float position0ffset, int position0ffsetPixels) {
        // no-op
    }

    public final void onPageSelected(int position) {
        // Copy slots are not reported, so onItemSelected only receives real indexes from 0 to N
        // minus 1.
        if (position > 0
                && position < items.size() - 1) {
            onItemSelected(position - 1);
        }
    }

    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            stop();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            start();
        }

        // Returning false leaves the touch for the pager to handle as usual.
        return false;
    }

    @Override
    public final void run() {
        // Example with 3 items: slot 1 goes to 2 and 2 goes to 3, while slot 3 goes straight back
        // to slot 1 instead of passing through the trailing copy.
        int position = pager.getCurrentItem();

        if (position > 0
                && position < items.size() - 1) {
            position += 1;

            if (position == items.size() - 1) {
                position = 1;
            }

            pager.setCurrentItem(position, true);

            // The next advance is scheduled only from this branch, so when the pager sits on a
            // copy or on the single slot, nothing is advanced or rescheduled.
            scheduleNext();
        }
    }
}
