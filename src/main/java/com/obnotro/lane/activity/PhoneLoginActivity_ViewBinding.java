/*
 * Wires PhoneLoginActivity to its layout: seven fields are looked up from the source view, and
 * five views get click listeners that all forward to the activity's single onClick, which tells
 * them apart by id. Every lookup is required, so a missing id fails while binding. unbind undoes
 * the constructor's work once, clearing the fields and listeners.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnotro.lane.R;
import com.zyyoona7.wheel.WheelView;

public class PhoneLoginActivity_ViewBinding implements Unbinder {
  private PhoneLoginActivity target;

  /**
   * Clickable views are kept here only so unbind can remove their listeners; four of them are not
   * activity fields at all.
   */
  private View viewTxtCounty;

  private View viewTopBarBackImg;

  private View viewTxtConfirm;

  private View viewTxtLogin;

  private View viewCloseCounty;

  public PhoneLoginActivity_ViewBinding(final PhoneLoginActivity target, View source) {
    this.target = target;

    View view;
    target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_titleTv, "field 'topBarTitleTv'", TextView.class);
    // txt_county is both a field and a click target, so the view is found once, cast for the
    // field, and then given a listener.
    view = Utils.findRequiredView(source, R.id.txt_county, "field 'txt_county' and method 'onClick'");
    target.txt_county = Utils.castView(view, R.id.txt_county, "field 'txt_county'", TextView.class);
    viewTxtCounty = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so a quick
    // double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.wheelview = Utils.findRequiredViewAsType(source, R.id.wheelview, "field 'wheelview'", WheelView.class);
    target.view_county = Utils.findRequiredViewAsType(source, R.id.view_county, "field 'view_county'", LinearLayout.class);
    target.txt_number = Utils.findRequiredViewAsType(source, R.id.txt_number, "field 'txt_number'", EditText.class);
    target.txt_password = Utils.findRequiredViewAsType(source, R.id.txt_password, "field 'txt_password'", EditText.class);
    target.txt_err = Utils.findRequiredViewAsType(source, R.id.txt_err, "field 'txt_err'", TextView.class);
    view = Utils.findRequiredView(source, R.id.top_bar_backImg, "method 'onClick'");
    viewTopBarBackImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_confirm, "method 'onClick'");
    viewTxtConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_login, "method 'onClick'");
    viewTxtLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_county, "method 'onClick'");
    viewCloseCounty = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PhoneLoginActivity target = this.target;
    // Calling unbind twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarTitleTv = null;
    target.txt_county = null;
    target.wheelview = null;
    target.view_county = null;
    target.txt_number = null;
    target.txt_password = null;
    target.txt_err = null;

    // Listeners are removed so the views no longer call into the activity after unbinding.
    viewTxtCounty.setOnClickListener(null);
    viewTxtCounty = null;
    viewTopBarBackImg.setOnClickListener(null);
    viewTopBarBackImg = null;
    viewTxtConfirm.setOnClickListener(null);
    viewTxtConfirm = null;
    viewTxtLogin.setOnClickListener(null);
    viewTxtLogin = null;
    viewCloseCounty.setOnClickListener(null);
    viewCloseCounty = null;
  }
}
