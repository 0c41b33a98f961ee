/*
 * Connects the activity's view fields to the views in the inflated layout and disconnects them
 * again. The constructor looks up each id and casts it to the field's type, every lookup being
 * required. unbind nulls the fields and drops the activity reference, so a second unbind throws
 * IllegalStateException.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnotro.lane.R;

public class VipActivity_ViewBinding implements Unbinder {
    private VipActivity activity;

    /**
     * The field-name strings only label the failure reported when a required view is missing or of
     * the wrong type.
     */
    public VipActivity_ViewBinding(VipActivity activity, View view) {
        this.activity = activity;
        activity.iv_profile = Utils.findRequiredViewAsType(view, R.id.iv_profile, "field 'iv_profile'", ImageView.class);
        activity.memeTv = Utils.findRequiredViewAsType(view, R.id.memeTv, "field 'memeTv'", TextView.class);
        activity.memeIDTv = Utils.findRequiredViewAsType(view, R.id.memeIDTv, "field 'memeIDTv'", TextView.class);
        activity.topBarTitleTv = Utils.findRequiredViewAsType(view, 2131297032, "field 'topBarTitleTv'", TextView.class);
        activity.top_bar_backImg = Utils.findRequiredViewAsType(view, 2131297029, "field 'top_bar_backImg'", ImageView.class);
        activity.iv_vip_leave = Utils.findRequiredViewAsType(view, R.id.iv_vip_leave, "field 'iv_vip_leave'", ImageView.class);
        activity.rvPay = Utils.findRequiredViewAsType(view, R.id.rv_pay, "field 'rvPay'", RecyclerView.class);
        activity.tv_endTime = Utils.findRequiredViewAsType(view, R.id.tv_endTime, "field 'tv_endTime'", TextView.class);
    }

    @Override
    public void unbind() {
        VipActivity target = this.activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing the reference before the fields makes any later unbind hit the guard above.
            this.activity = null;
            target.iv_profile = null;
            target.memeTv = null;
            target.memeIDTv = null;
            target.topBarTitleTv = null;
            target.top_bar_backImg = null;
            target.iv_vip_leave = null;
            target.rvPay = null;
            target.tv_endTime = null;
        }
    }
}
