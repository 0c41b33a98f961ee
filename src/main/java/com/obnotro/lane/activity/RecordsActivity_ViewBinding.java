/*
 * Binds the view fields of a RecordsActivity to views under a root view, and clears them again on
 * unbind. The constructor looks up each required view by id and casts it to the field's type.
 * unbind() nulls every bound field and refuses a second call.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnotro.lane.view.SwipyRefreshLayout;

public class RecordsActivity_ViewBinding implements Unbinder {
  /**
   * Target of the bindings, set in the constructor and nulled by unbind(); a null value here marks
   * the bindings as already cleared.
   */
  private RecordsActivity activity;

  public RecordsActivity_ViewBinding(RecordsActivity paramRecordsActivity, View paramView) {
    this.activity = paramRecordsActivity;
    // Each lookup is required: Utils.findRequiredViewAsType throws if the id is absent under
    // paramView or the view has another type, and the quoted field name goes into the error
    // message.
    paramRecordsActivity.top_bar_rightTv = Utils.findRequiredViewAsType(paramView, 2131297031, "field 'top_bar_rightTv'", TextView.class);
    paramRecordsActivity.top_bar_titleTv = Utils.findRequiredViewAsType(paramView, 2131297032, "field 'top_bar_titleTv'", TextView.class);
    paramRecordsActivity.rv_records = Utils.findRequiredViewAsType(paramView, 2131296883, "field 'rv_records'", RecyclerView.class);
    paramRecordsActivity.swipyRefreshLayout = Utils.findRequiredViewAsType(paramView, 2131296973, "field 'swipyRefreshLayout'", SwipyRefreshLayout.class);
    paramRecordsActivity.top_bar_backImg = Utils.findRequiredViewAsType(paramView, 2131297029, "field 'top_bar_backImg'", ImageView.class);
    paramRecordsActivity.ementy = Utils.findRequiredViewAsType(paramView, 2131296512, "field 'ementy'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RecordsActivity recordsActivity = this.activity;
    if (recordsActivity != null) {
      // The target is nulled before the fields, so a repeated unbind() reaches the exception below
      // instead of clearing fields twice.
      this.activity = null;
      recordsActivity.top_bar_rightTv = null;
      recordsActivity.top_bar_titleTv = null;
      recordsActivity.rv_records = null;
      recordsActivity.swipyRefreshLayout = null;
      recordsActivity.top_bar_backImg = null;
      recordsActivity.ementy = null;
      return;
    } 
    throw new IllegalStateException("Bindings already cleared.");
  }
}
