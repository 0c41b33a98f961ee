/*
 * Connects a BindPhoneActivity to its inflated layout. The constructor finds the title text view
 * and stores it in the activity, then wires the back key to the activity's onClick through a
 * debouncing listener. unbind reverses this and may run only once.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnotro.lane.R;

public class BindPhoneActivity_ViewBinding implements Unbinder {
    private BindPhoneActivity target;

    /**
     * Kept so that unbind can remove the click listener installed on the back key.
     */
    private View backKeyView;

    public BindPhoneActivity_ViewBinding(final BindPhoneActivity target, View source) {
        this.target = target;

        View view;
        target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_title_tv, "field 'topBarTitleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.back_key, "method 'onClick'");
        backKeyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        BindPhoneActivity target = this.target;
        // A second unbind finds target already null and throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBarTitleTv = null;

        backKeyView.setOnClickListener(null);
        backKeyView = null;
    }
}
