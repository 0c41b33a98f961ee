/*
 * Fills VideoChatBaseActivity's view fields from the given source view and clears them again on
 * unbind. The constructor only looks views up by id and assigns them; it attaches no listeners, so
 * VideoChatAnchorActivity_ViewBinding adds click handling after calling this constructor. Every
 * lookup is required, so a layout that lacks one of these ids, or holds a view of another type,
 * fails during binding. unbind sets each field to null once and throws IllegalStateException if
 * called again.
 */
package com.obnotro.lane.activity.videocall;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.obnotro.lane.R;
import com.obnotro.lane.view.SoftKeyboardSizeWatchLayout;

public class VideoChatBaseActivity_ViewBinding implements Unbinder {
  /**
   * Cleared at the start of unbind; a null value marks the binding as already released.
   */
  private VideoChatBaseActivity target;

  public VideoChatBaseActivity_ViewBinding(VideoChatBaseActivity target, View source) {
    this.target = target;

    // Field names do not always follow the ids: for example toolbox_pagers goes to
    // toolbox_pagers_face, gift_ye_tv to banlanceTv, get_gift_layout to chargeLayout and
    // activity_videochat_watcher to sizeWatchLayout, so search by id when changing the layout.
    target.bigContainer = Utils.findRequiredViewAsType(source, R.id.big_container, "field 'bigContainer'", FrameLayout.class);
    target.smallContainer = Utils.findRequiredViewAsType(source, R.id.small_container, "field 'smallContainer'", FrameLayout.class);
    target.view_voice = Utils.findRequiredViewAsType(source, R.id.view_voice, "field 'view_voice'", LinearLayout.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
    target.llgiftcontent = Utils.findRequiredViewAsType(source, R.id.llgiftcontent, "field 'llgiftcontent'", LinearLayout.class);
    target.giftWholeLayout = Utils.findRequiredViewAsType(source, R.id.gift_whole_layout, "field 'giftWholeLayout'", LinearLayout.class);
    target.balanceTv = Utils.findRequiredViewAsType(source, R.id.balanceTv, "field 'balanceTv'", TextView.class);
    target.claatimeTv = Utils.findRequiredViewAsType(source, R.id.claatimeTv, "field 'claatimeTv'", TextView.class);
    target.warnTv = Utils.findRequiredViewAsType(source, R.id.warnTv, "field 'warnTv'", TextView.class);
    target.mohuImg = Utils.findRequiredViewAsType(source, R.id.mohuIv, "field 'mohuImg'", ImageView.class);
    target.chargeLayout = Utils.findRequiredViewAsType(source, R.id.get_gift_layout, "field 'chargeLayout'", RelativeLayout.class);
    target.btn_change_close = Utils.findRequiredViewAsType(source, R.id.btn_change_close, "field 'btn_change_close'", ImageView.class);
    target.switchImg = Utils.findRequiredViewAsType(source, R.id.switchImg, "field 'switchImg'", ImageView.class);
    target.jingbiLayout = Utils.findRequiredViewAsType(source, R.id.jingbi_layout, "field 'jingbiLayout'", LinearLayout.class);
    target.jingbiTv = Utils.findRequiredViewAsType(source, R.id.jingbi_tv, "field 'jingbiTv'", TextView.class);
    // Typed as LottieAnimationView, so the layout must use that class for big_gift_view or binding
    // fails.
    target.big_gift_view = Utils.findRequiredViewAsType(source, R.id.big_gift_view, "field 'big_gift_view'", LottieAnimationView.class);
    target.img_turntable = Utils.findRequiredViewAsType(source, R.id.img_turntable, "field 'img_turntable'", ImageView.class);
    target.giftbottomLayout = Utils.findRequiredViewAsType(source, R.id.gift_bottomlayout, "field 'giftbottomLayout'", RelativeLayout.class);
    target.toolbox_pagers_face = Utils.findRequiredViewAsType(source, R.id.toolbox_pagers, "field 'toolbox_pagers_face'", ViewPager.class);
    target.face_dots_container = Utils.findRequiredViewAsType(source, R.id.face_dots_container, "field 'face_dots_container'", LinearLayout.class);
    target.banlanceTv = Utils.findRequiredViewAsType(source, R.id.gift_ye_tv, "field 'banlanceTv'", TextView.class);
    target.giftChargeTv = Utils.findRequiredViewAsType(source, R.id.gift_charge_tv, "field 'giftChargeTv'", TextView.class);
    target.swipeTarget = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'swipeTarget'", RecyclerView.class);
    target.view_keyboard_send_icon = Utils.findRequiredViewAsType(source, R.id.view_keyboard_send_icon, "field 'view_keyboard_send_icon'", ImageView.class);
    target.et_chat = Utils.findRequiredViewAsType(source, R.id.et_chat, "field 'et_chat'", EditText.class);
    target.ll_input = Utils.findRequiredViewAsType(source, R.id.ll_input, "field 'll_input'", RelativeLayout.class);
    target.ll_video_chat = Utils.findRequiredViewAsType(source, R.id.ll_video_chat, "field 'll_video_chat'", LinearLayout.class);
    // The view with id activity_videochat_watcher must be the app's SoftKeyboardSizeWatchLayout
    // for this lookup to succeed.
    target.sizeWatchLayout = Utils.findRequiredViewAsType(source, R.id.activity_videochat_watcher, "field 'sizeWatchLayout'", SoftKeyboardSizeWatchLayout.class);
  }

  @Override
  public void unbind() {
    // Read into a local before the field is cleared, so the nulling below still reaches the
    // activity.
    VideoChatBaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point any code that touches these fields on the activity sees null.
    target.bigContainer = null;
    target.smallContainer = null;
    target.view_voice = null;
    target.nameTv = null;
    target.timeTv = null;
    target.llgiftcontent = null;
    target.giftWholeLayout = null;
    target.balanceTv = null;
    target.claatimeTv = null;
    target.warnTv = null;
    target.mohuImg = null;
    target.chargeLayout = null;
    target.btn_change_close = null;
    target.switchImg = null;
    target.jingbiLayout = null;
    target.jingbiTv = null;
    target.big_gift_view = null;
    target.img_turntable = null;
    target.giftbottomLayout = null;
    target.toolbox_pagers_face = null;
    target.face_dots_container = null;
    target.banlanceTv = null;
    target.giftChargeTv = null;
    target.swipeTarget = null;
    target.view_keyboard_send_icon = null;
    target.et_chat = null;
    target.ll_input = null;
    target.ll_video_chat = null;
    target.sizeWatchLayout = null;
  }
}
