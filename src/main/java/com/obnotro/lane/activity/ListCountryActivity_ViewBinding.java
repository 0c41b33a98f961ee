/*
 * Binds the title, back image and list of the country picker layout to a ListCountryActivity, and
 * routes back image clicks to its backKeyPress. unbind nulls the fields, removes that listener and
 * throws if called twice.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnotro.lane.R;

public class ListCountryActivity_ViewBinding implements Unbinder {
  private ListCountryActivity target;

  /**
   * Held so that unbind can clear the listener on the back image.
   */
  private View backView;

  public ListCountryActivity_ViewBinding(final ListCountryActivity target, View source) {
    this.target = target;

    View view;
    target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_title_tv, "field 'topBarTitleTv'", TextView.class);
    // The raw View is kept because it serves both as the typed field and as the listener host.
    view = Utils.findRequiredView(source, R.id.top_bar_back_img, "field 'topBarBackImg' and method 'backKeyPress'");
    target.topBarBackImg = Utils.castView(view, R.id.top_bar_back_img, "field 'topBarBackImg'", ImageView.class);
    backView = view;
    // Clicks reach backKeyPress through ButterKnife's debouncing wrapper rather than a plain
    // listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backKeyPress();
      }
    });
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
  }

  @Override
  public void unbind() {
    ListCountryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarTitleTv = null;
    target.topBarBackImg = null;
    target.listview = null;

    // Clearing the listener drops the anonymous class that references the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
