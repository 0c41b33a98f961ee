/*
 * Binds ComplaintsActitvity's five view fields, either from the window's decor view by default or
 * from a given root, and nulls them in unbind. Each required lookup fails with the quoted field
 * name if the id is missing or the view has another type.
 */
package com.obnotro.chatroom.ui;

import com.obnotro.chatroom.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnotro.lane.view.ClearEditText;

public class ComplaintsActitvity_ViewBinding implements Unbinder {
  private ComplaintsActitvity target;

  /**
   * The content view must already be set, since the lookups start at the decor view.
   */
  public ComplaintsActitvity_ViewBinding(ComplaintsActitvity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ComplaintsActitvity_ViewBinding(ComplaintsActitvity target, View source) {
    this.target = target;

    target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_txt, "field 'topBarTitleTv'", TextView.class);
    target.top_bar_backImg = Utils.findRequiredViewAsType(source, R.id.top_bar_backImg, "field 'top_bar_backImg'", ImageView.class);
    target.btn_create = Utils.findRequiredViewAsType(source, R.id.btn_create, "field 'btn_create'", TextView.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.searchEdit, "field 'searchEdit'", ClearEditText.class);
    target.rb_item = Utils.findRequiredViewAsType(source, R.id.rb_item, "field 'rb_item'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    ComplaintsActitvity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarTitleTv = null;
    target.top_bar_backImg = null;
    target.btn_create = null;
    target.searchEdit = null;
    target.rb_item = null;
  }
}
