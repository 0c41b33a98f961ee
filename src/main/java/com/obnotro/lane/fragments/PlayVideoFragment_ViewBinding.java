/*
 * Connects a PlayVideoFragment to its inflated layout. The constructor looks up each required
 * child view in the source view and stores typed references in the fragment's fields. It also
 * routes the clicks of seven views to the fragment's single onClick method. The clicked views are
 * kept in this object's own fields so that unbind can later detach their listeners. Construct it
 * after inflation and call unbind once; a second call throws.
 */
package com.obnotro.lane.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnotro.lane.view.MyJzvdStd;

public class PlayVideoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private PlayVideoFragment target;

  /**
   * Each of the seven View fields holds a view that got a click listener and is kept only so
   * unbind can remove that listener. Two of them, videoClickView and memberClickView, have no
   * matching field on the fragment.
   */
  private View avatarImgView;

  private View imgLikeView;

  private View btnCallView;

  private View rankingListView;

  private View btnReplayView;

  private View videoClickView;

  private View memberClickView;

  public PlayVideoFragment_ViewBinding(final PlayVideoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the quoted field if the id is missing from
    // the layout or the view is not of the given class. A layout change therefore fails here at
    // bind time rather than as a null field later.
    target.videoView = Utils.findRequiredViewAsType(source, 2131297156, "field 'videoView'", MyJzvdStd.class);
    target.progressbar_degree = Utils.findRequiredViewAsType(source, 2131296846, "field 'progressbar_degree'", ProgressBar.class);
    target.img_bg = Utils.findRequiredViewAsType(source, 2131296594, "field 'img_bg'", ImageView.class);
    target.play_finish = Utils.findRequiredViewAsType(source, 2131296837, "field 'play_finish'", LinearLayout.class);
    // Views that need both a field and a click handler are fetched once as a plain View and then
    // cast for the fragment field, so the same object receives the listener.
    view = Utils.findRequiredView(source, 2131296347, "field 'avatarImg' and method 'onClick'");
    target.avatarImg = Utils.castView(view, 2131296347, "field 'avatarImg'", ImageView.class);
    avatarImgView = view;
    // The debouncing listener drops a repeat click that arrives before it re-enables itself and
    // forwards the rest to the fragment's onClick. All seven views share that one method, so it
    // must branch on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.view_info = Utils.findRequiredViewAsType(source, 2131297173, "field 'view_info'", LinearLayout.class);
    view = Utils.findRequiredView(source, 2131296605, "field 'img_like' and method 'onClick'");
    target.img_like = Utils.castView(view, 2131296605, "field 'img_like'", ImageView.class);
    imgLikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.txt_like = Utils.findRequiredViewAsType(source, 2131297116, "field 'txt_like'", TextView.class);
    target.memberNameTv = Utils.findRequiredViewAsType(source, 2131296748, "field 'memberNameTv'", TextView.class);
    view = Utils.findRequiredView(source, 2131296381, "field 'btn_call' and method 'onClick'");
    target.btn_call = Utils.castView(view, 2131296381, "field 'btn_call'", LinearLayout.class);
    btnCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.view_online = Utils.findRequiredViewAsType(source, 2131297179, "field 'view_online'", TextView.class);
    target.view_offline = Utils.findRequiredViewAsType(source, 2131297177, "field 'view_offline'", TextView.class);
    target.view_busy = Utils.findRequiredViewAsType(source, 2131297167, "field 'view_busy'", TextView.class);
    target.priceDescTv = Utils.findRequiredViewAsType(source, 2131296839, "field 'priceDescTv'", TextView.class);
    target.uidTv = Utils.findRequiredViewAsType(source, 2131296750, "field 'uidTv'", TextView.class);
    view = Utils.findRequiredView(source, 2131297181, "field 'view_ranking_list' and method 'onClick'");
    target.view_ranking_list = Utils.castView(view, 2131297181, "field 'view_ranking_list'", LinearLayout.class);
    rankingListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ly_rank = Utils.findRequiredViewAsType(source, 2131296726, "field 'ly_rank'", LinearLayout.class);
    view = Utils.findRequiredView(source, 2131296396, "field 'btn_replay' and method 'onClick'");
    target.btn_replay = Utils.castView(view, 2131296396, "field 'btn_replay'", LinearLayout.class);
    btnReplayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Looked up only for its click; the fragment gets no field for this view.
    view = Utils.findRequiredView(source, 2131297155, "method 'onClick'");
    videoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131296753, "method 'onClick'");
    memberClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local because the field is cleared at once; clearing it first is what makes a
    // second unbind call throw.
    PlayVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the old view tree, so fragment code
    // that runs after unbind sees null views.
    target.videoView = null;
    target.progressbar_degree = null;
    target.img_bg = null;
    target.play_finish = null;
    target.avatarImg = null;
    target.view_info = null;
    target.img_like = null;
    target.txt_like = null;
    target.memberNameTv = null;
    target.btn_call = null;
    target.view_online = null;
    target.view_offline = null;
    target.view_busy = null;
    target.priceDescTv = null;
    target.uidTv = null;
    target.view_ranking_list = null;
    target.ly_rank = null;
    target.btn_replay = null;

    // Listeners are removed before the references are dropped. These fields are non-null only
    // because the constructor set them, so unbind relies on the constructor having completed.
    avatarImgView.setOnClickListener(null);
    avatarImgView = null;
    imgLikeView.setOnClickListener(null);
    imgLikeView = null;
    btnCallView.setOnClickListener(null);
    btnCallView = null;
    rankingListView.setOnClickListener(null);
    rankingListView = null;
    btnReplayView.setOnClickListener(null);
    btnReplayView = null;
    videoClickView.setOnClickListener(null);
    videoClickView = null;
    memberClickView.setOnClickListener(null);
    memberClickView = null;
  }
}
