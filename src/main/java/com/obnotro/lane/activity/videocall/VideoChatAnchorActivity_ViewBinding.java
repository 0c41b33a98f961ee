/*
 * Binds VideoChatAnchorActivity's own views on top of the shared ones bound by
 * VideoChatBaseActivity_ViewBinding. The super constructor runs first and fills the base fields;
 * this class then sets two fields and routes seven clickable views to the single btnClickListener,
 * which receives the clicked view. Each clickable view is held in a field so unbind can remove its
 * listener, after which super.unbind clears the base fields. Unbinding twice throws
 * IllegalStateException.
 */
package com.obnotro.lane.activity.videocall;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnotro.lane.R;

public class VideoChatAnchorActivity_ViewBinding extends VideoChatBaseActivity_ViewBinding {
  /**
   * Kept with the subclass type so the anchor-only fields can be set without a cast; the base
   * binding holds its own reference, which its own unbind clears.
   */
  private VideoChatAnchorActivity target;

  private View smallContainerView;

  private View muteBtnView;

  private View enhanceView;

  private View cameraSwitchView;

  private View hangupBtnView;

  private View switchImgView;

  private View turntableView;

  public VideoChatAnchorActivity_ViewBinding(final VideoChatAnchorActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The field ly_loding is bound to the view with id ly_tips.
    target.ly_loding = Utils.findRequiredViewAsType(source, R.id.ly_tips, "field 'ly_loding'", LinearLayout.class);
    target.txt_callingtime = Utils.findRequiredViewAsType(source, R.id.txt_callingtime, "field 'txt_callingtime'", TextView.class);
    // small_container is also bound as smallContainer by the base binding, so the same view is
    // both a field and a click target.
    view = Utils.findRequiredView(source, R.id.small_container, "method 'btnClickListener'");
    smallContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClickListener(v);
      }
    });
    // The view with id recharge_btn is held in muteBtnView.
    view = Utils.findRequiredView(source, R.id.recharge_btn, "method 'btnClickListener'");
    muteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClickListener(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_call_enable_enhanceview, "method 'btnClickListener'");
    enhanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClickListener(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_switch, "method 'btnClickListener'");
    cameraSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClickListener(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hangupBtn, "method 'btnClickListener'");
    hangupBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClickListener(v);
      }
    });
    // switchImg and img_turntable are likewise fields in the base binding and click targets here.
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
    VideoChatAnchorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ly_loding = null;
    target.txt_callingtime = null;

    smallContainerView.setOnClickListener(null);
    smallContainerView = null;
    muteBtnView.setOnClickListener(null);
    muteBtnView = null;
    enhanceView.setOnClickListener(null);
    enhanceView = null;
    cameraSwitchView.setOnClickListener(null);
    cameraSwitchView = null;
    hangupBtnView.setOnClickListener(null);
    hangupBtnView = null;
    switchImgView.setOnClickListener(null);
    switchImgView = null;
    turntableView.setOnClickListener(null);
    turntableView = null;

    // Called last, so the base fields stay set while this class's listeners are removed.
    super.unbind();
  }
}
