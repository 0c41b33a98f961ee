/*
 * Assigns each @BindView field of UserInfoFragment from the source view and attaches
 * DebouncingOnClickListeners that forward to its onClick, for btn_gag, btn_gag_off, btn_gift,
 * closeBtn and see. ButterKnife's findRequiredView throws if an id is missing from the layout. The
 * clickable views are kept in private fields, and unbind uses them to clear the fragment's fields
 * and detach every listener.
 */
package com.obnotro.chatroom.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnotro.lane.R;

public class UserInfoFragment_ViewBinding implements Unbinder {
  private UserInfoFragment target;

  private View closeButton;

  private View gagButton;

  private View gagOffButton;

  private View giftButton;

  private View seeButton;

  public UserInfoFragment_ViewBinding(final UserInfoFragment target, View source) {
    this.target = target;

    View view;
    target.txt_nickname = Utils.findRequiredViewAsType(source, R.id.txt_nickname, "field 'txt_nickname'", TextView.class);
    target.txt_uid = Utils.findRequiredViewAsType(source, R.id.txt_uid, "field 'txt_uid'", TextView.class);
    target.view_avatar = Utils.findRequiredViewAsType(source, R.id.view_room, "field 'view_avatar'", ImageView.class);
    // This view is both a field on the fragment and a click source, so it is stored twice: cast
    // into target.btn_gag and kept as gagButton.
    view = Utils.findRequiredView(source, R.id.btn_gag, "field 'btn_gag' and method 'onClick'");
    target.btn_gag = Utils.castView(view, R.id.btn_gag, "field 'btn_gag'", ImageView.class);
    gagButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_gag_off, "field 'btn_gag_off' and method 'onClick'");
    target.btn_gag_off = Utils.castView(view, R.id.btn_gag_off, "field 'btn_gag_off'", ImageView.class);
    gagOffButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txt_node = Utils.findRequiredViewAsType(source, R.id.txt_node, "field 'txt_node'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_gift, "field 'btn_gift' and method 'onClick'");
    target.btn_gift = Utils.castView(view, R.id.btn_gift, "field 'btn_gift'", ImageView.class);
    giftButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_age = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", TextView.class);
    // closeBtn and see have no field on the fragment; they are bound only for clicks.
    view = Utils.findRequiredView(source, R.id.closeBtn, "method 'onClick'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.see, "method 'onClick'");
    seeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is nulled. A second unbind
    // throws.
    UserInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_nickname = null;
    target.txt_uid = null;
    target.view_avatar = null;
    target.btn_gag = null;
    target.btn_gag_off = null;
    target.txt_node = null;
    target.btn_gift = null;
    target.tv_age = null;

    // Removing the listeners drops the views' references back to the fragment.
    gagButton.setOnClickListener(null);
    gagButton = null;
    gagOffButton.setOnClickListener(null);
    gagOffButton = null;
    giftButton.setOnClickListener(null);
    giftButton = null;
    closeButton.setOnClickListener(null);
    closeButton = null;
    seeButton.setOnClickListener(null);
    seeButton = null;
  }
}
