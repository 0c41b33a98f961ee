/*
 * Butter Knife binding for AccountVipActivity. The constructor looks up each required view in
 * source, assigns the annotated fields, and wires the back image and both plan layouts to
 * target.onClick through debounced listeners. unbind reverses this by nulling the fields and
 * listeners, and it can run only once per binding.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnotro.lane.R;

public class AccountVipActivity_ViewBinding implements Unbinder {
    private AccountVipActivity target;

    /**
     * The three clickable views are kept here so that unbind can clear their listeners.
     */
    private View rightView;

    private View leftView;

    private View backView;

    public AccountVipActivity_ViewBinding(final AccountVipActivity target, View source) {
        this.target = target;

        View view;
        target.topbarLayout = Utils.findRequiredViewAsType(source, R.id.topbar_layout, "field 'topbarLayout'", RelativeLayout.class);
        target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_title_tv, "field 'topBarTitleTv'", TextView.class);
        // The back image is both a field and a click target, so it is found once and then cast.
        // The plan layouts below are click targets only and are never stored on the activity.
        view = Utils.findRequiredView(source, R.id.top_bar_back_img, "field 'topBarBackImg' and method 'onClick'");
        target.topBarBackImg = Utils.castView(view, R.id.top_bar_back_img, "field 'topBarBackImg'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.txt_week = Utils.findRequiredViewAsType(source, R.id.txt_week, "field 'txt_week'", TextView.class);
        target.txt_month = Utils.findRequiredViewAsType(source, R.id.txt_month, "field 'txt_month'", TextView.class);
        view = Utils.findRequiredView(source, R.id.left_layout, "method 'onClick'");
        leftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.right_layout, "method 'onClick'");
        rightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AccountVipActivity target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topbarLayout = null;
        target.topBarTitleTv = null;
        target.topBarBackImg = null;
        target.txt_week = null;
        target.txt_month = null;

        backView.setOnClickListener(null);
        backView = null;
        leftView.setOnClickListener(null);
        leftView = null;
        rightView.setOnClickListener(null);
        rightView = null;
    }
}
