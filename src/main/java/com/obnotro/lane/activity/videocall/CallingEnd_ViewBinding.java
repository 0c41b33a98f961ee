/*
 * Binds CallingEnd's fourteen @BindView fields by id and routes clicks on the confirm and
 * complaint views to CallingEnd.onClick, which tells them apart by view id. unbind reverses this:
 * it nulls every field, detaches both listeners and drops the target, after which the binding
 * cannot be used again.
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

public class CallingEnd_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the binding as already cleared.
   */
  private CallingEnd target;

  /**
   * These are kept only so that unbind can remove the click listeners from these two views.
   */
  private View confirmView;

  private View complaintView;

  public CallingEnd_ViewBinding(final CallingEnd target, View source) {
    this.target = target;

    View view;
    // Every lookup is required: a missing id or a view of another type throws during construction,
    // so the activity never runs with an unbound field.
    target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatarImg, "field 'avatarImg'", ImageView.class);
    target.avatarimgbg = Utils.findRequiredViewAsType(source, R.id.avatarimgbg, "field 'avatarimgbg'", ImageView.class);
    target.ly_user = Utils.findRequiredViewAsType(source, R.id.ly_user, "field 'ly_user'", LinearLayout.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_calltime = Utils.findRequiredViewAsType(source, R.id.tv_calltime, "field 'tv_calltime'", TextView.class);
    target.ly_candy = Utils.findRequiredViewAsType(source, R.id.ly_candy, "field 'ly_candy'", LinearLayout.class);
    target.ly_diamond = Utils.findRequiredViewAsType(source, R.id.ly_diamond, "field 'ly_diamond'", LinearLayout.class);
    target.tv_diamond = Utils.findRequiredViewAsType(source, R.id.tv_diamond, "field 'tv_diamond'", TextView.class);
    target.tv_callcandy = Utils.findRequiredViewAsType(source, R.id.tv_callcandy, "field 'tv_callcandy'", TextView.class);
    target.tv_giftcandy = Utils.findRequiredViewAsType(source, R.id.tv_giftcandy, "field 'tv_giftcandy'", TextView.class);
    target.tv_acount = Utils.findRequiredViewAsType(source, R.id.tv_acount, "field 'tv_acount'", TextView.class);
    target.img_acount = Utils.findRequiredViewAsType(source, R.id.img_acount, "field 'img_acount'", ImageView.class);
    target.tv_user = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tv_user'", TextView.class);
    target.tv_auth = Utils.findRequiredViewAsType(source, R.id.tv_auth, "field 'tv_auth'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
    confirmView = view;
    // DebouncingOnClickListener drops a click that comes too soon after another, so a fast double
    // tap on confirm runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_complaint, "method 'onClick'");
    complaintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CallingEnd target = this.target;
    // Nulling target before clearing the fields makes a repeated unbind throw
    // IllegalStateException rather than run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarImg = null;
    target.avatarimgbg = null;
    target.ly_user = null;
    target.tv_name = null;
    target.tv_calltime = null;
    target.ly_candy = null;
    target.ly_diamond = null;
    target.tv_diamond = null;
    target.tv_callcandy = null;
    target.tv_giftcandy = null;
    target.tv_acount = null;
    target.img_acount = null;
    target.tv_user = null;
    target.tv_auth = null;

    // Listeners are removed so that a click after unbind cannot reach onClick, whose view fields
    // are null by then.
    confirmView.setOnClickListener(null);
    confirmView = null;
    complaintView.setOnClickListener(null);
    complaintView = null;
  }
}
