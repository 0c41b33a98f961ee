/*
 * Shows one broadcaster's page: portrait, name, status, price, like count, up to six leaderboard
 * avatars and a video, with buttons to call, chat, like and open the ranking. setBroadcaster must
 * supply the broadcaster before InitView. When the page becomes visible, loadBroadcasterInfo asks
 * the server for fresh profile data. The reply reaches doHandler as message 3036, which caches a
 * summary, redraws through message 10002 and picks a video to play through message 101. Visibility
 * comes from setUserVisibleHint. Playback, tracked by videoStarted and retryShown, is released on
 * pause or when the page is hidden.
 */
package com.obnotro.lane.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.Jzvd;

import com.obnotro.lane.R;
import com.obnotro.lane.activity.AccountActivity;
import com.obnotro.lane.activity.ChatActivity;
import com.obnotro.lane.activity.MemberInfoActivity;
import com.obnotro.lane.activity.RankActivity;
import com.obnotro.lane.activity.videocall.CallingChatActivity;
import com.obnotro.lane.base.BaseFragment;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.dao.BroadcasterDao;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.entity.LeaderboardArr;
import com.obnotro.lane.entity.MediaEntity;
import com.obnotro.lane.entity.SimpleBroadcaster;
import com.obnotro.lane.handler.OnItemClickListener;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.result.BroadcasterInfoResult;
import com.obnotro.lane.utils.DensityUtil;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.MessageController;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.StaticUtil;
import com.obnotro.lane.view.MyJzvdStd;
import com.obnotro.web.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PlayVideoFragment extends BaseFragment {

    @BindView(R.id.view_info)
    LinearLayout view_info;
    @BindView(R.id.img_bg)
    ImageView img_bg;
    @BindView(R.id.avatarImg)
    ImageView avatarImg;
    @BindView(R.id.ly_rank)
    LinearLayout ly_rank;
    @BindView(R.id.btn_replay)
    LinearLayout btn_replay;
    @BindView(R.id.btn_call)
    LinearLayout btn_call;
    @BindView(R.id.view_ranking_list)
    LinearLayout view_ranking_list;
    @BindView(R.id.memeTv)
    TextView uidTv;
    @BindView(R.id.priceDescTv)
    TextView priceDescTv;
    @BindView(R.id.memberNameTv)
    TextView memberNameTv;
    @BindView(R.id.img_like)
    ImageView img_like;
    @BindView(R.id.txt_like)
    TextView txt_like;
    @BindView(R.id.videoView)
    MyJzvdStd videoView;
    @BindView(R.id.view_online)
    TextView view_online;
    @BindView(R.id.view_offline)
    TextView view_offline;
    @BindView(R.id.view_busy)
    TextView view_busy;
    @BindView(R.id.play_finish)
    LinearLayout play_finish;
    @BindView(R.id.progressbar_degree)
    ProgressBar progressbar_degree;
    /**
     * Supplied by setBroadcaster, then replaced by the server's copy when profile data arrives;
     * most click handlers read it.
     */
    private Broadcaster broadcaster;
    /**
     * Mirrors the last setUserVisibleHint value; showBroadcaster draws nothing while it is false.
     */
    private boolean visibleToUser;
    /**
     * Set only in InitView when the info panel is shown. While it is false, messages 3036, 10002
     * and 101 are all ignored.
     */
    private boolean infoLoaded = false;
    /**
     * True after the player shows its finish/retry layout and false again once a video finishes
     * preparing. showBroadcaster uses it to keep the existing ranking avatars.
     */
    private boolean retryShown = false;
    /**
     * The proxied address from the last playVideo call, reused by the replay button.
     */
    String playUrl;
    /**
     * Starts true and stays true when the broadcaster or its uid is unknown, which hides the call
     * button and the info panel.
     */
    public boolean isSelf = true;

    /**
     * Set once playVideo runs. It gates the release of the player on pause or hide, and the
     * restart when the page becomes visible again.
     */
    private boolean videoStarted = false;
    /**
     * Set after the first successful profile reply, so later visibility changes do not fetch the
     * profile again.
     */
    private boolean infoReady = false;

    private String videoUrl;

    /**
     * Time in milliseconds of the last like attempt, used for the 5-second throttle in
     * updateFollow.
     */
    private long lastLikeTime = 0;

    /**
     * Tracks the avatar views added to view_ranking_list so they can be removed before the list is
     * rebuilt.
     */
    private final List<ImageView> rankAvatars = new ArrayList<>();


    @Override
    protected int LayoutId() {
        return 2131492988;
    }

    @Override
    protected void InitView(View inflate, Bundle savedInstanceState) {
        String userId = SharePreUtil.getInstance().getUserId();
        if (broadcaster != null && broadcaster.getUid() != null) {
            // isSelf is true only when the signed-in user's id equals the broadcaster's uid.
            isSelf = userId.equals(broadcaster.getUid());
        }
        if (broadcaster != null && !TextUtils.isEmpty(broadcaster.getPortrait())) {
            // The portrait is used both as the small avatar and as the resized background.
            GlideUtils.loadIfNotEmpty(getContext(), broadcaster.getPortrait(), avatarImg);
            GlideUtils.loadResized(broadcaster.getPortrait(), img_bg);
        }

        // The info panel and call button are hidden on your own page, when there is no
        // broadcaster, or when the app's current broadcaster has auth 2. Only the else branch sets
        // infoLoaded, which every later redraw and video message depends on.
        if (isSelf || broadcaster == null || MyApplication.getBroadcaster().getAuth() == 2) {
            btn_call.setVisibility(View.GONE);
            view_info.setVisibility(View.GONE);
            btn_call.setVisibility(View.GONE);
        } else {
            view_info.setVisibility(View.VISIBLE);
            infoLoaded = true;

            showBroadcaster(broadcaster);
        }

        // If the page was already marked visible before its views existed, the profile request
        // starts here.
        if (visibleToUser) {
            loadBroadcasterInfo();
        }
    }

    private void startPaidCall() {

        // chargeValues stays 0 unless the broadcaster has auth 2. In that case it must be
        // positive, otherwise a toast is shown and no call starts.
        int chargeValues = 0;
        if (broadcaster.getAuth() == 2) {
            chargeValues = broadcaster.getChargeValues();
            if (chargeValues <= 0) {
                showFgToast(getString(2131820934));
                return;
            }
        }

        // For example, a deposit of 30 against a charge of 50 shows the dialog, whose positive
        // button opens AccountActivity with "0". A deposit of 50 or more starts the call. With a
        // charge of 0, any non-negative deposit passes.
        if (MyApplication.getBroadcaster().getDeposit() < chargeValues) {
            DialogUtil.showConfirmResDialog(getActivity(),
                    2131820910, 2131820702, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            intentActivity(AccountActivity.class, "0");
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        } else {
            Intent intent = new Intent(getActivity(), CallingChatActivity.class);
            intent.putExtra("remote_user", broadcaster.getUid());
            Bundle bundle = new Bundle();
            // The whole broadcaster is passed as a Serializable under "Object_data", along with
            // its uid under "remote_user".
            bundle.putSerializable("Object_data", broadcaster);
            intent.putExtras(bundle);
            intent.putExtra("tOK_edsx_Mode", "AES-128-XTS");
            intent.putExtra("xdL_encr_key_", "");
            startActivity(intent);
        }
    }

    private void notifyMainActivity() {
        // Runs only when a like is added: it sends a tip message to the broadcaster, then
        // broadcasts the main_activity_receive action.
        MessageController.sendTipsMessage(broadcaster.getUid(), getString(2131820746));

        // 发送通知给首页
        Intent data = new Intent();
        data.setAction("main_activity_receive");
        getActivity().sendBroadcast(data);
    }

    private void loadBroadcasterInfo() {
        if (broadcaster != null) {
            // Shows the cover and finish layout and hides replay while the profile loads; the
            // reply arrives through profileCallback.
            img_bg.setVisibility(View.VISIBLE);
            play_finish.setVisibility(View.VISIBLE);
            btn_replay.setVisibility(View.GONE);
            ApiService.buildHeaders().fetchChatUserInfo(broadcaster.getUid(), profileCallback);
            // This dialog is closed when message 3036 or 104 is handled.
            DialogUtil.showDefaultLoading(getActivity());
        }

    }

    /**
     * Forwards the raw reply as message 3036 so that parsing and UI work happen in doHandler; a
     * failure sends 104, which only closes the dialog.
     */
    ResponseCallback profileCallback = new ResponseCallback() {

        @Override
        public void onFailure(Map<String, ?> headers) {
            uiHandler.sendEmptyMessage(104);
        }

        @Override
        public void onSuccess(String response) {
            Logger.logInfo("response 用户信息2", response);
            uiHandler.obtainMessage(3036, response).sendToTarget();
        }
    };

    @Override
    public void doHandler(Message msg) {

        switch (msg.what) {
            // Redraws from the current broadcaster. It is posted by the 3036 branch after that
            // branch swaps in the server copy.
            case 10002:
                if (broadcaster != null && infoLoaded) {
                    showBroadcaster(broadcaster);
                }
                break;
            case 3036:
                // The dialog is closed before the infoLoaded check, so it closes even when the
                // reply is ignored.
                DialogUtil.dismissLoading();
                if (!infoLoaded) {
                    return;
                }
                String response = (String) msg.obj;
                BroadcasterInfoResult broadcasterInfoResult = JsonUtil.fromJson2(response, BroadcasterInfoResult.class);
                if (broadcasterInfoResult != null && broadcasterInfoResult.getResult() == 0) {
                    if (broadcasterInfoResult != null && broadcasterInfoResult.getData() != null) {
                        Logger.logInfo("获得用户信息", broadcasterInfoResult.getData().toString());
                        // The server copy replaces the broadcaster given to setBroadcaster, and
                        // infoReady stops further fetches on visibility changes.
                        broadcaster = broadcasterInfoResult.getData();
                        infoReady = true;

                        SimpleBroadcaster simpleBroadcaster = new SimpleBroadcaster(broadcaster);
                        // 保存缓存，简单的信息
                        BroadcasterDao.getInstance().saveBroadcaster(simpleBroadcaster);


                        // The redraw is queued as a message rather than called directly.
                        uiHandler.obtainMessage(10002).sendToTarget();

                        // Any error while updating the like icon is printed and does not stop the
                        // video selection below.
                        try {
                            updateLikeView(broadcaster.getFollowState());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 播放视频
                        if (broadcaster.getVideos() != null && broadcaster.getVideos().size() > 0) {
                            List<MediaEntity> mediaEntities = broadcaster.getVideos();
                            for (MediaEntity mediaEntity : mediaEntities) {
                                if (mediaEntity.isSelected()) {
                                    uiHandler.obtainMessage(101, mediaEntity).sendToTarget();
                                    return;
                                }
                            }
                            // 如果没有设置，则默认播放第一个
                            uiHandler.obtainMessage(101, broadcaster.getVideos().get(0)).sendToTarget();
                        }
                    }
                }
                break;
            case 101:
                // Ignored unless the info panel was enabled in InitView.
                if (infoLoaded) {
                    MediaEntity mediaEntity = (MediaEntity) msg.obj;
                    // The video's cover is shown as the background while the video loads.
                    GlideUtils.loadPreloaded(getContext(), mediaEntity.getCover(), img_bg);

                    // The reply to this request is not used here.
                    ApiService.buildHeaders().fetchMessage(String.valueOf(mediaEntity.getUid()), new ResponseCallback() {
                    });
                    playVideo(mediaEntity.getUrl());
                }
                break;
            case 30302:
                handleBroadcasterResult((String) msg.obj);
                break;
            case 104:
                //关闭进度条
                DialogUtil.dismissLoading();
                break;
            // Closes the loading dialog and shows a toast.
            case 30305:
                DialogUtil.dismissLoading();
                showFgToast(getString(2131821024));
                break;
            default:
                break;
        }

    }


    @Override
    @OnClick({R.id.btn_replay, R.id.btn_call, R.id.avatarImg, R.id.txt_call, R.id.img_like, R.id.btn_msg, R.id.view_ranking_list})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatarImg:
                openMemberInfo(broadcaster);
                break;
            case R.id.btn_replay:
                play_finish.setVisibility(View.GONE);
                // Replays from playUrl, the proxied address saved by the last playVideo call.
                videoView.setUp(playUrl, "");
                videoView.startVideo();
                break;
            case R.id.btn_call:
            case R.id.txt_call:
                checkAndCall();
                break;
            case R.id.img_like:
                // Liking your own page is refused with a toast.
                if (SharePreUtil.getInstance().getUserId().equals(broadcaster.getUid())) {
                    showFgToast(getResources().getString(2131820611));
                } else {
                    //点赞功能
                    if (broadcaster.getFollowState() == 0) {
                        Log.e("zzz", "onClick: 是喜欢");
                        updateFollow(1);
                    } else {
                        Log.e("zzz", "====: 是不喜欢");
                        updateFollow(0);
                    }

                }


                break;
            case R.id.btn_msg:
                // With no broadcaster, a toast is shown instead of opening the chat.
                if (broadcaster == null) {
                    showFgToast(getResources().getString(2131820934));
                    return;
                }

                Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
                chatIntent.putExtra("intend_data", broadcaster.getUid());
                chatIntent.putExtra("nickname", broadcaster.getNickname());
                startActivity(chatIntent);


                break;
            case R.id.view_ranking_list:
                Intent intent = new Intent(getActivity(), RankActivity.class);
                Bundle mbundle = new Bundle();
                // The broadcaster is passed to RankActivity under the key "broadcaster".
                mbundle.putSerializable("broadcaster", broadcaster);
                intent.putExtras(mbundle);
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void logic() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the player only if playVideo has run, then shows the still cover with the
        // replay and finish layout.
        if (videoStarted) {
            Logger.log("onPause");
            videoView.dissmissControlView();
            // Jzvd.releaseAllVideos is static and stops every Jzvd player, not just this one.
            Jzvd.releaseAllVideos();
            img_bg.setVisibility(View.VISIBLE);
            btn_replay.setVisibility(View.VISIBLE);
            play_finish.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void updateFollow(final int follow) {
        Date date = new Date();
        // Likes are throttled to one per 5 seconds. A rejected tap also restarts the window: a tap
        // at 0 s is accepted, a tap at 3 s is rejected and resets the window to 3 s, and the next
        // accepted tap must come after 8 s.
        if (date.getTime() - lastLikeTime > 5000L) {
            // The follow state and like count change locally before the request is sent; the
            // server reply is not checked.
            broadcaster.setFollowState(follow);
            if (follow == 0) {
                broadcaster.setLikeCount(broadcaster.getLikeCount() - 1);
            } else {
                broadcaster.setLikeCount(broadcaster.getLikeCount() + 1);
                notifyMainActivity();
            }

            updateLikeView(follow);

            lastLikeTime = new Date().getTime();
            //上次成功点赞的时间
            Logger.logInfo("postLike", "time:" + lastLikeTime);
            ApiService.buildHeaders().updateUserState(broadcaster.getUid(), follow, new ResponseCallback() {
            });

        } else {
            // A rejected tap also counts as the last attempt, so repeated quick taps keep being
            // rejected.
            lastLikeTime =
                    new Date().getTime();
            showFgToast(getString(2131821032));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log("显示隐藏visible" + isVisibleToUser);
        this.visibleToUser = isVisibleToUser;

        // isAdded is required because the bound views exist only after the fragment is attached.
        if (isVisibleToUser && isAdded()) {
            // The profile is fetched only until one reply succeeds.
            if (!infoReady) {
                loadBroadcasterInfo();
            }


            // When the page becomes visible again, the player restarts, the finish layout is
            // hidden and replay stays visible.
            if (videoStarted) {
                // 视频启动自动播放
                videoView.startVideo();
                play_finish.setVisibility(View.GONE);
                btn_replay.setVisibility(View.VISIBLE);
            }
        }
        // When the page is hidden after playback began, the player is released and the cover is
        // shown, the same as onPause.
        if (!this.visibleToUser && videoStarted) {
            Logger.log("setUserVisibleHint");
            videoView.dissmissControlView();
            Jzvd.releaseAllVideos();
            img_bg.setVisibility(View.VISIBLE);
            btn_replay.setVisibility(View.VISIBLE);
            play_finish.setVisibility(View.VISIBLE);
        }
    }

    private void playVideo(String videoUrl) {
        this.videoUrl = videoUrl;
        videoStarted = true;
        DialogUtil.showDefaultLoading(getActivity());
        Logger.log("播放视频：" + videoUrl);
        play_finish.setVisibility(View.GONE);
        btn_replay.setVisibility(View.VISIBLE);
        // Playback uses the address from the image loader's proxy; the original URL is kept in
        // videoUrl.
        playUrl = MyApplication.getImageLoader(getContext()).getProxyUrl(this.videoUrl);

        videoView.setUp(playUrl, "");
        videoView.startVideo();
        Logger.log("播放视频1");
        // Three listeners follow. The preparing listener closes the loading dialog, hides the
        // cover and clears retryShown. The finish/retry listener shows the cover and replay and
        // sets retryShown. The error listener shows an alert.
        videoView.addOnPreparingClickListener(new OnItemClickListener() {


            @Override
            public void onItemClick(int postion, int id) {
                //视频加载时间调用，成功时产生
                DialogUtil.dismissLoading();
                img_bg.setVisibility(View.GONE);
                videoView.setBackground(null);
                // Clearing retryShown lets the next showBroadcaster call rebuild the ranking
                // avatars.
                retryShown = false;
                Logger.log("播放视频2");
            }
        });

        videoView.addOnFinshClickListenermRetryLayout(new OnItemClickListener() {


            @Override
            public void onItemClick(int postion, int id) {
                //视频播放完毕，或者错误时触发的结果
                //将小图显示出来
                Logger.log("播放视频3");
                // While retryShown is true, showBroadcaster leaves the existing avatars in place.
                retryShown = true;
                img_bg.setVisibility(View.VISIBLE);
                btn_replay.setVisibility(View.VISIBLE);
                play_finish.setVisibility(View.VISIBLE);

            }
        });

        videoView.addOnErrorClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int postion, int id) {
                DialogUtil.showTitleAndMessageAlert(getActivity(), 2131820909, 2131821058);
            }
        });
    }


    /**
     * Must be called before the view is created, because InitView reads the broadcaster to decide
     * isSelf and whether to show the info panel.
     */
    public void setBroadcaster(Broadcaster broadcaster) {
        this.broadcaster = broadcaster;
    }

    private void openMemberInfo(Broadcaster broadcaster) {
        Intent intent = new Intent(getActivity(), MemberInfoActivity.class);
        intent.putExtra("intend_data", broadcaster.getUid());
        Bundle bundle = new Bundle();
        bundle.putSerializable("Object_data", broadcaster);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Follow state 0 and 1 select the two icons; any other value leaves the icon unchanged but
     * still refreshes the count.
     */
    private void updateLikeView(int follow) {
        if (follow == 0) {
            img_like.setImageResource(2131231052);
        } else if (follow == 1) {
            img_like.setImageResource(2131231053);
        }
        txt_like.setText(String.valueOf(broadcaster.getLikeCount()));
    }


    private void showBroadcaster(Broadcaster broadcaster) {
        // Nothing is drawn unless the info panel is enabled and the page is visible.
        if (!infoLoaded) {
            return;
        }
        if (!visibleToUser) {
            return;
        }
        txt_like.setText(String.valueOf(broadcaster.getLikeCount()));
        memberNameTv.setText(broadcaster.getNickname());

        String lastActiveText = StaticUtil.formatElapsedTime(getActivity(), broadcaster.getLastActiveAt());
        // The text "-1" from formatElapsedTime is treated as currently active: the busy view shows
        // if DND is on, otherwise the online view. Any other text shows the offline view.
        if (lastActiveText.equals("-1")) {
            if (broadcaster.isDND()) {
                view_busy.setVisibility(View.VISIBLE);
            } else {
                view_online.setVisibility(View.VISIBLE);
            }
        } else {
            view_offline.setVisibility(View.VISIBLE);
        }
        int chargeValues = broadcaster.getChargeValues();
        // The price shows only when positive; INVISIBLE keeps its space in the layout.
        if (chargeValues > 0) {
            priceDescTv.setText(getString(2131820603, Integer.valueOf(chargeValues)));
            priceDescTv.setVisibility(View.VISIBLE);
        } else {
            priceDescTv.setVisibility(View.INVISIBLE);
        }

        uidTv.setText(broadcaster.getUid());

        // 显示排行榜
        List<LeaderboardArr> leaderboardArrs = broadcaster.getLeaderboardArrs();
        if (leaderboardArrs != null && leaderboardArrs.size() > 0) {
            ly_rank.setVisibility(View.VISIBLE);
            // Each avatar is a 40dp square with a 4dp end margin, and all avatars share one params
            // object.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 40f), DensityUtil.dip2px(getActivity(), 40f));
            layoutParams.setMarginEnd(DensityUtil.dip2px(getActivity(), 4f));

            // 最多显示6个
            int count = 0;
            // When retryShown is false, the old avatars are removed and rebuilt. When it is true,
            // the existing avatars stay and none are added, so a redraw after playback ends does
            // not duplicate them.
            if (!retryShown) {
                for (ImageView old : rankAvatars) {
                    view_ranking_list.removeView(old);
                }
                rankAvatars.clear();
            }
            // For example, with 9 entries the count reaches 7 on the seventh entry and the loop
            // breaks, leaving six avatars.
            for (LeaderboardArr leaderboardArr : leaderboardArrs) {
                count += 1;
                if (count > 6) {
                    // 不超过6个
                    break;
                } else {
                    if (!retryShown) {
                        // 如果早于播放结束
                        ImageView imageView = new ImageView(getActivity());
                        imageView.setLayoutParams(layoutParams);

                        GlideUtils.loadIfNotEmpty(getContext(), leaderboardArr.getPortrait(), imageView);
                        view_ranking_list.addView(imageView);
                        rankAvatars.add(imageView);
                    }
                }
            }

        } else {
            ly_rank.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Parses and caches the reply like the 3036 branch, but does not set infoReady, update the
     * like icon or pick a video. The redraw still passes through showBroadcaster's guards.
     */
    protected void handleBroadcasterResult(String response) {
        BroadcasterInfoResult broadcasterInfoResult = JsonUtil.fromJson2(response, BroadcasterInfoResult.class);
        if (broadcasterInfoResult != null && broadcasterInfoResult.getResult() == 0) {
            broadcaster = broadcasterInfoResult.getData();
            // 转换并且保存缓存
            SimpleBroadcaster simpleBroadcaster = new SimpleBroadcaster(broadcaster);
            BroadcasterDao.getInstance().saveBroadcaster(simpleBroadcaster);
            showBroadcaster(broadcaster);
        }
    }

    /**
     * The checks run in order: no broadcaster, your own page, then broadcaster state 2. Each shows
     * its own toast; only when none applies does startPaidCall run.
     */
    private void checkAndCall() {
        if (broadcaster == null) {
            showFgToast(getResources().getString(2131820934));
        } else if (SharePreUtil.getInstance().getUserId().equals(broadcaster.getUid())) {
            showFgToast(getResources().getString(2131820610));
        } else if (broadcaster.getState() == 2) {
            showFgToast(getResources().getString(2131820782));
        } else {
            startPaidCall();
        }
    }
}
