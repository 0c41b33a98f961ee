/*
 * Binds the title text and top layout fields, and routes a debounced click on the back image to
 * onBackClick. unbind clears both fields and the listener.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnotro.lane.R;

public class FindActivity_ViewBinding implements Unbinder {
  private FindActivity target;

  private View backImgView;

  public FindActivity_ViewBinding(final FindActivity target, View source) {
    this.target = target;

    View view;
    target.topTitleTv = Utils.findRequiredViewAsType(source, R.id.top_title_tv, "field 'topTitleTv'", TextView.class);
    target.toptopLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'toptopLayout'", LinearLayout.class);
    // The back image is looked up only for its listener; the activity has no field for it, so
    // backImgView alone keeps it for unbind.
    view = Utils.findRequiredView(source, R.id.top_bar_back_img, "method 'onBackClick'");
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    FindActivity target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topTitleTv = null;
    target.toptopLayout = null;

    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
