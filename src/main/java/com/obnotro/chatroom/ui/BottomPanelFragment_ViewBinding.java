/*
 * Binds BottomPanelFragment's five view fields from a given root view and clears them again in
 * unbind. Each lookup uses ButterKnife's required-view helpers, which fail with the quoted field
 * name when an id is missing or has the wrong type.
 */
package com.obnotro.chatroom.ui;

import com.obnotro.chatroom.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnotro.chatroom.rongcloud.ui.widget.GiftBoard;
import com.obnotro.chatroom.rongcloud.ui.widget.InputPanel;

public class BottomPanelFragment_ViewBinding implements Unbinder {
  private BottomPanelFragment target;

  public BottomPanelFragment_ViewBinding(BottomPanelFragment target, View source) {
    this.target = target;

    target.buttonPanel = Utils.findRequiredViewAsType(source, R.id.btn_center_panel, "field 'buttonPanel'", ViewGroup.class);
    target.inputPanel = Utils.findRequiredViewAsType(source, R.id.input_panel, "field 'inputPanel'", InputPanel.class);
    target.btnGift = Utils.findRequiredViewAsType(source, R.id.btn_gift, "field 'btnGift'", ImageView.class);
    target.giftBoard = Utils.findRequiredViewAsType(source, R.id.giftboard, "field 'giftBoard'", GiftBoard.class);
    target.gift_send = Utils.findRequiredViewAsType(source, R.id.gift_send, "field 'gift_send'", TextView.class);
  }

  @Override
  public void unbind() {
    BottomPanelFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonPanel = null;
    target.inputPanel = null;
    target.btnGift = null;
    target.giftBoard = null;
    target.gift_send = null;
  }
}
