/*
 * Registers a listener that runs whenever a child view is attached to the RecyclerView and gives
 * that child the shared click and long-click handlers. The handlers find the child's ViewHolder
 * and pass its adapter position to the caller's listener. A static WeakHashMap keeps at most one
 * support per RecyclerView, and removeFrom drops both the map entry and the attach listener.
 */
package com.obnotro.lane.model;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Item click and long-click listeners for a RecyclerView. addTo returns the one support of that
 * view, so a click and a long-click listener can be set through two calls.
 */
public class RecycleViewItemClickSupport {

    /**
     * Keys are weak, so an entry goes once its RecyclerView is collected. The support stays
     * reachable through the attach listener that the RecyclerView holds, which is why the weak
     * value does not lose it early.
     */
    private static final Map<RecyclerView, WeakReference<RecycleViewItemClickSupport>> supports = new WeakHashMap<>();

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    /**
     * One handler is shared by all rows; the row is found from the clicked view rather than
     * captured per row.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) when the holder has
                // been removed or adapter updates are pending, and that value is passed on
                // unchanged.
                onItemClickListener.onItemClicked(recyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private final View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (onItemLongClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                // The listener's boolean is returned as it is: true consumes the long press, and
                // false lets it continue.
                return onItemLongClickListener.onItemLongClicked(recyclerView, holder.getAdapterPosition(), v);
            }
            // With no listener set, the long press is not consumed.
            return false;
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Rows attached later, such as those appearing while scrolling, get their handlers
            // here; a handler is set only if its listener exists.
            if (onItemClickListener != null) {
                view.setOnClickListener(onClickListener);
            }
            if (onItemLongClickListener != null) {
                view.setOnLongClickListener(onLongClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    private RecycleViewItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static RecycleViewItemClickSupport addTo(RecyclerView view) {
        // A live support is reused, so a second addTo on the same view returns the same object
        // with its listeners.
        WeakReference<RecycleViewItemClickSupport> ref = supports.get(view);
        RecycleViewItemClickSupport support = ref != null ? ref.get() : null;
        if (support == null) {
            support = new RecycleViewItemClickSupport(view);
            supports.put(view, new WeakReference<>(support));
        }
        return support;
    }

    public static RecycleViewItemClickSupport removeFrom(RecyclerView view) {
        WeakReference<RecycleViewItemClickSupport> ref = supports.remove(view);
        RecycleViewItemClickSupport support = ref != null ? ref.get() : null;
        if (support != null) {
            // Removing the attach listener stops rows attached afterwards from getting the
            // handlers.
            view.removeOnChildAttachStateChangeListener(support.attachListener);
        }
        return support;
    }

    public RecycleViewItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        // Children that are already attached will not pass through the attach listener again, so
        // they get the handler here.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            recyclerView.getChildAt(i).setOnClickListener(onClickListener);
        }
        return this;
    }

    public RecycleViewItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            recyclerView.getChildAt(i).setOnLongClickListener(onLongClickListener);
        }
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
    }
}
