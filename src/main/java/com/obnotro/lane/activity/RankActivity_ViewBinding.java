/*
 * Binds RankActivity's list view and routes taps on the top bar back image to the activity's
 * onClick; both views are required, so a layout without either id fails while binding. unbind may
 * run once: it clears the list field and removes the back listener, and a second call throws.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnotro.lane.R;

public class RankActivity_ViewBinding implements Unbinder {
  private RankActivity target;

  private View viewTopBarBackImg;

  public RankActivity_ViewBinding(final RankActivity target, View source) {
    this.target = target;

    View view;
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    view = Utils.findRequiredView(source, R.id.top_bar_backImg, "method 'onClick'");
    viewTopBarBackImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RankActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;

    viewTopBarBackImg.setOnClickListener(null);
    viewTopBarBackImg = null;
  }
}
