/*
 * Runs an outgoing video call screen from dialing to teardown, using server requests, an RTM
 * signalling channel and the RTC engine. Startup shows the callee's profile, which is passed in or
 * fetched, creates a channel, invites the callee over RTM and starts a one-second tick that
 * cancels an unanswered call after about 30 seconds. Message 100 on messageHandler leads to a
 * join-key fetch and a channel join; when the callee joins, the key is verified and the call
 * counts as connected, which swaps the video views and starts a per-second timer that renews the
 * key each minute. Server replies come back as Handler messages, mostly to uiHandler and handled
 * in doHandler, and ending either closes the channel through requestCallEnd or checks its status
 * through cancelCall. Both routes end in finishActivity, which opens a summary screen only for a
 * connected call.
 */
package com.obnotro.lane.activity.videocall;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnotro.lane.R;
import com.obnotro.lane.activity.AccountActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.broadcast.NoEnouthMoneyReceiver;
import com.obnotro.lane.dialog.TurntableDialog;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.entity.Gifts;
import com.obnotro.lane.entity.JoinEndModel;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.result.BaseResult;
import com.obnotro.lane.result.BroadcasterInfoResult;
import com.obnotro.lane.result.ChannelResult;
import com.obnotro.lane.result.GiftInfoResult;
import com.obnotro.lane.result.JoinKeyResult;
import com.obnotro.lane.result.SendGiftResult;
import com.obnotro.lane.result.data.JoinKey;
import com.obnotro.lane.rongcloud.LiveKit;
import com.obnotro.lane.rtm.RtmManager;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.MessageController;
import com.obnotro.lane.utils.OnClickFastUtils;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.SoundPlayer;
import com.obnotro.lane.utils.StaticUtil;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.lane.view.GiftPupopView;
import com.obnotro.web.callback.ResponseCallback;

import io.agora.openvcall.model.AGEventHandler;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

import java.util.Map;
import java.util.Objects;

/**
 * Implements AGEventHandler so RTC engine callbacks (user joined or offline, extra callbacks,
 * last-mile quality) reach this class once initEvent registers it with event(); deInitUIandEvent
 * removes it again.
 */
public class CallingChatActivity extends VideoChatBaseActivity implements AGEventHandler {
    /**
     * Ringtone player. stopSound() nulls it, and that null is how the delayed ringtone start sees
     * that ringing was already stopped.
     */
    private SoundPlayer soundPlayer;
    /**
     * Last deposit reported by the server after a key reply or a gift; the credit button passes it
     * to the account screen as a string.
     */
    private int balance;
    /**
     * Per-second connected-call timer. It is created at startup but posted only in
     * onCallConnected, and cancelCallTimer() nulls it, so onCallConnected builds a new one when
     * needed.
     */
    private CallTimerTask callTimerTask;
    /**
     * Ring timeout ticker, created and posted only once a channel exists (reply 20103); null means
     * no tick is running.
     */
    private TickTask tickTask;
    /**
     * Static and volatile so any thread reads the current value; onResume sets it,
     * deInitUIandEvent clears it, and reply 20103 checks it before showing its dialog.
     */
    public static volatile boolean resumed = false;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.avatar_img)
    ImageView avatarImg;
    @BindView(R.id.refuse_layout)
    LinearLayout refuseLayout;
    /**
     * Set only when the other side hangs up (message 101); it makes reply 10305 skip the outgoing
     * system message and the chat upload.
     */
    private boolean remoteEnded = false;
    private GiftPupopView giftPopup;
    /**
     * Set in onCallConnected and not reset anywhere here; end paths branch on it to choose
     * requestCallEnd over cancelCall, and finishActivity builds the summary only when it is true.
     */
    private boolean callConnected = false;
    private NoEnouthMoneyReceiver noMoneyReceiver;
    /**
     * Expiry value from the join-key reply, sent back unchanged with the stored key in
     * verifyJoinKey.
     */
    private String joinKeyExpireAt;
    /**
     * Once a verification reply succeeds, verifyJoinKey stops sending requests, so later
     * onUserJoined calls and stats reports do nothing.
     */
    boolean keyRefreshed = false;


    @Override
    protected int layoutRes() {
        return R.layout.activity_videochat_calling;
    }

    /**
     * Handlers and engine configuration are set up before the profile is shown, because
     * showBroadcasterInfo can go straight on to creating the channel and inviting the callee;
     * RtmManager already holds messageHandler by then.
     */
    @Override
    protected void initUIandEvent() {
        super.initUIandEvent();
        soundPlayer = new SoundPlayer(this);
        callTimerTask = new CallTimerTask();
        LiveKit.addEventHandler(uiHandler);
        remoteUid = this.getIntent().getStringExtra("remote_user");
        if (config() != null)
            config().mUid = Integer.parseInt(SharePreUtil.getInstance().getUserId());
        RtmManager.getInstance().setHandler(messageHandler);
        initEngineConfig();
        // The tag records what smallContainer holds. It is REMOTE here while initEvent puts the
        // local preview in bigContainer; the switch button and onCallConnected flip it.
        smallContainer.setTag("REMOTE");
        giftPopup = new GiftPupopView(this);
        registerNoMoneyReceiver();
        // Both branches reach showBroadcasterInfo: a passed profile is used at once, otherwise the
        // fetch reply 100010 parses it and calls the same method.
        if (getIntent().getSerializableExtra("Object_data") != null) {
            broadcaster = (Broadcaster) getIntent().getSerializableExtra("Object_data");
            Logger.log("用户信息传过来了，直接拨打");
            showBroadcasterInfo();
        } else {
            Logger.log("用户信息没有传过来了，重新获取");
            requestBroadcasterInfo(remoteUid);
        }
        playRingtoneDelayed();
        startGiftCleanupTimer();
        // The queue is emptied before its timer starts, so the timer begins with no pending gifts.
        pendingGiftQueue.clear();
        startGiftQueueTimer();
        // Starts the last-mile network test, whose result arrives in onLastmileQuality.
        rtcEngine().enableLastmileTest();
    }

    /**
     * Listens for the no_enouth_money broadcast. The alert's positive button stops the ring tick
     * and closes the channel through requestCallEnd; onDestroy clears the listener and unregisters
     * the receiver.
     */
    private void registerNoMoneyReceiver() {
        noMoneyReceiver = new NoEnouthMoneyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("no_enouth_money");
        registerReceiver(noMoneyReceiver, filter);
        noMoneyReceiver.setListener(() -> DialogUtil.showAlertWithListener(CallingChatActivity.this,
                getResources().getString(2131820909), getResources().getString(R.string.go_pay), (dialog, which) -> {
                    cancelTick();
                    requestCallEnd();
                }));
    }

    /**
     * The ring starts one second later, and only if the activity is not finishing and stopSound
     * has not nulled the player, so a call that connects or ends within that second never rings.
     */
    private void playRingtoneDelayed() {
        messageHandler.postDelayed(() -> {
            if (!isFinishing() && soundPlayer != null) {
                soundPlayer.playSound(1, -1);
            }
        }, 1000);
    }

    /**
     * Reads two intent extras and hands them to worker().configEngine before any channel is
     * joined.
     */
    private void initEngineConfig() {
        String encryptionKey = getIntent().getStringExtra("xdL_encr_key_");
        String encryptionMode = getIntent().getStringExtra("tOK_edsx_Mode");
        worker().configEngine(encryptionKey, encryptionMode);
    }

    /**
     * Leaves the channel stored in config().mChannel by reply 20103 and stops the local preview.
     */
    private void leaveCallChannel() {
        worker().leaveChannel(config().mChannel);
        worker().preview(false, null, 0);
    }

    /**
     * Handles TickTask's message 1 and CallTimerTask's message 2, plus codes 100, 101 and 5, which
     * this class never sends itself; the handler is handed to RtmManager at startup and cleared in
     * onDestroy.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // arg1 is TickTask's count, 0 on the first run one second after posting. The
                    // first value above 30 is 31, sent about 32 seconds after the tick starts, so
                    // cancelCall runs at about 33 seconds.
                    int timeout = msg.arg1;
                    Logger.logInfo("custom", "--->>>" + timeout);
                    if (timeout > 30) {
                        cancelTick();
                        showToastMSg(getResources().getString(R.string.timeIsUp));
                        messageHandler.postDelayed(() -> {
                            cancelCall();
                        }, 1000);
                    }
                    break;
                case 100:
                    Logger.logInfo("custom", "--->>> 对方接受到呼叫 ，开始得到key");
                    // The join-key reply is 20106, which joins the media channel.
                    fetchJoinKey();
                    break;
                case 2:
                    try {
                        timeTv.setVisibility(View.VISIBLE);
                        // While connected this runs every second: the timer label is refreshed and
                        // onCallEnded gets the running duration each time, besides the call from
                        // requestCallEnd.
                        String time = StaticUtil.formatSeconds(connectedSeconds);
                        timeTv.setText(time);
                        onCallEnded(channelName, connectedSeconds);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 101:
                    // remoteEnded is set before ending so that reply 10305 skips the system
                    // message and the chat upload; an unconnected call is cancelled instead of
                    // closed.
                    MyApplication.getInstance().vibrate();
                    showToastMSg(getResources().getString(R.string.other_hung_up));
                    remoteEnded = true;
                    stopSound();
                    if (callConnected) {
                        requestCallEnd();
                    } else {
                        cancelCall();
                    }
                    break;
                case 5:
                    adjustGiftMargin(2);
                    break;
            }

        }
    };
    /**
     * Ends a call that never connected. Both timers stop, then the channel status request runs,
     * and success and failure both post 20108, so the screen closes even if the request fails.
     */
    private void cancelCall() {
        cancelTick();
        cancelCallTimer();
        DialogUtil.showDefaultLoading(CallingChatActivity.this);
        ApiService.getInstance().getChannelStatus(channelName, new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> headers) {
                uiHandler.obtainMessage(20108, "err").sendToTarget();
            }
            @Override
            public void onSuccess(String obj) {
                uiHandler.obtainMessage(20108, obj).sendToTarget();
            }
        });
    }

    /**
     * Ends a connected call. Timers stop first so no renewal or tick fires while the channel
     * closes, and the final duration is reported only when a channel name exists.
     */
    private void requestCallEnd() {
        cancelTick();
        cancelCallTimer();
        if (!TextUtils.isEmpty(channelName)) {
            onCallEnded(channelName, connectedSeconds);
        }
        DialogUtil.showLoading(CallingChatActivity.this, false);
        // joinEndCallback posts 10305 on success and on failure, so the activity finishes even
        // when closing the channel fails.
        ApiService.getInstance().closeChannel(channelName, joinEndCallback);
    }

    /**
     * A null body counts as failure: both cases post 100014, which closes the channel and shows an
     * error toast.
     */
    ResponseCallback broadcasterInfoCallback = new ResponseCallback() {

        @Override
        public void onFailure(Map<String, ?> headers) {
            uiHandler.sendEmptyMessage(100014);
        }

        @Override
        public void onSuccess(String obj) {

            if (obj != null) {
                uiHandler.obtainMessage(100010, obj).sendToTarget();
            } else {
                uiHandler.sendEmptyMessage(100014);
            }
        }
    };

    /**
     * Only a failed RTM invitation has an effect: it posts 100014, which ends the call.
     */
    ResultCallback inviteCallback = new ResultCallback<Void>() {

        public void onSuccess(Void aVoid) {

            Logger.log("邀请成功");
        }

        public void onFailure(ErrorInfo errorInfo) {

            uiHandler.sendEmptyMessage(100014);
            Logger.log("邀请失败");
        }
    };

    /**
     * On result 0 the server's video and gift amounts and call time are kept for the summary
     * screen; finishActivity falls back to the on-screen timer text when callTimeText is empty.
     */
    ResponseCallback joinEndCallback = new ResponseCallback() {

        @Override
        public void onFailure(Map<String, ?> headers) {
            uiHandler.obtainMessage(10305).sendToTarget();
        }

        @Override
        public void onSuccess(String obj) {
            JoinEndModel joinEndModel = JsonUtil.fromJson2(obj, JoinEndModel.class);
            if (joinEndModel != null && joinEndModel.getResult() == 0) {
                videoAmount = joinEndModel.getData().getVideo();
                giftAmount = joinEndModel.getData().getGift();
                callTimeText = joinEndModel.getData().getCallTime();
            }
            uiHandler.obtainMessage(10305, obj).sendToTarget();
        }
    };

    @Override
    protected void deInitUIandEvent() {
        super.deInitUIandEvent();
        leaveCallChannel();
        event().removeEventHandler(this);
        resumed = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (giftWholeLayout.getVisibility() == View.VISIBLE) {
            giftWholeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Undoes the startup registrations: call timer, loading dialog, money receiver, ringtone, RTC
     * channel, RTM handler and LiveKit handler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelCallTimer();
        DialogUtil.dismissLoading();
        noMoneyReceiver.clearListener();
        if (noMoneyReceiver != null) {
            unregisterReceiver(noMoneyReceiver);
        }
        stopSound();
        worker().getRtcEngine().leaveChannel();
        RtmManager.getInstance().clearHandler();
        LiveKit.removeEventHandler(uiHandler);
    }

    @OnClick({R.id.btn_hang_up, R.id.switchImg, R.id.add_account, R.id.send, R.id.gift_btn, R.id.blank_btn, R.id.switch_video, R.id.img_turntable})
    public void btnClickListener(View view) {
        switch (view.getId()) {
            case R.id.switchImg:
                // Both containers are emptied before reattaching so each video view sits in only
                // one of them; the current tag decides the direction of the swap.
                smallContainer.removeAllViews();
                bigContainer.removeAllViews();
                if (smallContainer.getTag().equals("LOCAL")) {
                    smallContainer.setTag("REMOTE");
                    attachRemoteVideo(smallContainer, remoteUid);
                    attachLocalVideo(bigContainer);
                } else {
                    smallContainer.setTag("LOCAL");
                    attachRemoteVideo(bigContainer, remoteUid);
                    attachLocalVideo(smallContainer);
                }
                break;
            case R.id.btn_answer:
                // The fast-click window is shared with the profile's call button, so while ringing
                // it would drop a hang-up tapped right after placing the call.
                if (callConnected && OnClickFastUtils.isFastClick()) {
                    return;
                }
                // A connected call is closed on the server; an unconnected one takes the status
                // check and invitation cancel path.
                if (callConnected) {
                    requestCallEnd();
                } else {
                    cancelCall();
                }
                break;
            case R.id.btn_addgift:
                adjustGiftMargin(3);
                giftbottomLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_chat:
                showInputBox();
                break;
            case R.id.btn_refuse:
                // The input box is hidden and its text reset before the hang-up confirmation
                // appears.
                hideInputAndResetText();
                confirmHangup();
                break;
            case R.id.img_turntable:
                // A prize won is sent to the remote user as a gift message, and a spin start sends
                // a game message. After show(), the dialog window is sized to the full display
                // size and given a transparent background.
                AlertDialog turntableDialog = new TurntableDialog(CallingChatActivity.this, remoteUid, new TurntableDialog.PrizeListener() {
                    @Override
                    public void onPrizeWon(Gifts gift, int num) {
                        Logger.logInfo("gift", gift.toString() + "||" + num);
                        sendGiftMessage(gift, num);
                    }

                    @Override
                    public void onSpinStart() {
                        MessageController.sendGameMessage(remoteUid, "");
                    }
                });
                turntableDialog.show();
                Display display = getWindowManager().getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                //设置dialog的宽度为当前手机屏幕的宽度
                WindowManager.LayoutParams lp = Objects.requireNonNull(turntableDialog.getWindow()).getAttributes();
                lp.width = point.x;//获取屏幕的宽
                lp.height = point.y;
                turntableDialog.getWindow().setAttributes(lp);
                turntableDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                break;
            case R.id.btn_addcredit:
                intentActivity(AccountActivity.class, "" + balance);
                break;
            case R.id.btn_camera:
                rtcEngine().switchCamera();
                break;
        }

    }

    /**
     * Removes pending runs and nulls the task, so a second call does nothing and onCallConnected
     * knows to build a new task.
     */
    private void cancelCallTimer() {
        if (callTimerTask != null) {
            messageHandler.removeCallbacks(callTimerTask);
            callTimerTask = null;
        }
    }

    /**
     * TickTask reposts itself at the start of each run, so removing its callbacks is what stops
     * it.
     */
    private void cancelTick() {
        if (tickTask != null) {
            messageHandler.removeCallbacks(tickTask);
            tickTask = null;
        }
    }

    /**
     * Users with auth 2 get a different warning during connected seconds 1 to 30; 0 seconds keeps
     * the default text. Confirming on a connected call runs payNewUser before closing, and the
     * other button does nothing.
     */
    private void confirmHangup() {
        int showStr = R.string.tips_exit_select;
        if (MyApplication.getBroadcaster().getAuth() == 2 && connectedSeconds > 0 && connectedSeconds <= 30) {
            showStr = R.string.tips_exit_zb;
        }

        DialogUtil.showCancelableResDialog(CallingChatActivity.this, true, 2131820909, showStr, (dialog, which) -> {
            if (callConnected) {
                payNewUser();
                requestCallEnd();
            } else {
                cancelCall();
            }

        }, (dialog, which) -> {
        });

    }

    /**
     * State 2 exits with a busy toast. Otherwise the channel is created only while RTM is
     * connected, because the invitation in reply 20103 goes over RTM; when it is not connected, a
     * login with the saved token starts and the screen exits anyway.
     */
    private void showBroadcasterInfo() {
        //显示用户信息，如果不在线显示相关
        GlideUtils.loadUrl(broadcaster.getPortrait(),avatarImg);
        if (nameTv != null && broadcaster.getNickname() != null) {
            nameTv.setText(broadcaster.getNickname());
        }
        if (broadcaster.getState() == 2) {
            //用户忙线中,退出
            showToastMSg(getResources().getString(R.string.user_busy));
            exitAfterFailure();
        } else {
            if (RtmManager.getInstance().isConnected()) {//判断电话连接状态
                fetchChannelInfo();
            } else {
                RtmManager.getInstance().loginWithSavedToken();
                showToastMSg(getString(R.string.connect_failed));
                exitAfterFailure();
            }
        }
    }

    /**
     * For a call that never connected, the callee gets a connect_short tip message before the
     * screen finishes.
     */
    private void exitAfterFailure() {
        if (!callConnected) {
            sendCallCutShortTip();
        }
        cancelTick();
        finishActivity();
    }

    /**
     * Nulling the player makes later calls do nothing and keeps playRingtoneDelayed from starting
     * a ring.
     */
    private void stopSound() {
        if (soundPlayer != null) {
            soundPlayer.stopSound(1);
            soundPlayer = null;
        }
    }

    /**
     * An empty uid sends no request. The reply reaches broadcasterInfoCallback, which posts 100010
     * or 100014.
     */
    private void requestBroadcasterInfo(String uid) {
        if (TextUtils.isEmpty(uid))
            return;
        ApiService.getInstance().fetchUserProfile(uid, broadcasterInfoCallback);
    }

    /**
     * Runs after the key is verified (reply 20109): ringing stops, remote video moves to the big
     * container and local video to the small one, the call timer starts one second later, and
     * cancelTick ends the ring timeout.
     */
    private void onCallConnected() {
        stopSound();
        smallContainer.setTag("LOCAL");
        bigContainer.removeAllViews();
        smallContainer.removeAllViews();
        attachRemoteVideo(bigContainer, remoteUid);
        attachLocalVideo(smallContainer);
        MyApplication.getInstance().vibrate();
        adjustGiftMargin(2);
        // Baseline for all call-duration math: connectedSeconds counts from this elapsedSeconds
        // value.
        VideoChatBaseActivity.connectedAtSecond = VideoChatBaseActivity.elapsedSeconds;
        callConnected = true;
        if (callTimerTask == null)
            callTimerTask = new CallTimerTask();
        messageHandler.postDelayed(callTimerTask, 1000);
        if (MyApplication.getBroadcaster().getAuth() == 2 || MyApplication.getBroadcaster().isCreated() == false)
            giftWholeLayout.setVisibility(View.VISIBLE);
        switchImg.setVisibility(View.VISIBLE);
        initChatView();
        cancelTick();
    }

    /**
     * finish() is called before the summary intent is built. For auth 2 with a video amount of 0
     * or less, the method returns without starting the summary screen.
     */
    private void finishActivity() {
        if (giftCleanupTimer != null)
            giftCleanupTimer.cancel();
        if (giftQueueTimer != null)
            giftQueueTimer.cancel();
        cancelTick();
        cancelCallTimer();
        finish();
        if (callConnected) {
            Intent intent = new Intent(CallingChatActivity.this, CallingEnd.class);
            intent.putExtra("calltype", MyApplication.getBroadcaster().getAuth());
            if (TextUtils.isEmpty(callTimeText)) {
                callTimeText = timeTv.getText().toString();
            }
            intent.putExtra("calltime", callTimeText);
            intent.putExtra("uid", remoteUid);
            if (MyApplication.getBroadcaster().getAuth() == 2) {
                intent.putExtra("giftCandy", giftAmount);
                intent.putExtra("videoCandy", videoAmount);
                if (videoAmount <= 0)
                    return;
            } else {
                intent.putExtra("portrait", broadcaster.getPortrait());
                intent.putExtra("nickname", broadcaster.getNickname());
                int chargeRate = broadcaster.getChargeValues();
                // Billed minutes are (seconds + 2) / 60 + 1, so 57 s gives 1 minute and 58 s gives
                // 2. With a rate of 10 and 5 gift diamonds, 58 s shows 5 + 2 * 10 = 25.
                int chargeMinutes = ((connectedSeconds + 2) / 60) + 1;
                // A rate of 0 or less shows 0 diamonds, and gift diamonds are then left out.
                if (chargeRate > 0)
                    intent.putExtra("diamonds", VideoChatBaseActivity.sentGiftDiamonds + chargeMinutes * chargeRate);
                else intent.putExtra("diamonds", 0);
            }
            startActivity(intent);
        }
    }

    /**
     * The local preview is attached at 200 ms and started at 300 ms. bonusCoins and the static
     * sentGiftDiamonds are reset so totals cover only this call, and the activity registers for
     * engine events here.
     */
    @Override
    protected void initEvent() {
        super.initEvent();
        // Popup positions index the application's gift list; when the list is empty, a tap does
        // nothing.
        giftPopup.setMyOnItemClickListener(position -> {
            if (MyApplication.getInstance().getGifts().size() > 0) {
                sendGift((Gifts) MyApplication.getInstance().getGifts().get(position), remoteUid, 1);
            }
        });
        mohuImg.setOnClickListener(blurSwitchListener);
        uiHandler.postDelayed(() -> {
            attachLocalVideo(bigContainer);
        }, 200);
        uiHandler.postDelayed(() -> rtcEngine().startPreview(), 300);
        bonusCoins = 0;
        VideoChatBaseActivity.sentGiftDiamonds = 0;
        event().addEventHandler(this);
    }

    @Override
    public void onKeyboardShow(int keyboardHeight) {
        super.onKeyboardShow(keyboardHeight);
    }

    @Override
    public void onKeyboardHide(int keyboardHeight) {
        super.onKeyboardHide(keyboardHeight);
    }

    /**
     * Handles the reply codes that this class's request callbacks and engine handlers post to
     * uiHandler, plus the video-game message that starts the turntable animation.
     */
    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            case LiveKit.MESSAGE_VIDEO_GAME:
                img_turntable.startAnimation(rotateAnim);
                break;
            // Posted when a join-key fetch or verification fails; it takes the unconnected exit
            // through cancelCall.
            case 104:
                cancelCall();
                break;
            // Profile or channel-creation failure closes the channel and shows a generic error
            // toast; any text in msg.obj is not shown.
            case 100014:
                requestCallEnd();
                showToastMSg(getResources().getString(R.string.script_err));
                break;
            case 100010:
                // A profile with result 0 and data continues the call; otherwise 100014 is posted
                // with the server message or a fallback string.
                BroadcasterInfoResult infoResult = JsonUtil.fromJson2((String) msg.obj, BroadcasterInfoResult.class);
                if (infoResult != null && infoResult.getResult() == 0 && infoResult.getData() != null) {
                    broadcaster = infoResult.getData();
                    showBroadcasterInfo();
                } else if (infoResult != null && infoResult.getMessage() != null) {
                    uiHandler.obtainMessage(100014, infoResult.getMessage()).sendToTarget();
                } else {
                    uiHandler.obtainMessage(100014, getString(2131820934)).sendToTarget();
                }
                break;
            // The close reply ends the screen whether it succeeded or not. Unless the remote hung
            // up first, the system message and chat upload go out before leaving the channel.
            case 10305:
                DialogUtil.dismissLoading();
                if (!remoteEnded) {
                    sendSystemMessage(String.valueOf(remoteUid));
                    uploadChatRecords();
                }
                leaveCallChannel();
                cancelTick();
                cancelCallTimer();
                finishActivity();
                break;
            // A gift from the remote is shown. For VIP users its diamonds are added to bonusCoins
            // and updateJingbi runs with the current duration and charge rate.
            case 20102:
                Gifts broadCast = (Gifts) msg.obj;
                showGift(broadCast.getUid() + ":2", broadCast, 2, true);
                MyApplication.getInstance().vibrate();
                if (isVipUser) {
                    jingbiLayout.setVisibility(View.VISIBLE);
                    bonusCoins += broadCast.getDiamonds();
                    int chargeRate = MyApplication.getBroadcaster().getChargeValues();
                    if (chargeRate > 0)
                        updateJingbi(connectedSeconds, chargeRate);
                }
                break;
            case 20103:
                // Channel creation reply. On code 0 the channel name is stored in three places
                // before the RTM invitation is sent and the ring timeout starts.
                ChannelResult channelResult = JsonUtil.fromJson2((String) msg.obj, ChannelResult.class);
                if (channelResult != null) {
                    int code = channelResult.getResult();
                    if (code == 0) {
                        channelName = channelResult.getData().getChannel();
                        // leaveCallChannel() leaves config().mChannel, so the channel has to be
                        // stored here before any teardown path runs.
                        config().mChannel = channelName;
                        SharePreUtil.getInstance().putString("channel",channelName);
                        RtmManager.getInstance().sendCallInvitation(channelName,
                                String.valueOf(remoteUid), JsonUtil.toJson2(MyApplication.getBroadcaster()), inviteCallback);
                        // The null check keeps a repeated reply from starting a second ticker.
                        if (tickTask == null) {
                            tickTask = new TickTask();
                            messageHandler.postDelayed(tickTask, 1000);
                        }
                    } else if (code == 8) {
                        if (resumed)
                            DialogUtil.showConfirmResDialog(CallingChatActivity.this, R.string.tip_tips, R.string.call_end, (dialog, which) -> {
                                requestCallEnd();
                                intentActivity(AccountActivity.class, "0");
                            }, (dialog, which) -> requestCallEnd());
                    } else {
                        requestCallEnd();
                        showToastMSg(channelResult.getMessage());
                    }
                } else {
                    // An unparsable reply only shows a toast; this branch does not end the call.
                    showToastMSg(getString(R.string.connect_failed));
                }
                break;
            case 20104:
                // Key renewal reply: the RTC token gets the new key, the deposit is stored and
                // applyJoinKey refreshes the balance and time warnings. Any other result ends the
                // call.
                JoinKeyResult res = JsonUtil.fromJson2((String) msg.obj, JoinKeyResult.class);
                if (res != null && res.getResult() == 0) {
                    worker().getRtcEngine().renewToken(res.getData().getKey());
                    SharePreUtil.getInstance().putInt("diamond",res.getData().getDeposit());
                    applyJoinKey(res.getData());
                } else {
                    if (res != null && res.getMessage() != null) {
                        showToastMSg(res.getMessage());
                    }
                    requestCallEnd();
                }
                break;
            // Renewal request failure stops the timer and closes the channel.
            case 20105:
                cancelCallTimer();
                requestCallEnd();
                break;
            // Joins the media channel only after the join key arrives. The key goes to preferences
            // because verifyJoinKey() reads it back from there, and a failure falls through to
            // cancelCall().
            case 20106:
                JoinKeyResult joinRes = JsonUtil.fromJson2((String) msg.obj, JoinKeyResult.class);
                if (joinRes != null && joinRes.getResult() == 0) {
                    String joinKey = joinRes.getData().getKey();
                    SharePreUtil.getInstance().putString("joinKey", joinKey);
                    joinKeyExpireAt = joinRes.getData().getExpireAt();
                    worker().joinChannel(channelName, config().mUid);
                    refuseLayout.setVisibility(View.GONE);
                } else {
                    uiHandler.obtainMessage(104).sendToTarget();
                }
                break;
            case 20107:
                // The gift JSON travels in the message Bundle because msg.obj holds the server
                // reply. On success its diamonds are added to sentGiftDiamonds, which
                // finishActivity adds into the summary total.
                SendGiftResult sendGiftResult = JsonUtil.fromJson2((String) msg.obj, SendGiftResult.class);
                if (sendGiftResult != null) {
                    int code = sendGiftResult.getResult();
                    if (code == 0) {
                        Gifts gifts = JsonUtil.fromJson2(msg.getData().getString("gift"), Gifts.class);
                        if (gifts != null) {
                            Logger.logInfo("giftuid:", gifts.toString());
                            showGift(gifts.getUid() + ":1", gifts, 1, true);
                            sendGiftMessage(gifts, sendGiftResult.getData().getUid());
                            sentGiftDiamonds += gifts.getDiamonds();
                        }
                        balance = sendGiftResult.getData().getDeposit();
                        MyApplication.getBroadcaster().setDeposit(balance);
                        banlanceTv.setText(String.valueOf(balance));
                        MyApplication.getInstance().vibrate();
                    } else if (code == 8) {

                        // Code 8 offers the account screen; the other button only closes the
                        // dialog.
                        DialogUtil.showConfirmResDialog(this, R.string.tip_tips, R.string.gift_low, (dialog, which) -> {
                            intentActivity(AccountActivity.class, "0");
                        }, (dialog, which) -> {
                        });
                        MyApplication.getInstance().vibrate();
                    } else {
                        showToastMSg(sendGiftResult.getMessage());
                    }
                } else {
                    showToastMSg(getString(R.string.connect_failed));
                }
                break;
            // Always exits, even when the status reply cannot be parsed. The invitation is
            // cancelled only when the status result is 0 and a channel name was assigned.
            case 20108:
                DialogUtil.dismissLoading();
                try {
                    BaseResult result = JsonUtil.fromJson2((String) msg.obj, BaseResult.class);
                    if (result != null && result.getResult() == 0)
                    if (!TextUtils.isEmpty(channelName))
                        RtmManager.getInstance().cancelOutgoingInvitation(channelName, remoteUid + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                exitAfterFailure();
                break;
            case 20109:
                // Verification reply. keyRefreshed is set before onCallConnected so that later
                // stats reports stop calling verifyJoinKey; token renewal and the balance update
                // follow.
                JoinKeyResult keyResult = JsonUtil.fromJson2((String) msg.obj, JoinKeyResult.class);
                if (keyResult != null && keyResult.getResult() == 0) {
                    keyRefreshed = true;
                    onCallConnected();
                    rtcEngine().renewToken(keyResult.getData().getKey());
                    SharePreUtil.getInstance().putInt("diamond", keyResult.getData().getDeposit());
                    applyJoinKey(keyResult.getData());
                } else {
                    if (keyResult != null) {
                        showToastMSg(keyResult.getMessage());
                    }
                    requestCallEnd();
                }
                break;
        }
    }

    @SuppressLint("StringFormatInvalid")
    private void applyJoinKey(JoinKey data) {
        if (data != null) {
            int sustain = data.getSustain();
            balance = data.getDeposit();
            String deposit = String.valueOf(balance);
            balanceTv.setText(getString(R.string.you_have_diamonds, deposit));
            MyApplication.getBroadcaster().setDeposit(balance);
            banlanceTv.setText(deposit);
            // Any value up to 2 except -1 shows the tips_left warning with formatMinutes(sustain)
            // and starts the fade; formatting errors are caught, so the balance update above still
            // stands.
            if (sustain <= 2 && sustain != -1) {
                try {
                    final String times = StaticUtil.formatMinutes(sustain);
                    String claafText = String.format(getResources().getString(R.string.tips_left), times);
                    claatimeTv.setText(claafText);
                    startChargeFade();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                if (isVipUser) {
                    jingbiLayout.setVisibility(View.VISIBLE);
                    int chargeRate = MyApplication.getBroadcaster().getChargeValues();
                    if (chargeRate > 0)
                        updateJingbi(connectedSeconds, chargeRate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Set only on a successful fetchCategory reply; until then, every qualifying payNewUser call
     * sends another request.
     */
    private boolean newUserPaid = false;

    /**
     * Reached from the call timer each second from 30 s on, from stats reports, from onUserOffline
     * and from confirmHangup. A request is sent only when isCreated() is true and auth differs
     * from Broadcaster.USER_IS_SHOW.
     */
    private void payNewUser() {
        if (newUserPaid) {
            return;
        }
        if (MyApplication.getBroadcaster().isCreated() && MyApplication.getBroadcaster().getAuth() !=
                Broadcaster.USER_IS_SHOW) {
            Logger.log("newUserPay");
            ApiService.getInstance().fetchCategory(channelName, new ResponseCallback() {
                @Override
                public void onFailure(Map<String, ?> headers) {
                }

                @Override
                public void onSuccess(String obj) {
                    newUserPaid = true;
                }
            });
        }
    }



    /**
     * The base handler runs first, then the channel is closed.
     */
    @Override
    public void onForbidCutdown() {
        super.onForbidCutdown();
        requestCallEnd();
    }

    @Override
    public void onGiftSelected(Gifts gift) {
        super.onGiftSelected(gift);
        if (gift == null)
            return;
        sendGift(gift, remoteUid, 1);
    }

    /**
     * Only onSuccess is overridden; it posts 20107 with the server reply and the gift serialized
     * under the Bundle key gift.
     */
    private void sendGift(final Gifts gift, String uid, int quantity) {
        ApiService.getInstance().sendGift(String.valueOf(gift.getUid()), uid, quantity + "", new ResponseCallback() {
            @Override
            public void onSuccess(String obj) {
                Message message = new Message();
                message.what = 20107;
                message.obj = obj;
                Bundle bundle = new Bundle();
                bundle.putString("gift", JsonUtil.toJson2(gift));
                message.setData(bundle);
                uiHandler.sendMessage(message);
            }
        });
    }

    /**
     * Joining the channel alone changes nothing; the call counts as connected only after the
     * remote user joins and the key is verified.
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    /**
     * Sends the stored key with joinKeyExpireAt for channelName. Success posts 20109; failure
     * reports the error and posts 104.
     */
    public void verifyJoinKey() {
        if (!keyRefreshed) {
            String joinKey = SharePreUtil.getInstance().getStringValue("joinKey");
            ApiService.getInstance().requestChannelKey(channelName, joinKey, joinKeyExpireAt, new ResponseCallback() {
                @Override
                public void onFailure(Map<String, ?> headers) {
                    reportHttpError(UrlUtils.JOIN_VERIFY_URL, "onFailure", getClass().getName());
                    uiHandler.obtainMessage(104).sendToTarget();
                }

                @Override
                public void onSuccess(String obj) {
                    uiHandler.obtainMessage(20109, obj).sendToTarget();
                }
            });
        }
    }

    // Called on every remote video stats report while the call runs
    private void updateCallProgress() {
        // After more than 12 remote stats reports, the join key is verified even if onUserJoined
        // never matched the callee. verifyJoinKey() does nothing once keyRefreshed is set.
        remoteStatsCount++;
        if (remoteStatsCount > 12) {
            verifyJoinKey();
        }
        // The same difference as in CallTimerTask, but without the clamp to 0, so this value can
        // be negative.
        connectedSeconds = VideoChatBaseActivity.elapsedSeconds - VideoChatBaseActivity.connectedAtSecond;
        if (connectedSeconds >= 30) {
            payNewUser();
        }
        // Second renewal path, driven by stats reports instead of seconds. With keyRenewalCount 0
        // it fires at report 32 ((32 - 2) / 30 = 1). It shares keyRenewalCount with CallTimerTask,
        // so whichever path reaches a boundary first claims it.
        if ((remoteStatsCount - 2) / 30 > keyRenewalCount) {
            Logger.log("自动补续key");
            renewKey();
            startTransAnimation(warnTv);
        }
        Logger.log("通话时间：" + connectedSeconds + "joinrenwcount" + keyRenewalCount + "checkPayCount" + remoteStatsCount);
    }


    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    /**
     * Reposts itself first, then sends message 1 with the current count, so only removing its
     * callbacks stops it; a new TickTask restarts the count at 0.
     */
    class TickTask implements Runnable {
        private int tickCount = 0;

        @Override
        public void run() {
            messageHandler.postDelayed(this, 1000);
            Message message = messageHandler.obtainMessage(1);
            message.arg1 = tickCount;
            message.sendToTarget();
            ++tickCount;
        }
    }

    /**
     * Only the expected callee triggers verification, compared as strings. Unlike onUserOffline,
     * this does not switch to the UI thread.
     */
    @Override
    public void onUserJoined(int uid, int elapsed) {
        Logger.logInfo("custom", "对方进入房间，开始计时--->>>" + VideoChatBaseActivity.elapsedSeconds);
        if (remoteUid.equals(String.valueOf(uid))) {
            //对方进入频道
            verifyJoinKey();
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        // remoteUid must be numeric here; onUserJoined compares it as a string instead.
        if (Integer.parseInt(remoteUid) == uid) {
            // The UI work and the ending run on the UI thread; the 30-second check gives
            // payNewUser one more call before the channel closes.
            runOnUiThread(() -> {
                showToastMSg(getResources().getString(R.string.remote_closed));
                cancelCallTimer();
                if (connectedSeconds >=30){
                    payNewUser();
                }
                requestCallEnd();
            });
        }
    }

    /**
     * Events that arrive after finishing has started are dropped.
     */
    @Override
    public void onExtraCallback(final int type, final Object... data) {

        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }

            doHandleExtraCallback(type, data);
        });
    }

    private void doHandleExtraCallback(int type, Object... data) {
        switch (type) {
            case 8: {
                IRtcEngineEventHandler.AudioVolumeInfo[] infos = (IRtcEngineEventHandler.AudioVolumeInfo[]) data[0];
                if (infos.length == 1) {
                    int uid = infos[0].uid;
                }
                break;
            }
            case 10: {
                // remote video stats: show the voice-only view while no frames are decoded
                IRtcEngineEventHandler.RemoteVideoStats stats = (IRtcEngineEventHandler.RemoteVideoStats) data[0];
                if (stats == null) {
                    return;
                }
                // voiceOnlyShown makes the voice view change only when the frame state flips, not
                // on every report.
                if (String.valueOf(stats.uid).equals(remoteUid)) {
                    updateCallProgress();
                    if (stats.decoderOutputFrameRate <= 0) {
                        if (voiceOnlyShown) {
                            return;
                        }
                        runOnUiThread(() -> view_voice.setVisibility(View.VISIBLE));
                        voiceOnlyShown = true;
                    } else if (voiceOnlyShown) {
                        runOnUiThread(() -> view_voice.setVisibility(View.GONE));
                        voiceOnlyShown = false;
                    }
                }
                break;
            }
            // Renews at once and raises keyRenewalCount, which moves the next timer-driven and
            // stats-driven renewals to their following boundary.
            case 19:
                renewKey();
                break;
            case 13:
                if ((Integer) data[0] == 3) {
                    showLongToast(getString(2131820821));
                }
                break;
            // Leaves the channel and stops both timers before broadcasting the network-error
            // action, then ends the call by the route that matches callConnected.
            case AGEventHandler.EVENT_TYPE_ON_APP_LOST: {
                reportHttpError("AGEventHandler.EVENT_TYPE_ON_APP_LOST", "rtc error", CallingChatActivity.class.getName());
                leaveCallChannel();
                cancelCallTimer();
                cancelTick();
                Intent intent = new Intent();
                intent.setAction("com.miumiu.yizhiliao.agora.net.error");
                sendBroadcast(intent);
                if (callConnected) {
                    requestCallEnd();
                } else {
                    cancelCall();
                }
                break;
            }
        }
    }

    class CallTimerTask implements Runnable {


        @Override
        public void run() {
            // Seconds since connect. connectedAtSecond is set to elapsedSeconds in
            // onCallConnected(), so elapsedSeconds 150 with a baseline of 100 gives 50. A negative
            // result is clamped to 0.
            connectedSeconds = VideoChatBaseActivity.elapsedSeconds - VideoChatBaseActivity.connectedAtSecond;
            if (connectedSeconds < 0) {
                connectedSeconds = 0;
            }
            // The task reposts itself before doing its work, so an exception later in this run
            // does not stop the next tick.
            messageHandler.postDelayed(this, 1000);
            messageHandler.sendEmptyMessage(2);
            // warnTv animates once, when connectedSeconds equals exactly 6.
            if (connectedSeconds == 6) {
                startTransAnimation(warnTv);
            }
            if (connectedSeconds >= 30) {
                payNewUser();
            }
            if (connectedSeconds > 0) {
                // Renews the key once per minute, one second early. With keyRenewalCount 0 the
                // renewal fires at 59 s (60/60 = 1 > 0). renewKey() raises keyRenewalCount before
                // its request, so the next renewal fires at 119 s.
                if ((connectedSeconds + 1) / 60 > keyRenewalCount) {
                    renewKey();
                    startTransAnimation(warnTv);
                }
            }
        }
    }

    @Override
    protected void preAttachEvent() {
        super.preAttachEvent();
    }

    /**
     * keyRenewalCount rises before the request, so the per-second and per-report checks do not
     * repeat the renewal while the reply is pending. Success posts 20104; failure posts 20105.
     */
    private void renewKey() {
        keyRenewalCount += 1;
        ApiService.getInstance().getChannelInfo(channelName, new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> headers) {
                uiHandler.sendEmptyMessage(20105);
                reportHttpError(UrlUtils.RENEW_KEY_URL, "onFailure", getClass().getName());
            }

            @Override
            public void onSuccess(String obj) {
                Logger.logInfo("续key", "response received");
                uiHandler.obtainMessage(20104, obj).sendToTarget();
            }
        });
    }

    /**
     * Requests the join key through checkChannelState. Success posts 20106; failure reports the
     * error and posts 104.
     */
    private void fetchJoinKey() {
        ApiService.getInstance().checkChannelState(channelName, new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> headers) {
                reportHttpError(UrlUtils.JOIN_KEY_URL, "onFailure", getClass().getName());
                uiHandler.obtainMessage(104).sendToTarget();
            }

            @Override
            public void onSuccess(String obj) {
                Logger.logInfo("getJoinKey", "response received");
                uiHandler.obtainMessage(20106, obj).sendToTarget();
            }
        });
    }

    /**
     * Creates the call on the server for remoteUid. Success posts 20103 with the channel; failure
     * posts 100014.
     */
    private void fetchChannelInfo() {
        ApiService.getInstance().createVideoCall(String.valueOf(remoteUid), new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> headers) {
                reportHttpError(UrlUtils.REQUEST_CHANNEL_URL , "onFailure", getClass().getName());
                uiHandler.obtainMessage(100014," ").sendToTarget();
            }
            @Override
            public void onSuccess(String obj) {
                uiHandler.obtainMessage(20103, obj).sendToTarget();
            }
        });
    }

    /**
     * Sends the connect_short text as a tip message to the remote user; in this class it is
     * reached only for calls that never connected.
     */
    protected void sendCallCutShortTip() {
        String reason = getString(R.string.connect_short);
        MessageController.sendTipsMessage(String.valueOf(remoteUid), reason);
    }

    /**
     * Fetches details for the gift with this uid; only a result 0 reply with data posts 20102, and
     * anything else is dropped.
     */
    @Override
    public void onGiftBroadcast(String uid) {
        super.onGiftBroadcast(uid);
        ApiService.getInstance().fetchGiftInfo(uid, new ResponseCallback() {
            @Override
            public void onSuccess(String obj) {
                GiftInfoResult infoResult = JsonUtil.fromJson2(obj, GiftInfoResult.class);
                if (infoResult != null && infoResult.getResult() == 0 && infoResult.getData() != null) {
                    uiHandler.obtainMessage(20102, infoResult.getData()).sendToTarget();
                }
            }
        });
    }

    /**
     * Back opens the hang-up confirmation instead of leaving directly; other keys do nothing here,
     * and false is returned for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                confirmHangup();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Quality 3 and values above 4 show different toasts; 4, and values below 3, show nothing.
     */
    @Override
    public void onLastmileQuality(final int quality) {
        runOnUiThread(() -> {
            if (quality == 3) {
                showLongToast(getString(R.string.quality_vbad));
            } else if (quality > 4) {
                showLongToast(getString(R.string.quality_bad_help) );
            }
        });
    }

    /**
     * Every state change shows the same toast, whatever the state value.
     */
    @Override
    public void onRemoteVideoStateChanged(int state) {
        runOnUiThread(() -> showToastMSg(getString(R.string.quality_vbad_b)));
    }
}
