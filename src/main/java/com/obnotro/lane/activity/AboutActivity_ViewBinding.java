/*
 * Butter Knife binding for the about screen: the constructor looks up the three required views
 * inside the source view and stores them on the target activity, and unbind nulls them again.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnotro.lane.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type; the quoted
    // field name is used in that error message.
    target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_title, "field 'topBarTitleTv'", TextView.class);
    target.topBarBackImg = Utils.findRequiredViewAsType(source, R.id.top_bar_back, "field 'topBarBackImg'", ImageView.class);
    target.vername = Utils.findRequiredViewAsType(source, R.id.vername, "field 'vername'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // Because target is nulled on the first call, a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarTitleTv = null;
    target.topBarBackImg = null;
    target.vername = null;
  }
}
