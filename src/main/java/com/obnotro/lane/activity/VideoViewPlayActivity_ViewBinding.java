/*
 * Connects VideoViewPlayActivity's fields and click handler to its layout. The constructor looks
 * up each required view by id, casts it and assigns it to the matching activity field. For each
 * clickable id it installs a DebouncingOnClickListener that forwards to the activity's onClick.
 * Each clicked view is also kept in a field of its own so that unbind can remove its listener.
 * unbind clears the activity fields and those listeners, and can run once.
 */
package com.obnotro.lane.activity;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnotro.lane.R;
import com.obnotro.lane.view.MyJzvdStd;

public class VideoViewPlayActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * cleared.
   */
  private VideoViewPlayActivity target;

  /**
   * This and the following View fields hold only the views given click listeners, so unbind can
   * detach them.
   */
  private View closeView;

  private View avatarView;

  private View videoCallView;

  private View likeView;

  private View rankingListView;

  private View replayView;

  private View callView;

  private View messageView;

  /**
   * findRequiredView and its variants throw if an id is missing from source. The description
   * strings are the text used in that error.
   */
  public VideoViewPlayActivity_ViewBinding(final VideoViewPlayActivity target, View source) {
    this.target = target;

    View view;
    // Clickable views are found as plain Views, stored for unbind, cast into the activity field,
    // and given a debouncing listener. The debouncing filters rapid repeat taps before they reach
    // onClick.
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'btn_close' and method 'onClick'");
    target.btn_close = Utils.castView(view, R.id.btn_close, "field 'btn_close'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views that only need a field use findRequiredViewAsType, which looks up and casts in one
    // step and adds no listener.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", MyJzvdStd.class);
    target.progressbar_degree = Utils.findRequiredViewAsType(source, R.id.progressbar_degree, "field 'progressbar_degree'", ProgressBar.class);
    target.img_bg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'img_bg'", ImageView.class);
    target.play_finish = Utils.findRequiredViewAsType(source, R.id.play_finish, "field 'play_finish'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_photo, "field 'avatarImg' and method 'onClick'");
    target.avatarImg = Utils.castView(view, R.id.img_photo, "field 'avatarImg'", ImageView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.view_info = Utils.findRequiredViewAsType(source, R.id.view_info, "field 'view_info'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_like, "field 'img_like' and method 'onClick'");
    target.img_like = Utils.castView(view, R.id.img_like, "field 'img_like'", ImageView.class);
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.txt_like = Utils.findRequiredViewAsType(source, R.id.txt_like, "field 'txt_like'", TextView.class);
    target.memberNameTv = Utils.findRequiredViewAsType(source, R.id.txt_member_name, "field 'memberNameTv'", TextView.class);
    target.view_online = Utils.findRequiredViewAsType(source, R.id.view_online, "field 'view_online'", TextView.class);
    target.priceDescTv = Utils.findRequiredViewAsType(source, R.id.txt_price, "field 'priceDescTv'", TextView.class);
    target.memeTv = Utils.findRequiredViewAsType(source, R.id.txt_meme, "field 'memeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_ranking_list, "field 'view_ranking_list' and method 'onClick'");
    target.view_ranking_list = Utils.castView(view, R.id.view_ranking_list, "field 'view_ranking_list'", LinearLayout.class);
    rankingListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ly_rank = Utils.findRequiredViewAsType(source, R.id.ly_rank, "field 'ly_rank'", HorizontalScrollView.class);
    view = Utils.findRequiredView(source, R.id.btn_replay, "field 'btn_replay' and method 'onClick'");
    target.btn_replay = Utils.castView(view, R.id.btn_replay, "field 'btn_replay'", LinearLayout.class);
    replayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_call, "field 'btn_call' and method 'onClick'");
    target.btn_call = Utils.castView(view, R.id.btn_call, "field 'btn_call'", LinearLayout.class);
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // video_call has a click listener but no activity field; onClick reaches it only by id.
    view = Utils.findRequiredView(source, R.id.video_call, "method 'onClick'");
    videoCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // btn_message is bound the same way, with a listener and no field.
    view = Utils.findRequiredView(source, R.id.btn_message, "method 'onClick'");
    messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    VideoViewPlayActivity target = this.target;
    // A second unbind throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every activity field is cleared, which is why code such as onDestroy checks videoView for
    // null.
    target.btn_close = null;
    target.videoView = null;
    target.progressbar_degree = null;
    target.img_bg = null;
    target.play_finish = null;
    target.avatarImg = null;
    target.view_info = null;
    target.img_like = null;
    target.txt_like = null;
    target.memberNameTv = null;
    target.view_online = null;
    target.priceDescTv = null;
    target.memeTv = null;
    target.view_ranking_list = null;
    target.ly_rank = null;
    target.btn_replay = null;
    target.btn_call = null;

    // Listeners are removed and the stored views dropped, so the views no longer hold the binding
    // or the activity.
    closeView.setOnClickListener(null);
    closeView = null;
    avatarView.setOnClickListener(null);
    avatarView = null;
    videoCallView.setOnClickListener(null);
    videoCallView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    rankingListView.setOnClickListener(null);
    rankingListView = null;
    replayView.setOnClickListener(null);
    replayView = null;
    callView.setOnClickListener(null);
    callView = null;
    messageView.setOnClickListener(null);
    messageView = null;
  }
}
