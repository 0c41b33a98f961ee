/*
 * Binds the grid and empty layout of a SelectVideoActivity and forwards clicks on its back and
 * confirm views to onClick, removing these links again in unbind(). The two clickable views have
 * no fields in the activity, so this binding keeps them to clear their listeners later.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelectVideoActivity_ViewBinding implements Unbinder {
  private SelectVideoActivity activity;
  
  private View backView;
  
  private View confirmView;
  
  public SelectVideoActivity_ViewBinding(final SelectVideoActivity target, View source) {
    this.activity = target;
    target.gridview = Utils.<GridView>findRequiredViewAsType(source, 2131296563, "field 'gridview'", GridView.class);
    target.emptyLayout = Utils.<RelativeLayout>findRequiredViewAsType(source, 2131296514, "field 'emptyLayout'", RelativeLayout.class);
    // Looked up only for its click: the description names just the method, since no field receives
    // this view.
    View view = Utils.findRequiredView(source, 2131296385, "method 'onClick'");
    this.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View param1View) {
            target.onClick(param1View);
          }
        });
    view = Utils.findRequiredView(source, 2131296921, "method 'onClick'");
    this.confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View param1View) {
            target.onClick(param1View);
          }
        });
  }
  
  @Override
  public void unbind() {
    SelectVideoActivity selectVideoActivity = this.activity;
    // A null activity means unbind already ran, and a second call throws.
    if (selectVideoActivity != null) {
      this.activity = null;
      selectVideoActivity.gridview = null;
      selectVideoActivity.emptyLayout = null;
      this.backView.setOnClickListener(null);
      this.backView = null;
      this.confirmView.setOnClickListener(null);
      this.confirmView = null;
      return;
    } 
    throw new IllegalStateException("Bindings already cleared.");
  }
}
