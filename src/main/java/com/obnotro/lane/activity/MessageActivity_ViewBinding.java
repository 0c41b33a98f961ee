/*
 * Binds MessageActivity's five view fields to their views in the source layout by id, casting each
 * one to its declared type, and clears them again on unbind. No click listeners are attached here.
 * unbind can run only once: a second call finds target null and throws IllegalStateException.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnotro.lane.R;
import com.obnotro.lane.view.SwipyRefreshLayout;

public class MessageActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated call is detected.
   */
  private MessageActivity target;

  public MessageActivity_ViewBinding(MessageActivity target, View source) {
    this.target = target;

    target.topTitleTv = Utils.findRequiredViewAsType(source, R.id.id_title, "field 'topTitleTv'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.id_message_list, "field 'recyclerView'", RecyclerView.class);
    target.swipyRefreshLayout = Utils.findRequiredViewAsType(source, R.id.id_refresh, "field 'swipyRefreshLayout'", SwipyRefreshLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.id_empty_layout, "field 'emptyLayout'", RelativeLayout.class);
    target.iv_room = Utils.findRequiredViewAsType(source, R.id.img_room, "field 'iv_room'", ImageView.class);
  }

  @Override
  public void unbind() {
    MessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the views be freed; the activity must not use them after this.
    target.topTitleTv = null;
    target.recyclerView = null;
    target.swipyRefreshLayout = null;
    target.emptyLayout = null;
    target.iv_room = null;
  }
}
