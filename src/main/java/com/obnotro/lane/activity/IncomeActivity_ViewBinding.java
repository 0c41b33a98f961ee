/*
 * Assigns the twelve view fields of IncomeActivity from the inflated layout and nulls them again
 * in unbind. No listeners are attached here; the back image's click is set in the activity's
 * initEvent.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnotro.lane.R;

public class IncomeActivity_ViewBinding implements Unbinder {
  private IncomeActivity target;

  public IncomeActivity_ViewBinding(IncomeActivity target, View source) {
    this.target = target;

    // Each findRequiredViewAsType throws if the id is absent or the view has another type, so the
    // layout must contain all of these ids.
    target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_title_tv, "field 'topBarTitleTv'", TextView.class);
    target.topBarBackImg = Utils.findRequiredViewAsType(source, R.id.top_bar_back_img, "field 'topBarBackImg'", ImageView.class);
    target.callIncomeTv = Utils.findRequiredViewAsType(source, R.id.tv_call, "field 'callIncomeTv'", TextView.class);
    target.giftIncomeTv = Utils.findRequiredViewAsType(source, R.id.tv_gift, "field 'giftIncomeTv'", TextView.class);
    target.totalTv = Utils.findRequiredViewAsType(source, R.id.tv_bb, "field 'totalTv'", TextView.class);
    target.takeOutTotalTv = Utils.findRequiredViewAsType(source, R.id.tv_takeOutTotal, "field 'takeOutTotalTv'", TextView.class);
    target.shareTv = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'shareTv'", TextView.class);
    target.chargeIncomeTv = Utils.findRequiredViewAsType(source, R.id.tv_charge, "field 'chargeIncomeTv'", TextView.class);
    target.chargeIncomeLayout = Utils.findRequiredViewAsType(source, R.id.charge_income_layout, "field 'chargeIncomeLayout'", LinearLayout.class);
    target.topbarLayout = Utils.findRequiredViewAsType(source, R.id.topbar_layout, "field 'topbarLayout'", RelativeLayout.class);
    target.ly_month = Utils.findRequiredViewAsType(source, R.id.ly_month, "field 'ly_month'", CardView.class);
    // arrayFilteringNull builds txt_month from the two month views, leaving out nulls. Both
    // lookups are required, so both views are present, and showFund relies on indices 0 and 1.
    target.txt_month = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.txt_month_0, "field 'txt_month'", TextView.class), Utils.findRequiredViewAsType(source, R.id.txt_month_1, "field 'txt_month'", TextView.class));
  }

  @Override
  public void unbind() {
    IncomeActivity target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarTitleTv = null;
    target.topBarBackImg = null;
    target.callIncomeTv = null;
    target.giftIncomeTv = null;
    target.totalTv = null;
    target.takeOutTotalTv = null;
    target.shareTv = null;
    target.chargeIncomeTv = null;
    target.chargeIncomeLayout = null;
    target.topbarLayout = null;
    target.ly_month = null;
    target.txt_month = null;
  }
}
