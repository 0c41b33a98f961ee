/*
 * Wires CallingChatActivity's layout into its fields and click handling when the activity is
 * bound, and undoes that wiring in unbind. The constructor first lets the parent binding bind the
 * inherited fields. It then binds three fields of this class and hooks up the ten buttons. Each
 * button view is also kept in a private field so that unbind can detach its listener later.
 */
package com.obnotro.lane.activity.videocall;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnotro.lane.R;

/**
 * Binds CallingChatActivity's own views on top of those bound by the parent binding. All ten
 * buttons route to the one btnClickListener, which must tell them apart by view id.
 */
public class CallingChatActivity_ViewBinding extends VideoChatBaseActivity_ViewBinding {
  /**
   * This reference is kept separately from the parent's. It is nulled in unbind and used to detect
   * a second unbind.
   */
  private CallingChatActivity target;

  /**
   * Each of these view fields exists only so that unbind can remove the listener set on that view.
   */
  private View answerView;

  private View refuseView;

  private View refuseImgView;

  private View chatView;

  private View addCreditView;

  private View addGiftView;

  private View reportView;

  private View cameraView;

  private View switchImgView;

  private View turntableView;

  public CallingChatActivity_ViewBinding(final CallingChatActivity target, View source) {
    // The parent binding runs first and binds the fields declared higher in the activity
    // hierarchy; the lines below bind only this class's own fields.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a layout change breaks binding at construction time.
    target.refuseLayout = Utils.findRequiredViewAsType(source, R.id.refuseLayout, "field 'refuseLayout'", LinearLayout.class);
    target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatarImg, "field 'avatarImg'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_answer, "method 'btnClickListener'");
    answerView = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a single tap
    // calls btnClickListener only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClickListener(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_refuse, "method 'btnClickListener'");
    refuseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClickListener(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_refuse, "method 'btnClickListener'");
    refuseImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClickListener(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_chat, "method 'btnClickListener'");
    chatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClickListener(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_addcredit, "method 'btnClickListener'");
    addCreditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClickListener(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_addgift, "method 'btnClickListener'");
    addGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClickListener(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_report, "method 'btnClickListener'");
    reportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClickListener(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_camera, "method 'btnClickListener'");
    cameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClickListener(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.switchImg, "method 'btnClickListener'");
    switchImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClickListener(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_turntable, "method 'btnClickListener'");
    turntableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClickListener(v);
      }
    });
  }

  @Override
  public void unbind() {
    CallingChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refuseLayout = null;
    target.avatarImg = null;
    target.tv_name = null;

    // Removing each listener stops late clicks from reaching an activity whose fields are already
    // null.
    answerView.setOnClickListener(null);
    answerView = null;
    refuseView.setOnClickListener(null);
    refuseView = null;
    refuseImgView.setOnClickListener(null);
    refuseImgView = null;
    chatView.setOnClickListener(null);
    chatView = null;
    addCreditView.setOnClickListener(null);
    addCreditView = null;
    addGiftView.setOnClickListener(null);
    addGiftView = null;
    reportView.setOnClickListener(null);
    reportView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
    switchImgView.setOnClickListener(null);
    switchImgView = null;
    turntableView.setOnClickListener(null);
    turntableView = null;

    super.unbind();
  }
}
