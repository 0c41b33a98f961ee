/*
 * ButterKnife binding for SettingActivity: the constructor looks up the views, fills the
 * activity's fields and wires clicks to its methods, and unbind undoes both exactly once. Every
 * lookup is required, so a missing id throws at bind time, with the quoted field or method name in
 * the message.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.obnotro.lane.R;

/**
 * Binds SettingActivity: six fields and seven click handlers, each through a
 * DebouncingOnClickListener.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private SettingActivity target;

  /**
   * The clicked views are kept so that unbind can detach their listeners, including those for
   * safe, qa and openComplaints, whose views have no field in the activity.
   */
  private View viewTopBarBackImg;

  private View viewLanguageLayout;

  private View viewLoginoutLayout;

  private View viewAboutLayout;

  private View viewSafeLayout;

  private View viewQaLayout;

  private View viewComplaintsLayout;

  /**
   * Must be given the activity and the root view that holds all seven ids; all binding happens
   * here, in one pass.
   */
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up the id and casts the view; a wrong view type also throws,
    // naming the field.
    target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_title_tv, "field 'topBarTitleTv'", TextView.class);
    // The view is found once and used both for the field cast and for the click handler.
    view = Utils.findRequiredView(source, R.id.top_bar_back_img, "field 'topBarBackImg' and method 'backKeyPress'");
    target.topBarBackImg = Utils.castView(view, R.id.top_bar_back_img, "field 'topBarBackImg'", ImageView.class);
    viewTopBarBackImg = view;
    // DebouncingOnClickListener drops further clicks until the main thread has run again, so a
    // double tap calls backKeyPress once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backKeyPress();
      }
    });
    // The switch is bound only as a field; it gets no listener here.
    target.disturbButton = Utils.findRequiredViewAsType(source, R.id.dist_button, "field 'disturbButton'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.language_layout, "field 'languageLayout' and method 'changeLanguage'");
    target.languageLayout = Utils.castView(view, R.id.language_layout, "field 'languageLayout'", LinearLayout.class);
    viewLanguageLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeLanguage();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_loginout_layout, "field 'loginoutLayout' and method 'loginOut'");
    target.loginoutLayout = Utils.castView(view, R.id.setting_loginout_layout, "field 'loginoutLayout'", LinearLayout.class);
    viewLoginoutLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginOut();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_layout, "field 'aboutLayout' and method 'about'");
    target.aboutLayout = Utils.castView(view, R.id.about_layout, "field 'aboutLayout'", LinearLayout.class);
    viewAboutLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.about();
      }
    });
    // Bound for its click alone; the quoted string only serves as error text if the id is missing.
    view = Utils.findRequiredView(source, R.id.safe_layout, "method 'safe'");
    viewSafeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.safe();
      }
    });
    view = Utils.findRequiredView(source, R.id.qa_layout, "method 'qa'");
    viewQaLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.qa();
      }
    });
    view = Utils.findRequiredView(source, R.id.complaints_layout, "method 'openComplaints'");
    viewComplaintsLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openComplaints();
      }
    });
  }

  /**
   * Clears the activity's fields and detaches the listeners; the activity must not use these
   * fields afterwards.
   */
  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // Unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field set in the constructor, dropping the activity's references to its views.
    target.topBarTitleTv = null;
    target.topBarBackImg = null;
    target.disturbButton = null;
    target.languageLayout = null;
    target.loginoutLayout = null;
    target.aboutLayout = null;

    // Detaching listeners stops the views from holding a reference back to the activity.
    viewTopBarBackImg.setOnClickListener(null);
    viewTopBarBackImg = null;
    viewLanguageLayout.setOnClickListener(null);
    viewLanguageLayout = null;
    viewLoginoutLayout.setOnClickListener(null);
    viewLoginoutLayout = null;
    viewAboutLayout.setOnClickListener(null);
    viewAboutLayout = null;
    viewSafeLayout.setOnClickListener(null);
    viewSafeLayout = null;
    viewQaLayout.setOnClickListener(null);
    viewQaLayout = null;
    viewComplaintsLayout.setOnClickListener(null);
    viewComplaintsLayout = null;
  }
}
