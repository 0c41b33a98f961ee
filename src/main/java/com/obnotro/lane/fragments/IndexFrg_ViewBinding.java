/*
 * Attaches IndexFrg's onViewClick to the search button and badge icon found in the given root,
 * using debouncing listeners, and detaches them again in unbind.
 */
package com.obnotro.lane.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnotro.lane.R;

public class IndexFrg_ViewBinding implements Unbinder {
  private IndexFrg target;

  /**
   * Both views are kept only so unbind can remove their listeners.
   */
  private View view2131297029;

  private View view2131296389;

  public IndexFrg_ViewBinding(final IndexFrg target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from source; the string describes this binding in that error.
    view = Utils.findRequiredView(source, R.id.id_search_btn, "method 'onViewClick'");
    view2131297029 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_badge_icon, "method 'onViewClick'");
    view2131296389 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131297029.setOnClickListener(null);
    view2131297029 = null;
    view2131296389.setOnClickListener(null);
    view2131296389 = null;
  }
}
