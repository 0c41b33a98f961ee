/*
 * Connects a ChargeActivity to its layout. The constructor finds the title, back key, spinner and
 * confirm layout by id and writes them into the activity's fields. It also attaches debouncing
 * click listeners that call backKeyPress and confirmClick. unbind may run only once; it nulls
 * those fields and removes both listeners.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnotro.lane.R;

public class ChargeActivity_ViewBinding implements Unbinder {
    private ChargeActivity target;

    /**
     * Clicked views are kept here, apart from the activity fields, so that unbind can still clear
     * their listeners after those fields are nulled.
     */
    private View backKeyView;

    private View confirmLayoutView;

    public ChargeActivity_ViewBinding(final ChargeActivity target, View source) {
        this.target = target;

        View view;
        target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_title_tv, "field 'topBarTitleTv'", TextView.class);
        // This view is both a field and a click target, so it is found once as a plain View and
        // then cast to ImageView for the field.
        view = Utils.findRequiredView(source, R.id.back_key, "field 'topBarBackImg' and method 'backKeyPress'");
        target.topBarBackImg = Utils.castView(view, R.id.back_key, "field 'topBarBackImg'", ImageView.class);
        backKeyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backKeyPress();
            }
        });
        target.chargeSpinner = Utils.findRequiredViewAsType(source, R.id.Spinner, "field 'chargeSpinner'", android.widget.Spinner.class);
        view = Utils.findRequiredView(source, R.id.confirmLayout, "field 'confirmLayout' and method 'confirmClick'");
        target.confirmLayout = Utils.castView(view, R.id.confirmLayout, "field 'confirmLayout'", LinearLayout.class);
        confirmLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirmClick();
            }
        });
    }

    @Override
    public void unbind() {
        ChargeActivity target = this.target;
        // Calling unbind a second time throws here, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBarTitleTv = null;
        target.topBarBackImg = null;
        target.chargeSpinner = null;
        target.confirmLayout = null;

        backKeyView.setOnClickListener(null);
        backKeyView = null;
        confirmLayoutView.setOnClickListener(null);
        confirmLayoutView = null;
    }
}
