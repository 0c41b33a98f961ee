/*
 * Connects RemoteVideoCallActy's layout to its fields and click handler: the constructor looks up
 * each required view by id and stores it on the activity, and unbind reverses this. The hangup and
 * accept buttons both forward to target.onClick through debouncing listeners, and their views are
 * kept here so unbind can detach them. unbind may run only once; a second call throws
 * IllegalStateException.
 */
package com.obnotro.lane.activity.videocall;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnotro.lane.R;

public class RemoteVideoCallActy_ViewBinding implements Unbinder {
  private RemoteVideoCallActy target;

  private View hangupView;

  private View callView;

  public RemoteVideoCallActy_ViewBinding(final RemoteVideoCallActy target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so the layout and the fields must change together.
    target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatarimg, "field 'avatarImg'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.avatarimgBg = Utils.findRequiredViewAsType(source, R.id.avatarimg_bg, "field 'avatarimgBg'", ImageView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.charge_price, "field 'priceTv'", TextView.class);
    target.ly_diamond = Utils.findRequiredViewAsType(source, R.id.ly_diamond, "field 'ly_diamond'", LinearLayout.class);
    target.img_level = Utils.findRequiredViewAsType(source, R.id.img_level, "field 'img_level'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.hangupichat, "method 'onClick'");
    hangupView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before onClick sees them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgCall, "method 'onClick'");
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RemoteVideoCallActy target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any further unbind call fail fast.
    this.target = null;

    target.avatarImg = null;
    target.nameTv = null;
    target.avatarimgBg = null;
    target.priceTv = null;
    target.ly_diamond = null;
    target.img_level = null;

    hangupView.setOnClickListener(null);
    hangupView = null;
    callView.setOnClickListener(null);
    callView = null;
  }
}
