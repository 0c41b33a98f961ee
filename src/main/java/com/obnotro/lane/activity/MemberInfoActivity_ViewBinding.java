/*
 * Wires MemberInfoActivity's view fields and click handling to a layout. The constructor looks up
 * each view by id under the source view, casts it to the field's widget type and stores it on the
 * target. For ten of the views it also installs a DebouncingOnClickListener that forwards the tap
 * to target.onClick, and it keeps those ten views in private fields so unbind can detach their
 * listeners later. unbind clears the target's fields, removes every listener and drops the saved
 * references; a second call throws IllegalStateException.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obnotro.lane.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MemberInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here is how a repeated unbind is detected.
   */
  private MemberInfoActivity target;

  /**
   * Kept only so unbind can remove the click listener the constructor set; the other View fields
   * below serve the same purpose.
   */
  private View messageLayoutView;

  private View videoChatLayoutView;

  private View imgUserView;

  private View text1View;

  private View text2View;

  private View backImgView;

  private View topRightImgView;

  private View rankingListView;

  private View firstClickView;

  private View secondClickView;

  /**
   * The source is the root searched for every id, and the find helpers throw when an id is not
   * found, so a layout lacking any of these views fails here rather than with a null later. The
   * quoted strings name the field or method and are used only in that error message.
   */
  public MemberInfoActivity_ViewBinding(final MemberInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each clickable view follows the same pattern: find it once, cast it for the field, remember
    // it for unbind, then attach the listener.
    view = Utils.findRequiredView(source, R.id.id_sendMessage, "field 'messageLayout' and method 'onClick'");
    target.messageLayout = Utils.castView(view, R.id.id_sendMessage, "field 'messageLayout'", LinearLayout.class);
    messageLayoutView = view;
    // The debouncing listener suppresses repeated clicks in quick succession, so a fast double tap
    // reaches onClick once. Every listener here calls the same onClick, which must tell the views
    // apart by the v it receives, for example by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_videoChatLayout, "field 'mVideoChatLayout' and method 'onClick'");
    target.mVideoChatLayout = Utils.castView(view, R.id.id_videoChatLayout, "field 'mVideoChatLayout'", LinearLayout.class);
    videoChatLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views with no click method use findRequiredViewAsType, which finds and casts in one step and
    // needs no saved reference.
    target.txt_nickname = Utils.findRequiredViewAsType(source, R.id.txt_nickname, "field 'txt_nickname'", TextView.class);
    target.memeTv = Utils.findRequiredViewAsType(source, R.id.id_memberInfo_meme, "field 'memeTv'", TextView.class);
    target.sexTv = Utils.findRequiredViewAsType(source, R.id.id_sex, "field 'sexTv'", TextView.class);
    target.xingzuoTv = Utils.findRequiredViewAsType(source, R.id.id_xingzuo, "field 'xingzuoTv'", TextView.class);
    target.priceDescTv = Utils.findRequiredViewAsType(source, R.id.id_price_desc, "field 'priceDescTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_user, "field 'img_user' and method 'onClick'");
    target.img_user = Utils.castView(view, R.id.img_user, "field 'img_user'", ImageView.class);
    imgUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // cursorLine is stored as a plain View, so no cast is made.
    target.cursorLine = Utils.findRequiredView(source, R.id.cursorLine, "field 'cursorLine'");
    view = Utils.findRequiredView(source, R.id.text1, "field 'text1' and method 'onClick'");
    target.text1 = Utils.castView(view, R.id.text1, "field 'text1'", TextView.class);
    text1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text2, "field 'text2' and method 'onClick'");
    target.text2 = Utils.castView(view, R.id.text2, "field 'text2'", TextView.class);
    text2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.id_title_layout, "field 'titleLayout'", LinearLayout.class);
    target.tabChildLayout = Utils.findRequiredViewAsType(source, R.id.id_tab_child_layout, "field 'tabChildLayout'", RelativeLayout.class);
    target.fragmentviewPager = Utils.findRequiredViewAsType(source, R.id.id_fragment_viewpager, "field 'fragmentviewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.img_topRight, "field 'topRightImg' and method 'onClick'");
    target.topRightImg = Utils.castView(view, R.id.img_topRight, "field 'topRightImg'", ImageView.class);
    topRightImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_back_img, "field 'backImg' and method 'onClick'");
    target.backImg = Utils.castView(view, R.id.id_back_img, "field 'backImg'", ImageView.class);
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.id_member_info_scrollView, "field 'scrollView'", LinearLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.id_bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.img_package = Utils.findRequiredViewAsType(source, R.id.img_package, "field 'img_package'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.view_ranking_list, "field 'view_ranking_list' and method 'onClick'");
    target.view_ranking_list = Utils.castView(view, R.id.view_ranking_list, "field 'view_ranking_list'", LinearLayout.class);
    rankingListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.img_follow = Utils.findRequiredViewAsType(source, R.id.img_follow, "field 'img_follow'", ImageView.class);
    target.txt_follows = Utils.findRequiredViewAsType(source, R.id.txt_follows, "field 'txt_follows'", TextView.class);
    target.iv_room = Utils.findRequiredViewAsType(source, R.id.img_room, "field 'iv_room'", ImageView.class);
    // first_click and second_click are bound only for their click method, not to a field, so the
    // saved reference is the only way unbind can reach them.
    view = Utils.findRequiredView(source, R.id.first_click, "method 'onClick'");
    firstClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.second_click, "method 'onClick'");
    secondClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // titles gathers text1, text2 and second_click into one array through arrayFilteringNull,
    // which leaves out null entries. These are the same view objects found above, so the single
    // fields and the array point at shared instances. second_click must be a TextView for this
    // cast to pass.
    target.titles = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.text1, "field 'titles'", TextView.class), Utils.findRequiredViewAsType(source, R.id.text2, "field 'titles'", TextView.class), Utils.findRequiredViewAsType(source, R.id.second_click, "field 'titles'", TextView.class));
  }

  @Override
  public void unbind() {
    // The target is copied into a local before the field is cleared, so the lines below can still
    // reach it.
    MemberInfoActivity target = this.target;
    // Guards against a second unbind, since the first call has already set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields lets the views be freed while the activity object lives on; activity
    // code must not touch these fields after unbind.
    target.messageLayout = null;
    target.mVideoChatLayout = null;
    target.txt_nickname = null;
    target.memeTv = null;
    target.sexTv = null;
    target.xingzuoTv = null;
    target.priceDescTv = null;
    target.img_user = null;
    target.cursorLine = null;
    target.text1 = null;
    target.text2 = null;
    target.titleLayout = null;
    target.tabChildLayout = null;
    target.fragmentviewPager = null;
    target.topRightImg = null;
    target.backImg = null;
    target.scrollView = null;
    target.bottomLayout = null;
    target.img_package = null;
    target.view_ranking_list = null;
    target.img_follow = null;
    target.txt_follows = null;
    target.iv_room = null;
    target.titles = null;

    // Each listener is removed before its reference is dropped, because each anonymous listener
    // holds the target and would keep it reachable from the view.
    messageLayoutView.setOnClickListener(null);
    messageLayoutView = null;
    videoChatLayoutView.setOnClickListener(null);
    videoChatLayoutView = null;
    imgUserView.setOnClickListener(null);
    imgUserView = null;
    text1View.setOnClickListener(null);
    text1View = null;
    text2View.setOnClickListener(null);
    text2View = null;
    topRightImgView.setOnClickListener(null);
    topRightImgView = null;
    backImgView.setOnClickListener(null);
    backImgView = null;
    rankingListView.setOnClickListener(null);
    rankingListView = null;
    firstClickView.setOnClickListener(null);
    firstClickView = null;
    secondClickView.setOnClickListener(null);
    secondClickView = null;
  }
}
