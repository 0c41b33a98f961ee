/*
 * Wires the view fields and click handlers of a SearchActivity to views under a root view, and
 * undoes this in unbind(). Plain fields are looked up and cast in one step. The back image, the
 * right top-bar text and the empty layout are first found as Views, then cast into their fields,
 * kept in this binding and given a listener that forwards clicks to clickEvent. unbind() nulls the
 * activity's fields, removes those three listeners and throws if called twice.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity activity;
  
  /**
   * The three clickable views are held here so that unbind can remove their listeners after the
   * activity's fields are nulled.
   */
  private View topBarBackView;
  
  private View topBarRightView;
  
  private View emptyLayoutView;
  
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.activity = target;
    target.iconSearch = Utils.<ImageView>findRequiredViewAsType(source, 2131296582, "field 'iconSearch'", ImageView.class);
    target.searchEdit = Utils.<EditText>findRequiredViewAsType(source, 2131296897, "field 'searchEdit'", EditText.class);
    target.searchLayout = Utils.<RelativeLayout>findRequiredViewAsType(source, 2131296898, "field 'searchLayout'", RelativeLayout.class);
    // The description names both the field and the method, so a missing view reports everything
    // that depends on it; castView then checks the type separately.
    View view = Utils.findRequiredView(source, 2131297029, "field 'topBarBackImg' and method 'clickEvent'");
    target.topBarBackImg = Utils.castView(view, 2131297029, "field 'topBarBackImg'", ImageView.class);
    this.topBarBackView = view;
    // Butter Knife's debouncing listener ignores a second click until the first has been
    // dispatched, so a quick double tap does not run clickEvent twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View param1View) {
            target.clickEvent(param1View);
          }
        });
    view = Utils.findRequiredView(source, 2131297031, "field 'topBarRightTv' and method 'clickEvent'");
    target.topBarRightTv = Utils.castView(view, 2131297031, "field 'topBarRightTv'", TextView.class);
    this.topBarRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View param1View) {
            target.clickEvent(param1View);
          }
        });
    target.searchRecycle = Utils.<RecyclerView>findRequiredViewAsType(source, 2131296899, "field 'searchRecycle'", RecyclerView.class);
    view = Utils.findRequiredView(source, 2131296514, "field 'emptyLayout' and method 'clickEvent'");
    target.emptyLayout = Utils.castView(view, 2131296514, "field 'emptyLayout'", LinearLayout.class);
    this.emptyLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View param1View) {
            target.clickEvent(param1View);
          }
        });
    target.ly_history_content = Utils.<FlexboxLayout>findRequiredViewAsType(source, 2131296716, "field 'ly_history_content'", FlexboxLayout.class);
    target.llEmpty = Utils.<LinearLayout>findRequiredViewAsType(source, 2131296694, "field 'llEmpty'", LinearLayout.class);
    target.ly_bg = Utils.<RelativeLayout>findRequiredViewAsType(source, 2131296712, "field 'ly_bg'", RelativeLayout.class);
    target.rv_video = Utils.<RecyclerView>findRequiredViewAsType(source, 2131296884, "field 'rv_video'", RecyclerView.class);
  }
  
  @Override
  public void unbind() {
    SearchActivity searchActivity = this.activity;
    // A non-null activity means the bindings are live; it is nulled first, so a second unbind
    // reaches the exception below.
    if (searchActivity != null) {
      this.activity = null;
      searchActivity.iconSearch = null;
      searchActivity.searchEdit = null;
      searchActivity.searchLayout = null;
      searchActivity.topBarBackImg = null;
      searchActivity.topBarRightTv = null;
      searchActivity.searchRecycle = null;
      searchActivity.emptyLayout = null;
      searchActivity.ly_history_content = null;
      searchActivity.llEmpty = null;
      searchActivity.ly_bg = null;
      searchActivity.rv_video = null;
      // The listeners are removed through the views held in this binding, because the activity's
      // fields were already nulled above.
      this.topBarBackView.setOnClickListener(null);
      this.topBarBackView = null;
      this.topBarRightView.setOnClickListener(null);
      this.topBarRightView = null;
      this.emptyLayoutView.setOnClickListener(null);
      this.emptyLayoutView = null;
      return;
    } 
    throw new IllegalStateException("Bindings already cleared.");
  }
}
