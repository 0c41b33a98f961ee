/*
 * Connects PaySelectActivity's annotated fields to the views inside a source view, and routes
 * clicks on the back and top-right images to its onClick. The constructor looks up every view by
 * id and fails when a required one is missing. unbind reverses this and may run only once.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnotro.lane.R;

public class PaySelectActivity_ViewBinding implements Unbinder {
  private PaySelectActivity target;

  /**
   * Kept so that unbind can remove the click listener it attached.
   */
  private View topBarBackImgView;

  private View topRightImgView;

  public PaySelectActivity_ViewBinding(final PaySelectActivity target, View source) {
    this.target = target;

    // Reused for the two clickable views, which need both a field and a listener.
    View view;
    target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_title_tv, "field 'topBarTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.top_bar_back_img, "field 'topBarBackImg' and method 'onClick'");
    target.topBarBackImg = Utils.castView(view, R.id.top_bar_back_img, "field 'topBarBackImg'", ImageView.class);
    topBarBackImgView = view;
    // The debouncing listener collapses rapid repeated taps into a single onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.topBarRightTv = Utils.findRequiredViewAsType(source, R.id.top_bar_right_tv, "field 'topBarRightTv'", TextView.class);
    target.topbarLayout = Utils.findRequiredViewAsType(source, R.id.topbar_layout, "field 'topbarLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.top_right_img, "field 'topRightImg' and method 'onClick'");
    target.topRightImg = Utils.castView(view, R.id.top_right_img, "field 'topRightImg'", ImageView.class);
    topRightImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvDiamond = Utils.findRequiredViewAsType(source, R.id.tv_diamond, "field 'tvDiamond'", TextView.class);
    target.tvFree = Utils.findRequiredViewAsType(source, R.id.tv_free, "field 'tvFree'", TextView.class);
    target.tvTopUp = Utils.findRequiredViewAsType(source, R.id.tvTopUp, "field 'tvTopUp'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PaySelectActivity target = this.target;
    // A second unbind call throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarTitleTv = null;
    target.topBarBackImg = null;
    target.topBarRightTv = null;
    target.topbarLayout = null;
    target.topRightImg = null;
    target.ivIcon = null;
    target.tvDiamond = null;
    target.tvFree = null;
    target.tvTopUp = null;
    target.recyclerView = null;

    // Removing the listeners stops the views from holding a reference to the activity after
    // unbind.
    topBarBackImgView.setOnClickListener(null);
    topBarBackImgView = null;
    topRightImgView.setOnClickListener(null);
    topRightImgView = null;
  }
}
