/*
 * Wires click handling for SelfChildInfoFragment. The constructor finds eleven required views in
 * the inflated layout and gives each one a debouncing listener that forwards to
 * linearLayoutClickEvent, which tells them apart by view id. It sets no fields on the fragment,
 * which finds its own views in InitView. Each view is kept in a field here only so unbind can
 * remove its listener. unbind must be called once; a second call throws.
 */
package com.obnotro.lane.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelfChildInfoFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; it serves as the already-cleared flag.
   */
  private SelfChildInfoFragment target;

  private View chargeView;

  private View activateAccountView;

  private View inviteView;

  private View accountView;

  private View incomeView;

  private View settingView;

  private View onlineTimeView;

  private View rankingListView;

  private View bindPhoneView;

  private View feedbackView;

  private View recordsView;

  public SelfChildInfoFragment_ViewBinding(final SelfChildInfoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted description if the id is missing from the layout.
    // Every id in the fragment's OnClick list must therefore exist there, including ids the
    // fragment never looks up itself.
    view = Utils.findRequiredView(source, 2131296427, "method 'linearLayoutClickEvent'");
    chargeView = view;
    // Every view gets the same listener shape: a click is dropped if it follows another before the
    // debouncer re-enables, and otherwise it is forwarded.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linearLayoutClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, 2131297024, "method 'linearLayoutClickEvent'");
    activateAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linearLayoutClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, 2131296640, "method 'linearLayoutClickEvent'");
    inviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linearLayoutClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, 2131296257, "method 'linearLayoutClickEvent'");
    accountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linearLayoutClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, 2131296622, "method 'linearLayoutClickEvent'");
    incomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linearLayoutClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, 2131296926, "method 'linearLayoutClickEvent'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linearLayoutClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, 2131296817, "method 'linearLayoutClickEvent'");
    onlineTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linearLayoutClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, 2131297181, "method 'linearLayoutClickEvent'");
    rankingListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linearLayoutClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, 2131296833, "method 'linearLayoutClickEvent'");
    bindPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linearLayoutClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, 2131296484, "method 'linearLayoutClickEvent'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linearLayoutClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, 2131296852, "method 'linearLayoutClickEvent'");
    recordsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linearLayoutClickEvent(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is checked and cleared directly, because there are no fragment fields to null
    // afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each anonymous listener captures the fragment, so detaching the listeners stops the old
    // views from holding it.
    chargeView.setOnClickListener(null);
    chargeView = null;
    activateAccountView.setOnClickListener(null);
    activateAccountView = null;
    inviteView.setOnClickListener(null);
    inviteView = null;
    accountView.setOnClickListener(null);
    accountView = null;
    incomeView.setOnClickListener(null);
    incomeView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    onlineTimeView.setOnClickListener(null);
    onlineTimeView = null;
    rankingListView.setOnClickListener(null);
    rankingListView = null;
    bindPhoneView.setOnClickListener(null);
    bindPhoneView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    recordsView.setOnClickListener(null);
    recordsView = null;
  }
}
