/*
 * Binds ListViewActivity's views from a source view and sends clicks on the back image to
 * backKeyPress through a debouncing listener. The constructor fills the target's fields, and
 * unbind nulls them and removes the click listener. unbind works once; a second call throws
 * because target has already been cleared.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnotro.lane.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnotro.lane.view.PinyinSideBar;

public class ListViewActivity_ViewBinding implements Unbinder {
  private ListViewActivity target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View backImgView;

  public ListViewActivity_ViewBinding(final ListViewActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when the view is missing or has
    // the wrong type.
    target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_title_tv, "field 'topBarTitleTv'", TextView.class);
    // One lookup serves both the field and the click binding, so the message names both of them.
    view = Utils.findRequiredView(source, R.id.top_bar_back_img, "field 'topBarBackImg' and method 'backKeyPress'");
    target.topBarBackImg = Utils.castView(view, R.id.top_bar_back_img, "field 'topBarBackImg'", ImageView.class);
    backImgView = view;
    // The debouncing listener passes repeated rapid clicks through only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backKeyPress();
      }
    });
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.tipText = Utils.findRequiredViewAsType(source, R.id.tipText, "field 'tipText'", TextView.class);
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", PinyinSideBar.class);
  }

  @Override
  public void unbind() {
    ListViewActivity target = this.target;
    // Clearing target marks the binding as used, so repeated unbinds fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarTitleTv = null;
    target.topBarBackImg = null;
    target.listview = null;
    target.tipText = null;
    target.bar = null;

    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
