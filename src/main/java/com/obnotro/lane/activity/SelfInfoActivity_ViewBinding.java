/*
 * Wires SelfInfoActivity's annotated fields and click handlers to the views of its layout. The
 * constructor looks up each id in source and assigns the view to the activity's field. For the
 * back image and the six row layouts it also attaches a debouncing listener that calls
 * backKeyPress or onItemClick with the clicked view. It keeps those clickable views so unbind can
 * detach their listeners, and unbind also nulls every bound field; unbind may run only once per
 * binding.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnotro.lane.R;

public class SelfInfoActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here marks the binding as already released.
   */
  private SelfInfoActivity target;

  /**
   * Kept only so unbind can remove the click listener this binding set.
   */
  private View topBarBackImgView;

  private View nickNameLayoutView;

  private View birthLayoutView;

  private View locationLayoutView;

  private View remarkLayoutView;

  private View sexLayoutView;

  private View hangyeLayoutView;

  public SelfInfoActivity_ViewBinding(final SelfInfoActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw IllegalStateException when the id is absent from source, and
    // the cast variants also throw when the view has another type. The quoted strings name the
    // field and method for that message.
    target.topBarTitleTv = Utils.findRequiredViewAsType(source, R.id.top_bar_title_tv, "field 'topBarTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.top_bar_back_img, "field 'topBarBackImg' and method 'backKeyPress'");
    target.topBarBackImg = Utils.castView(view, R.id.top_bar_back_img, "field 'topBarBackImg'", ImageView.class);
    topBarBackImgView = view;
    // DebouncingOnClickListener ignores further clicks until a posted task re-enables it, so a
    // double tap cannot fire the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backKeyPress();
      }
    });
    target.selfnameTv = Utils.findRequiredViewAsType(source, R.id.self_nickName_tv, "field 'selfnameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.nickname_layout, "field 'nickNameLayout' and method 'onItemClick'");
    target.nickNameLayout = Utils.castView(view, R.id.nickname_layout, "field 'nickNameLayout'", LinearLayout.class);
    nickNameLayoutView = view;
    // All six layouts share onItemClick, which tells them apart by the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    target.selfIDTv = Utils.findRequiredViewAsType(source, R.id.self_id_tv, "field 'selfIDTv'", TextView.class);
    target.selfsexTv = Utils.findRequiredViewAsType(source, R.id.self_sex_tv, "field 'selfsexTv'", TextView.class);
    target.selfBirthTv = Utils.findRequiredViewAsType(source, R.id.self_birth_tv, "field 'selfBirthTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.birth_layout, "field 'birthLayout' and method 'onItemClick'");
    target.birthLayout = Utils.castView(view, R.id.birth_layout, "field 'birthLayout'", LinearLayout.class);
    birthLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    target.selfAddressTv = Utils.findRequiredViewAsType(source, R.id.self_address_tv, "field 'selfAddressTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.location_layout, "field 'locationLayout' and method 'onItemClick'");
    target.locationLayout = Utils.castView(view, R.id.location_layout, "field 'locationLayout'", LinearLayout.class);
    locationLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    target.selfRemarkTv = Utils.findRequiredViewAsType(source, R.id.self_remark_tv, "field 'selfRemarkTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remark_layout, "field 'remarkLayout' and method 'onItemClick'");
    target.remarkLayout = Utils.castView(view, R.id.remark_layout, "field 'remarkLayout'", LinearLayout.class);
    remarkLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sex_layout, "field 'sexLayout' and method 'onItemClick'");
    target.sexLayout = Utils.castView(view, R.id.sex_layout, "field 'sexLayout'", LinearLayout.class);
    sexLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hangye_layout, "field 'hangyeLayout' and method 'onItemClick'");
    target.hangyeLayout = Utils.castView(view, R.id.hangye_layout, "field 'hangyeLayout'", LinearLayout.class);
    hangyeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    target.hangyeTv = Utils.findRequiredViewAsType(source, R.id.hangye_tv, "field 'hangyeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SelfInfoActivity target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views once unbound.
    target.topBarTitleTv = null;
    target.topBarBackImg = null;
    target.selfnameTv = null;
    target.nickNameLayout = null;
    target.selfIDTv = null;
    target.selfsexTv = null;
    target.selfBirthTv = null;
    target.birthLayout = null;
    target.selfAddressTv = null;
    target.locationLayout = null;
    target.selfRemarkTv = null;
    target.remarkLayout = null;
    target.sexLayout = null;
    target.hangyeLayout = null;
    target.hangyeTv = null;

    // Removing the listeners breaks the views' references back to this binding and, through
    // target, to the activity.
    topBarBackImgView.setOnClickListener(null);
    topBarBackImgView = null;
    nickNameLayoutView.setOnClickListener(null);
    nickNameLayoutView = null;
    birthLayoutView.setOnClickListener(null);
    birthLayoutView = null;
    locationLayoutView.setOnClickListener(null);
    locationLayoutView = null;
    remarkLayoutView.setOnClickListener(null);
    remarkLayoutView = null;
    sexLayoutView.setOnClickListener(null);
    sexLayoutView = null;
    hangyeLayoutView.setOnClickListener(null);
    hangyeLayoutView = null;
  }
}
