/*
 * Plays a broadcaster's video and shows their profile panel: like count, status tag, price and up
 * to six ranking avatars, with follow, message, call and ranking actions. initUIandEvent reads the
 * intent extras. When neither a video URL nor a thumbnail is given, it fetches the profile through
 * broadcasterCallback, which posts message codes that doHandler acts on to refresh the panel and
 * start playVideo. The resumed flag gates panel refreshes, queued playback and the replay overlay.
 * The broadcaster field is the shared profile that clicks, the follow flow and the panel all read.
 * A follow tap runs postFollowState, then FollowResponseHandler, then LikeUpdateTask.
 */
package com.obnotro.lane.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.obnotro.lane.R;
import com.obnotro.lane.activity.videocall.CallingChatActivity;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.dao.BroadcasterDao;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.entity.LeaderboardArr;
import com.obnotro.lane.entity.MediaEntity;
import com.obnotro.lane.entity.SimpleBroadcaster;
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

import java.util.Date;
import java.util.Map;

public class VideoViewPlayActivity extends BaseActivity {

    @BindView(R.id.btn_close)
    ImageView btn_close;
    @BindView(R.id.video_view)
    MyJzvdStd videoView;
    @BindView(R.id.progressbar_degree)
    ProgressBar progressbar_degree;
    @BindView(R.id.img_bg)
    ImageView img_bg;
    @BindView(R.id.play_finish)
    LinearLayout play_finish;
    @BindView(R.id.img_photo)
    ImageView avatarImg;

    @BindView(R.id.view_info)
    LinearLayout view_info;

    @BindView(R.id.img_like)
    ImageView img_like;
    @BindView(R.id.txt_like)
    TextView txt_like;

    @BindView(R.id.txt_member_name)
    TextView memberNameTv;
    @BindView(R.id.view_online)
    TextView view_online;
    @BindView(R.id.txt_price)
    TextView priceDescTv;

    @BindView(R.id.txt_meme)
    TextView memeTv;
    @BindView(R.id.view_ranking_list)
    LinearLayout view_ranking_list;

    @BindView(R.id.ly_rank)
    HorizontalScrollView ly_rank;

    @BindView(R.id.btn_replay)
    LinearLayout btn_replay;

    @BindView(R.id.btn_call)
    LinearLayout btn_call;

    /**
     * Starts as the "intend_data" extra; playVideo overwrites it with whatever URL it is asked to
     * play.
     */
    private String videoUrl;
    private String thumbnail;
    /**
     * Loaded once in initUIandEvent; sendFollowMessage picks one entry from it at random.
     */
    private String[] greetings;

    /**
     * When false, showBroadcaster returns early, doHandler's 101 case skips playback, and the
     * finish listener leaves the replay overlay hidden. It is set true in onResume and when the
     * panel is first shown, and cleared in deInitUIandEvent.
     */
    private boolean resumed = false;

    /**
     * Stays true when no broadcaster extra is given, which hides the panel and call button and
     * makes the end of playback close the activity.
     */
    public boolean isSelf = true;

    /**
     * Time in milliseconds of the last accepted follow change or throttled tap. It is
     * package-private so LikeUpdateTask can write it.
     */
    long lastLikeTime = 0L;
    /**
     * Set when playback ends and cleared when it prepares again. While it is true, showBroadcaster
     * leaves the existing ranking avatars in place instead of rebuilding them.
     */
    private boolean finished = false;
    /**
     * Comes from the intent extra and is replaced by each profile fetch. It is package-private
     * because FollowResponseHandler and LikeUpdateTask read and change it.
     */
    Broadcaster broadcaster;

    /**
     * The proxied URL handed to the player; the replay button reuses it without proxying again.
     */
    String playUrl;

    @Override
    protected int layoutRes() {
        return R.layout.activity_video_view_play;
    }

    @Override
    protected void initUIandEvent() {
        initStatusBar();

        videoUrl = getIntent().getStringExtra("intend_data");
        thumbnail = getIntent().getStringExtra("thumbnail");
        greetings = getResources().getStringArray(R.array.greetings);
        Logger.logInfo("videoUrl","videoUrl:"+ videoUrl);

        // isSelf is decided by comparing the stored user id with the broadcaster's uid, so it only
        // changes when a broadcaster extra is present.
        String userId = SharePreUtil.getInstance().getStringValue("my_userid");
        if (getIntent().getSerializableExtra("broadcaster") != null) {

            broadcaster = (Broadcaster) getIntent().getSerializableExtra("broadcaster");
            if (userId.equals(broadcaster.getUid())) {
                isSelf = true;
            } else {
                isSelf = false;
            }
        }
        // The panel and call button are hidden for one's own video, when no broadcaster is known,
        // or when the application-level broadcaster's auth is 2.
        if(isSelf||broadcaster==null||MyApplication.getBroadcaster().getAuth()==2){
            view_info.setVisibility(View.GONE);
            btn_call.setVisibility(View.GONE);
        }else {
            view_info.setVisibility(View.VISIBLE);
            // Set here because showBroadcaster returns immediately while resumed is false.
            resumed = true;
            showBroadcaster(broadcaster);
        }

        // With neither extra, the portrait becomes the background, the finish overlay shows
        // without its replay button, and the profile is fetched. This branch dereferences
        // broadcaster, so the broadcaster extra must be present.
        if (thumbnail == null && videoUrl == null) {
            GlideUtils.loadRoundedResized(this, broadcaster.getPortrait(), 1, img_bg, R.drawable.default_empty);
            img_bg.setVisibility(View.VISIBLE);
            play_finish.setVisibility(View.VISIBLE);
            btn_replay.setVisibility(View.GONE);
            ApiService.getInstance().fetchChatUserInfo(broadcaster.getUid(), broadcasterCallback);
            DialogUtil.showDefaultLoading(this);
        }else {

            // An empty or missing thumbnail leaves the background hidden. A thumbnail without a
            // URL shows only the background image.
            if(!TextUtils.isEmpty(thumbnail)){
                GlideUtils.loadRoundedResized(this, thumbnail, 1, img_bg, R.drawable.default_empty);
                img_bg.setVisibility(View.VISIBLE);
            }
            if(videoUrl!=null) {
                DialogUtil.showDefaultLoading(this);
                playVideo(videoUrl);
            }
        }
    }

    @Override
    protected void deInitUIandEvent() {
        // Stops later callbacks and handler messages from updating the panel and overlay.
        resumed = false;
    }

    @Override
    protected void preAttachEvent() {
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void initEvent() {
        if (broadcaster != null&&!TextUtils.isEmpty(broadcaster.getPortrait()) )  {
            GlideUtils.loadIfNotEmpty(this,broadcaster.getPortrait(),avatarImg);
        }
    }

    @Override
    public void doHandler(Message msg) {
        // Dispatches on msg.what. 10002 refreshes the panel and 101 plays a video;
        // broadcasterCallback posts both. 30305 reports a failed profile fetch. 30302 expects
        // msg.obj to be a JSON string.
        switch (msg.what) {
            case 10002:
                if (broadcaster != null && resumed) {
                    showBroadcaster(broadcaster);
                }
                break;
            case 30302:
                onBroadcasterInfoLoaded((String) msg.obj);
                break;
            case 30305:
                DialogUtil.dismissLoading();
                showToastMSg(getString(R.string.error_loading_info_failed));
                break;
            case 101:
                if(resumed) {
                    // For 101, msg.obj holds the MediaEntity. The fetchMessage call passes an
                    // empty callback, so its response is not used here.
                    MediaEntity mediaEntity = (MediaEntity) msg.obj;
                    GlideUtils.loadPreloaded(this, mediaEntity.getCover(), img_bg);
                    ApiService.getInstance().fetchMessage(String.valueOf(mediaEntity.getUid()),new ResponseCallback(){
                    });
                    playVideo(mediaEntity.getUrl());
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the controls and releases every Jzvd player, so playback stops whenever the
        // activity leaves the foreground.
        videoView.dissmissControlView();
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoView can be null once the binding's unbind has cleared it.
        if(videoView!=null){
            videoView.dissmissControlView();
            Jzvd.releaseAllVideos();
        }

    }

    private void finishActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivity();
    }

    @OnClick({R.id.btn_close,R.id.btn_replay,R.id.btn_call,R.id.img_photo,R.id.video_call,R.id.img_like,R.id.btn_message,R.id.view_ranking_list})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                finishActivity();
                break;

            case R.id.img_photo:
                // If MemberInfoActivity is already active, this only closes, rather than opening a
                // second copy on top.
                if (MemberInfoActivity.isActive){
                    finishActivity();
                    break;
                }
                openMemberInfo(broadcaster);
                finishActivity();
                break;
            case R.id.btn_replay:
                play_finish.setVisibility(View.GONE);
                // Replays the last proxied URL; the listeners set up in playVideo still apply.
                videoView.setUp(playUrl,"");
                videoView.startVideo();
                break;

            case R.id.btn_message:
                // The chat needs the broadcaster's uid and nickname, so it waits until the profile
                // is known.
                if(broadcaster==null){
                    showToastMSg(getResources().getString(R.string.loading_info));
                    return;
                }
                Intent intent=new Intent(this,ChatActivity.class);
                intent.putExtra("intend_data",broadcaster.getUid());
                intent.putExtra("nickname",broadcaster.getNickname());
                startActivity(intent);
                break;

            case R.id.btn_call:
            case R.id.video_call:
                startCall();
                break;

            case R.id.img_like: {
                // Users cannot like themselves.
                if(SharePreUtil.getInstance().getUserId().equals(broadcaster.getUid())){
                    showToastMSg(getResources().getString(R.string.like_pass));
                    break;
                }
                // Only follow state 0 counts as "not followed"; any other value sends 0, the
                // unfollow request.
                if(broadcaster.getFollowState()==0){
                    Log.e("zzz", "onClick: 是喜欢" );
                    postFollowState(1);
                }else {
                    Log.e("zzz", "====: 是不喜欢" );
                    postFollowState(0);
                }
            }
            break;
            case R.id.view_ranking_list: {

                Intent intent1 = new Intent(this, RankActivity.class);
                Bundle bundle = new Bundle();
                // RankActivity receives the whole broadcaster as a serializable extra.
                bundle.putSerializable("broadcaster",broadcaster);
                intent1.putExtras(bundle);
                startActivity(intent1);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Result of fetchChatUserInfo. Failure posts 30305. Success with result 0 and data stores the
     * broadcaster, posts 10002 to refresh the panel and posts 101 with the video to play.
     */
    ResponseCallback broadcasterCallback = new ResponseCallback() {
        @Override
        public void onFailure(Map<String, ?> map) {
            uiHandler.obtainMessage(30305).sendToTarget();
        }

        @Override
        public void onSuccess(String response) {
            Logger.logInfo("response 用户信息1", response);
            BroadcasterInfoResult result = JsonUtil.fromJson2(response, BroadcasterInfoResult.class);
            // Result 0 alone is not enough; the data must also be present before the profile is
            // replaced.
            if (result != null && result.getResult() == 0 && result.getData() != null) {
                Logger.logInfo("获得用户信息", result.getData().toString());
                broadcaster = result.getData();
                SimpleBroadcaster simpleBroadcaster=new SimpleBroadcaster(broadcaster);
                // A reduced SimpleBroadcaster copy is saved through BroadcasterDao.
                BroadcasterDao.getInstance().saveBroadcaster(simpleBroadcaster);
                uiHandler.obtainMessage(10002).sendToTarget();
                // Exceptions from updateLikeIcon are caught and printed, so video selection below
                // still runs.
                try {
                    updateLikeIcon(broadcaster.getFollowState());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The first video marked selected is played; otherwise the first in the list is
                // played. Either way the method returns and the loading dialog stays up until the
                // player's preparing listener dismisses it.
                if (broadcaster.getVideos() != null && broadcaster.getVideos().size() > 0) {
                    for (MediaEntity mediaEntity : broadcaster.getVideos()) {
                        if (mediaEntity.isSelected()) {
                            uiHandler.obtainMessage(101, mediaEntity).sendToTarget();
                            return;
                        }
                    }
                    uiHandler.obtainMessage(101, broadcaster.getVideos().get(0)).sendToTarget();
                    return;
                }
            }
            // Reached on a bad result or an empty video list. The dismiss is posted through
            // uiHandler rather than run from the callback.
            uiHandler.post(DialogUtil::dismissLoading);
        }
    };

    /**
     * Follow state 0 shows the unliked icon and 1 the liked icon; any other value leaves the icon
     * unchanged. The count text is always refreshed from broadcaster.
     */
    final void updateLikeIcon(int followState) {
        if (followState == 0) {
            img_like.setImageResource(R.drawable.nc_like);
        } else if (followState == 1) {
            img_like.setImageResource(R.drawable.nc_liked);
        }
        txt_like.setText(String.valueOf(broadcaster.getLikeCount()));
    }
    /**
     * The checks run in order: profile not loaded, calling oneself, then state 2, which shows the
     * busy toast. Only when all pass does the paid-call check run.
     */
    private void startCall() {
        if (broadcaster == null) {
            showToastMSg(getResources().getString(R.string.loading_info));
            return;
        } else if (SharePreUtil.getInstance().getUserId().equals(broadcaster.getUid())) {
            showToastMSg(getResources().getString(R.string.error_invite_self));
            return;
        }
        if (broadcaster.getState() == 2) {
            showToastMSg(getResources().getString(R.string.member_is_busy));
            return;
        }
        startPaidCall();
    }
    /**
     * For auth 2, the broadcaster's charge must be positive or the call is refused with the
     * loading toast; for any other auth the charge counts as 0. The application-level deposit is
     * then compared with the charge. For example, a charge of 60 against a deposit of 50 opens the
     * top-up dialog, while a deposit of 60 starts the call.
     */
    private void startPaidCall() {
        int chargeValues;
        if (broadcaster.getAuth() == 2) {
            chargeValues = broadcaster.getChargeValues();
            if(chargeValues<=0){
                showToastMSg(getString(R.string.loading_info));
                return;
            }
        }else {
            chargeValues=0;
        }
        if (MyApplication.getBroadcaster().getDeposit()<chargeValues) {
            DialogUtil.showConfirmResDialog(VideoViewPlayActivity.this, R.string.to_fill_credit,R.string.credit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The positive button opens AccountActivity with "0". The negative listener
                    // does nothing further.
                    intentActivity(AccountActivity.class,"0");
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

        } else {
            // The call screen gets the remote uid and the serialized broadcaster.
            Intent intent = new Intent(this, CallingChatActivity.class);
            intent.putExtra("remote_user", broadcaster.getUid());
            Bundle bundle = new Bundle();
            bundle.putSerializable("Object_data", broadcaster);
            intent.putExtras(bundle);
            intent.putExtra("tOK_edsx_Mode", "AES-128-XTS");
            intent.putExtra("xdL_encr_key_", "");
            startActivity(intent);
        }
    }

    /**
     * Records the URL, shows the replay button, and loads the thumbnail as the poster. The URL is
     * turned into a proxy URL through the application's image loader before playback starts. The
     * listeners below react to the player's preparing, finish and error events.
     */
    private void playVideo(String mediaUrl) {
        this.videoUrl=mediaUrl;
        play_finish.setVisibility(View.GONE);
        btn_replay.setVisibility(View.VISIBLE);
        Glide.with(this).load(thumbnail).into(videoView.posterImageView);
        playUrl=MyApplication.getImageLoader(this).getProxyUrl(videoUrl);
        videoView.setUp(playUrl,"");
        videoView.startVideo();

        videoView.addOnPreparingClickListener((position, id) -> {
            // Once the video is preparing, the loading dialog and background image are removed and
            // finished is cleared.
            DialogUtil.dismissLoading();
            img_bg.setVisibility(View.GONE);

            videoView.setBackground(null);
            finished = false;

        });

        videoView.addOnFinshClickListenermRetryLayout((position, id) -> {
            // At the end, one's own video closes the activity. Otherwise the background returns,
            // and the replay overlay shows only while resumed.
            finished = true;
            if(isSelf){
                finishActivity();
            }else {
                if(resumed){
                    btn_replay.setVisibility(View.VISIBLE);
                    play_finish.setVisibility(View.VISIBLE);
                }
                img_bg.setVisibility(View.VISIBLE);
            }

        });

        videoView.addOnErrorClickListener((position, id) -> DialogUtil.showTitleAndMessageAlert(VideoViewPlayActivity.this,R.string.toast_error, R.string.play_error));
    }

    /**
     * Refreshes every panel field from the given profile, but only while resumed.
     */
    private void showBroadcaster(Broadcaster broadcaster) {

        if(!resumed){
            return;
        }

        txt_like.setText(String.valueOf(broadcaster.getLikeCount()));
        memberNameTv.setText(broadcaster.getNickname());

        // When formatElapsedTime returns "-1", the tag shows busy or free according to isDND. Any
        // other string shows the leave tag.
        String time = StaticUtil.formatElapsedTime(this, broadcaster.getLastActiveAt());
        if(time.equals("-1")){
            if(broadcaster.isDND()){
                view_online.setText(getString(R.string.con_busy));
                view_online.setBackgroundResource(R.drawable.bg_tag_busy);
            }else {
                view_online.setText(getString(R.string.con_free));
                view_online.setBackgroundResource(R.drawable.bg_tag_online);
            }
        }else {
            view_online.setText(getString(R.string.con_leave));
            view_online.setBackgroundResource(R.drawable.bg_tag_leave);
        }

        int chargeValues = broadcaster.getChargeValues();
        // The price shows only when it is positive. INVISIBLE keeps its layout space, so the panel
        // does not shift.
        if (chargeValues > 0) {
            priceDescTv.setText(getString(R.string.price_video, chargeValues));
            priceDescTv.setVisibility(View.VISIBLE);
        } else {
            priceDescTv.setVisibility(View.INVISIBLE);
        }


        // This text view shows the uid.
        memeTv.setText(broadcaster.getUid());
        //更新排行榜
        if (broadcaster.getLeaderboardArrs() != null && broadcaster.getLeaderboardArrs().size() > 0) {
            ly_rank.setVisibility(View.VISIBLE);
            int index = 0;
            // Each avatar is 40dp square with a 4dp end margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 40), DensityUtil.dip2px(this, 40));
            params.setMarginEnd(DensityUtil.dip2px(this, 4));
            // While finished is true, the row is neither cleared nor refilled, so the avatars
            // already shown stay.
            if (!finished) {
                view_ranking_list.removeAllViews();
            }
            for (LeaderboardArr leaderboardArr : broadcaster.getLeaderboardArrs()) {
                // index counts entries, and the loop stops at the seventh. A list of 8 therefore
                // shows 6 avatars.
                ++index;
                if (index > 6) break;
                if(!finished) {
                    ImageView imageView = new ImageView(this);
                    imageView.setLayoutParams(params);
                    GlideUtils.loadIfNotEmpty(this, leaderboardArr.getPortrait(), imageView);
                    view_ranking_list.addView(imageView);
                }
            }
        } else {
            // A null or empty leaderboard hides the row but keeps its space.
            ly_rank.setVisibility(View.INVISIBLE);
        }

    }
    /**
     * MemberInfoActivity gets both the uid and the whole broadcaster.
     */
    private void openMemberInfo(Broadcaster broadcaster) {
        Intent intent = new Intent(this, MemberInfoActivity.class);
        intent.putExtra("intend_data", broadcaster.getUid());
        Bundle bundle = new Bundle();
        bundle.putSerializable("Object_data", broadcaster);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    private void postFollowState(int followState) {
        // A request is sent only if more than 5000 ms have passed since lastLikeTime. A throttled
        // tap also resets lastLikeTime. For example, with an accepted change at 10000 ms, a tap at
        // 13000 ms is refused and moves the mark to 13000, so the next request must wait until
        // after 18000 ms.
        if(new Date().getTime() - lastLikeTime > 5000) {
            //发送喜欢请求
            ApiService.getInstance().updateUserState(broadcaster.getUid(), followState, new FollowResponseHandler(this, followState));
        }else {
            lastLikeTime = new Date().getTime();
            showLongToast(getString(R.string.toast_wait_a_moment));
        }
    }
    /**
     * Parses a profile response and, on result 0, replaces broadcaster, saves the reduced copy and
     * refreshes the panel.
     */
    protected void onBroadcasterInfoLoaded(String response) {
        BroadcasterInfoResult broadcasterInfoResult = JsonUtil.fromJson2(response, BroadcasterInfoResult.class);
        if (broadcasterInfoResult != null && broadcasterInfoResult.getResult() == 0) {
            //更新信息
            broadcaster=broadcasterInfoResult.getData();
            SimpleBroadcaster simpleBroadcaster=new SimpleBroadcaster(broadcaster);
            BroadcasterDao.getInstance().saveBroadcaster(simpleBroadcaster);
            showBroadcaster(broadcaster);
        }
    }
    void sendFollowMessage(int followState) {
        String greeting;
        // Any exception while picking the greeting, including an out-of-range index, falls back to
        // R.string.hello.
        int randomInt = StaticUtil.randomInRange(greetings.length, 0);
        try {
            greeting = greetings[randomInt];
        } catch (Exception ex) {
            ex.printStackTrace();
            greeting = getResources().getString(R.string.hello);
        }
        // Following stores the greeting as a message from the broadcaster and sends a follow
        // notice; unfollowing clears it. The main_activity_receive broadcast goes out either way.
        if (followState == 1) {
            long eventTime = new Date().getTime();
            // The record id joins the uid and the time; uid 42 at 5000 ms gives "42_5000".
            MessageController.createTextRecord(greeting, broadcaster.getUid()+"_" + eventTime, broadcaster.getUid());
            MessageController.sendTipsMessage(broadcaster.getUid(), getString(R.string.follow_message));
        } else{
            MessageController.clearFollowNotice(broadcaster.getUid(), "");
        }
        Intent intent = new Intent();
        intent.setAction("main_activity_receive");
        sendBroadcast(intent);
    }

    // Unused handler; nothing is posted to it.
    private final Handler idleHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };
}
