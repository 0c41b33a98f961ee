/*
 * Connects ChatRoomActivity's view fields and click handlers to its layout, then undoes both in
 * unbind. The constructor looks up each required view by id and casts it into the matching field.
 * For each clickable view it installs a DebouncingOnClickListener that forwards to onImgClick,
 * controlOnclick, onMicClick or onBackClick, and these methods must tell views apart by the
 * clicked view's id. Every view given a listener is also kept in a private field, so unbind can
 * remove the listener after nulling the activity's fields. The three mic buttons are bound twice:
 * as click sources and as the MicView array view_mic.
 */
package com.obnotro.chatroom.ui;

import com.obnotro.chatroom.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.obnotro.chatroom.view.GiftShowView;
import com.obnotro.chatroom.view.MicView;
import com.obnotro.lane.rongcloud.ui.animation.HeartLayout;
import com.obnotro.lane.rongcloud.ui.animation.OnlieLayout;
import com.obnotro.lane.view.ScaleImageView;

public class ChatRoomActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind and is used to detect a repeated unbind.
   */
  private ChatRoomActivity target;

  /**
   * This and the next twelve fields hold only the views that received click listeners, so that
   * unbind can detach those listeners.
   */
  private View imgSpeakerView;

  private View btnVoiceMutedView;

  private View btnVoiceReverbView;

  private View btnVoiceChangeView;

  private View llRankingListView;

  private View viewControlView;

  private View imgClickView1;

  private View imgClickView2;

  private View micClickView1;

  private View micClickView2;

  private View micClickView3;

  private View backClickView;

  private View controlClickView;

  public ChatRoomActivity_ViewBinding(ChatRoomActivity target) {
    // Lookups start at the window's decor view, so the activity's content view must already be set
    // when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public ChatRoomActivity_ViewBinding(final ChatRoomActivity target, View source) {
    this.target = target;

    View view;
    target.txt_roomname = Utils.findRequiredViewAsType(source, R.id.txt_roomname, "field 'txt_roomname'", TextView.class);
    target.onlie_view = Utils.findRequiredViewAsType(source, R.id.onlie_view, "field 'onlie_view'", OnlieLayout.class);
    // The description string names both the field and the method, and it appears in the error if
    // the id is missing.
    view = Utils.findRequiredView(source, R.id.img_speaker, "field 'img_speaker' and method 'onImgClick'");
    target.img_speaker = Utils.castView(view, R.id.img_speaker, "field 'img_speaker'", ScaleImageView.class);
    imgSpeakerView = view;
    // ButterKnife's debouncing listener drops further clicks posted in the same frame, so a double
    // tap reaches onImgClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImgClick(p0);
      }
    });
    target.heartLayout = Utils.findRequiredViewAsType(source, R.id.heart_layout, "field 'heartLayout'", HeartLayout.class);
    target.view_gift_show = Utils.findRequiredViewAsType(source, R.id.view_gift_show, "field 'view_gift_show'", GiftShowView.class);
    target.chatListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'chatListView'", ListView.class);
    // btn_voice_muted, btn_voice_reverb, btn_voice_change, view_control and ll_chat_toolbar all
    // share controlOnclick.
    view = Utils.findRequiredView(source, R.id.btn_voice_muted, "field 'btn_voice_muted' and method 'controlOnclick'");
    target.btn_voice_muted = Utils.castView(view, R.id.btn_voice_muted, "field 'btn_voice_muted'", ScaleImageView.class);
    btnVoiceMutedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.controlOnclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_voice_reverb, "field 'btnVoiceReverb' and method 'controlOnclick'");
    target.btnVoiceReverb = Utils.castView(view, R.id.btn_voice_reverb, "field 'btnVoiceReverb'", ScaleImageView.class);
    btnVoiceReverbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.controlOnclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_voice_change, "field 'btnVoiceChange' and method 'controlOnclick'");
    target.btnVoiceChange = Utils.castView(view, R.id.btn_voice_change, "field 'btnVoiceChange'", ScaleImageView.class);
    btnVoiceChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.controlOnclick(p0);
      }
    });
    // The ranking list row shares onImgClick with the speaker image, btn_add and img_send_msg.
    view = Utils.findRequiredView(source, R.id.ll_ranking_list, "field 'llRankingList' and method 'onImgClick'");
    target.llRankingList = Utils.castView(view, R.id.ll_ranking_list, "field 'llRankingList'", LinearLayout.class);
    llRankingListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImgClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_control, "field 'view_control' and method 'controlOnclick'");
    target.view_control = Utils.castView(view, R.id.view_control, "field 'view_control'", LinearLayout.class);
    viewControlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.controlOnclick(p0);
      }
    });
    target.ivDjIcon = Utils.findRequiredViewAsType(source, R.id.iv_dj_icon, "field 'ivDjIcon'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.big_gift_view = Utils.findRequiredViewAsType(source, R.id.big_gift_view, "field 'big_gift_view'", LottieAnimationView.class);
    // btn_add and img_send_msg get listeners but no activity field, so only the private view
    // fields keep them.
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'onImgClick'");
    imgClickView1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImgClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_send_msg, "method 'onImgClick'");
    imgClickView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImgClick(p0);
      }
    });
    // Each mic button sends its click to onMicClick; the same ids are looked up again below for
    // view_mic.
    view = Utils.findRequiredView(source, R.id.btn_mic1, "method 'onMicClick'");
    micClickView1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMicClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_mic2, "method 'onMicClick'");
    micClickView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMicClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_mic3, "method 'onMicClick'");
    micClickView3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMicClick(p0);
      }
    });
    // The back button is the only view routed to onBackClick.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackClick'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_chat_toolbar, "method 'controlOnclick'");
    controlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.controlOnclick(p0);
      }
    });
    // Mic views go into view_mic in the order btn_mic1, btn_mic2, btn_mic3; each lookup is
    // required, so the null filter drops none and the array has three entries.
    target.view_mic = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.btn_mic1, "field 'view_mic'", MicView.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_mic2, "field 'view_mic'", MicView.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_mic3, "field 'view_mic'", MicView.class));
  }

  @Override
  public void unbind() {
    ChatRoomActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Activity fields are nulled first; the private view fields still hold the clickable views for
    // the listener removal below.
    target.txt_roomname = null;
    target.onlie_view = null;
    target.img_speaker = null;
    target.heartLayout = null;
    target.view_gift_show = null;
    target.chatListView = null;
    target.btn_voice_muted = null;
    target.btnVoiceReverb = null;
    target.btnVoiceChange = null;
    target.llRankingList = null;
    target.view_control = null;
    target.ivDjIcon = null;
    target.tvNickname = null;
    target.big_gift_view = null;
    target.view_mic = null;

    // Removing each listener drops the view's reference to the anonymous listener, which itself
    // refers to the activity.
    imgSpeakerView.setOnClickListener(null);
    imgSpeakerView = null;
    btnVoiceMutedView.setOnClickListener(null);
    btnVoiceMutedView = null;
    btnVoiceReverbView.setOnClickListener(null);
    btnVoiceReverbView = null;
    btnVoiceChangeView.setOnClickListener(null);
    btnVoiceChangeView = null;
    llRankingListView.setOnClickListener(null);
    llRankingListView = null;
    viewControlView.setOnClickListener(null);
    viewControlView = null;
    imgClickView1.setOnClickListener(null);
    imgClickView1 = null;
    imgClickView2.setOnClickListener(null);
    imgClickView2 = null;
    micClickView1.setOnClickListener(null);
    micClickView1 = null;
    micClickView2.setOnClickListener(null);
    micClickView2 = null;
    micClickView3.setOnClickListener(null);
    micClickView3 = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
    controlClickView.setOnClickListener(null);
    controlClickView = null;
  }
}
