/*
 * Runs one side of a one-to-one video call on the RTC engine, from joining the channel to the
 * end-of-call screen. initUIandEvent reads the channel, remote user and engine settings from the
 * intent, joins the channel and starts a 20-second countdown that ends the call if the peer never
 * connects. When the peer joins, renewJoinKeyFromServer asks the server for a key, and a
 * successful reply (message 20109) runs onCallConnected, which shows the remote video and starts
 * the one-second CallTimerTask. Network callbacks post their JSON to uiHandler, where doHandler
 * renews the token, updates the balance, shows gifts or ends the call. endCall stops both timers
 * and asks the server to close or check the channel; the reply (10305) leaves the channel, and
 * finishActivity may then open CallingEnd. The timer, the remote-stats callback and the key
 * requests share connectedSeconds, connectedAtSecond, keyRenewalCount and remoteStatsCount.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonSyntaxException;
import com.obnotro.lane.activity.AccountActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.broadcast.NoEnouthMoneyReceiver;
import com.obnotro.lane.dialog.TurntableDialog;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.entity.Gifts;
import com.obnotro.lane.entity.JoinEndModel;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.result.BroadcasterInfoResult;
import com.obnotro.lane.result.GiftInfoResult;
import com.obnotro.lane.result.JoinKeyResult;
import com.obnotro.lane.result.SendGiftResult;
import com.obnotro.lane.result.data.JoinKey;
import com.obnotro.lane.rongcloud.LiveKit;
import com.obnotro.lane.rtm.RtmManager;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.MessageController;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.StaticUtil;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.lane.view.GiftPupopView;
import com.obnotro.web.callback.ResponseCallback;

import io.agora.openvcall.model.AGEventHandler;
import io.agora.rtc.IRtcEngineEventHandler;

import java.util.Map;
import java.util.Objects;

/**
 * Receives RTC engine events through AGEventHandler: onExtraCallback hands them to the UI thread,
 * and onUserJoined, onUserOffline and the other on* methods react to the peer.
 */
public class VideoChatAnchorActivity extends VideoChatBaseActivity implements AGEventHandler {
    /**
     * Shows the seconds left before an unanswered call is ended; CountdownTask writes to it.
     */
    @BindView(2131297100)
    TextView txt_callingtime;
    @BindView(2131296720)
    LinearLayout ly_loding;


    /**
     * Latest balance from a key or gift reply; it is shown on screen, stored in the global
     * broadcaster and passed as text to AccountActivity.
     */
    private int deposit;
    /**
     * Set true by event type 19 and set back to false after each key reply in doHandler (20104 and
     * 20109).
     */
    private boolean renewingKey = false;
    /**
     * Created in initUIandEvent and first posted by onCallConnected; cancelCallTimerTask sets it
     * to null so that later cancels do nothing.
     */
    private CallTimerTask callTimerTask;

    private GiftPupopView giftPopupView;

    /**
     * Static flag that is true from onResume until onDestroy, so it can be read without a
     * reference to the activity.
     */
    public static volatile boolean resumed;
    /**
     * True only after onCallConnected has run. endCall uses it to choose between closing the
     * channel and checking its status, finishActivity uses it to decide whether to open
     * CallingEnd, and the invitation listener uses it.
     */
    private boolean callConnected;
    /**
     * Lowered by one on each CountdownTask run, one second apart, so starting from 20 it reaches 0
     * about 20 seconds after initUIandEvent.
     */
    private int countdownSeconds = 20;
    /**
     * Set when the countdown runs out, so finishActivity does not open CallingEnd for that call.
     */
    private boolean timedOut = false;
    private CountdownTask countdownTask;
    /**
     * Used by requestBroadcasterInfo. The profile JSON is posted as 100010; a failure or a null
     * result posts 100014, which ends the call with a toast.
     */
    ResponseCallback broadcasterInfoCallback = new ResponseCallback() {
        @Override
        public void onFailure(Map<String, ?> error) {
            uiHandler.sendEmptyMessage(100014);
        }

        @Override
        public void onSuccess(String result) {
            if (result != null) {
                uiHandler.obtainMessage(100010, result).sendToTarget();
            } else {
                uiHandler.sendEmptyMessage(100014);
            }
        }
    };
    /**
     * Static reference set in initUIandEvent and cleared in deInitUIandEvent.
     */
    public static VideoChatAnchorActivity currentInstance;

    /**
     * 显示本地预览画面
     */
    private void showLocalPreview() {

        // The tag marks which feed the small container should hold; the switch-view button reads
        // it. Before the call connects, the local preview fills the big container.
        smallContainer.setTag("REMOTE");
        // The preview is attached and started 200 ms later on the thread that created this
        // Handler.
        new Handler().postDelayed(() -> {
            attachLocalVideo(bigContainer);
            rtcEngine().startPreview();
        }, 200);
    }


    @Override
    protected int layoutRes() {
        return 2131492931;
    }

    private NoEnouthMoneyReceiver noMoneyReceiver;

    /**
     * 注册余额不足广播
     */
    private void registerNoMoneyReceiver() {
        // Listens for the "no_enouth_money" broadcast. Its listener shows a notice dialog, and the
        // dialog's button stops the call timer and ends the call; onDestroy unregisters the
        // receiver.
        noMoneyReceiver = new NoEnouthMoneyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("no_enouth_money");
        registerReceiver(noMoneyReceiver, filter);
        noMoneyReceiver.setListener(() ->
                DialogUtil.showNoticeDialog(VideoChatAnchorActivity.this, getResources().getString(2131820909), getResources().getString(2131820693), (dialog,which) -> {
                    cancelCallTimerTask();
                    endCall();
                })
        );
    }


    /**
     * Requests channel info for channelName. Success posts the JSON as 20104, which doHandler uses
     * to renew the RTC token and refresh the balance; failure posts 20105, which ends the call.
     */
    private void requestJoinKey() {
        // keyRenewalCount is raised before the request is sent, so the threshold checks in
        // CallTimerTask and updateCallProgress stop matching while the request is in flight. Both
        // checks share this counter.
        keyRenewalCount++;
        ApiService.getInstance().getChannelInfo(
                channelName,
                new ResponseCallback() {
                    @Override
                    public void onFailure(Map<String, ?> error) {
                        uiHandler.sendEmptyMessage(20105);
                        // getClass() here returns the class of the anonymous callback, not of the
                        // activity.
                        reportHttpError(UrlUtils.CHANNEL_INFO, "onFailure", getClass().getName());
                    }

                    @Override
                    public void onSuccess(String result) {
                        uiHandler.obtainMessage(20104, result).sendToTarget();
                    }


                }
        );

    }

    /**
     * Set after the first successful fetchCategory reply; from then on checkNewUserPay returns at
     * once.
     */
    private boolean newUserPaid = false;

    private void checkNewUserPay() {
        // Sends nothing once a request has succeeded, when the global broadcaster is not created,
        // or when its auth equals USER_IS_SHOW. Once the call passes 30 seconds, the timer calls
        // this on every tick.
        if (newUserPaid || !MyApplication.getBroadcaster().isCreated() || MyApplication.getBroadcaster().getAuth() == Broadcaster.USER_IS_SHOW)
            return;
        Logger.log("newUserPay");
        // Failures leave newUserPaid false, so the next call after 30 seconds sends the request
        // again.
        ApiService.getInstance().fetchCategory(channelName, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                newUserPaid = true;
            }

            @Override
            public void onFailure(Map<String, ?> error) {

            }
        });
    }

    /**
     * 取消倒计时
     */
    private void cancelCountdownTask() {
        // Also closes RemoteVideoCallActy when one is open, because this runs both on connect and
        // on every way the call can end.
        if (RemoteVideoCallActy.current != null) {
            RemoteVideoCallActy.current.finish();
        }

        if (countdownTask != null) {
            // Removing the pending callback stops the countdown, and clearing the field makes
            // later calls skip this step.
            timerHandler.removeCallbacks(countdownTask);
            countdownTask = null;
        }
    }

    /**
     * 倒计时任务，20秒后如果未接通，自动挂断
     */
    class CountdownTask implements Runnable {
        @Override
        public void run() {
            // Starting from 20, the first run shows 19 and the twentieth run shows 0 and ends the
            // call.
            countdownSeconds -= 1;
            txt_callingtime.setText(String.valueOf(countdownSeconds));
            // At zero the call counts as unanswered: timedOut is set, a toast is shown and the
            // call ends without rescheduling; any other value queues the next run one second
            // later.
            if (countdownSeconds <= 0) {
                timedOut = true;
                showLongToast(getString(2131820685));
                cancelCountdownTask();
                endCall();
            } else {
                timerHandler.postDelayed(this, 1000);
            }
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted once per CallTimerTask tick: it shows connectedSeconds as formatted time
                // and reports the current length through onCallEnded.
                case 2:
                    timeTv.setVisibility(View.VISIBLE);
                    String time = StaticUtil.formatSeconds(connectedSeconds);
                    timeTv.setText(time);
                    onCallEnded(channelName, connectedSeconds);
                    break;

                case 5:
                    adjustGiftMargin(2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 计时任务，用来计算通话时间，1秒钟执行一次
     */
    class CallTimerTask implements Runnable {

        @Override
        public void run() {
            // Seconds since the call connected, measured against the connectedAtSecond baseline
            // captured in onCallConnected. It is clamped at 0.
            connectedSeconds = elapsedSeconds - connectedAtSecond;

            if (connectedSeconds < 0) {
                connectedSeconds = 0;
            }

            // The next tick is queued before the display message and the threshold checks, so the
            // timer keeps running until cancelCallTimerTask removes it.
            timerHandler.postDelayed(this, 1000);
            timerHandler.sendEmptyMessage(2);

            // The warning animation plays once at exactly 6 connected seconds.
            if (connectedSeconds == 6) {
                startTransAnimation(warnTv);
            }
            // From 30 seconds on, every tick calls checkNewUserPay, which returns early once a
            // request has succeeded.
            if (connectedSeconds >= 30) {
                checkNewUserPay();
            }
            // Renews the channel key about once a minute of connected time. For example, at 59 s,
            // (59+1)/60 = 1 > keyRenewalCount 0, so a renewal is requested. requestJoinKey raises
            // keyRenewalCount to 1, so the next one comes at 119 s. The connectedSeconds > 0 check
            // stops a request at second 0.
            if (connectedSeconds > 0 && (connectedSeconds + 1) / 60 > keyRenewalCount) {
                requestJoinKey();
                startTransAnimation(warnTv);
            }
        }
    }

    /**
     * 通话接通以后，设置通话时的界面
     */
    private void onCallConnected() {
        // Hides the loading view. The "LOCAL" tag means the small container now holds the local
        // feed, which is what the switch button checks.
        ly_loding.setVisibility(View.GONE);
        callConnected = true;
        smallContainer.setTag("LOCAL");
        // Both containers are cleared first because the local preview is still in the big
        // container; the remote feed then takes the big one.
        bigContainer.removeAllViews();
        smallContainer.removeAllViews();

        attachRemoteVideo(bigContainer, String.valueOf(remoteUid));

        attachLocalVideo(smallContainer);

        adjustGiftMargin(2);
        // Captures the baseline that CallTimerTask and updateCallProgress subtract from
        // elapsedSeconds.
        connectedAtSecond = elapsedSeconds;
        // The first call-timer tick runs one second after connection.
        timerHandler.postDelayed(callTimerTask, 1000);
        // The gift layout is shown only when auth is 2 or the global broadcaster is not created.
        if (MyApplication.getBroadcaster().getAuth() == 2 || !MyApplication.getBroadcaster().isCreated()) {
            giftWholeLayout.setVisibility(View.VISIBLE);
        }
        switchImg.setVisibility(View.VISIBLE);
        initChatView();
        // Stops the unanswered-call countdown, because the call is now connected.
        cancelCountdownTask();
    }

    /**
     * AGEventHandler 回调
     */
    @Override
    public void onExtraCallback(final int eventType, final Object... data) {
        // The callback may arrive off the UI thread, so work moves to the UI thread; events that
        // arrive while the activity is finishing are dropped.
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            doHandleExtraCallback(eventType, data);
        });
    }

    /**
     * Dispatches engine events by type number: remote video stats (10) drive the call progress, a
     * lost connection ends the call, and state 3 of event 13 shows a toast.
     */
    private void doHandleExtraCallback(int evt, Object... data) {
        switch (evt) {
            case 8:
                IRtcEngineEventHandler.AudioVolumeInfo[] infos = (IRtcEngineEventHandler.AudioVolumeInfo[]) data[0];
                if (infos.length == 1) {
                    int uid = infos[0].uid;
                }
                break;
            case 19:
                renewingKey = true;
                if (renewingKey) {
                    return;
                }
                requestJoinKey();
                break;
            case 10:
                IRtcEngineEventHandler.RemoteVideoStats stats = (IRtcEngineEventHandler.RemoteVideoStats) data[0];
                if (stats == null)
                    break;
                // Only stats for the remote peer (remoteUid) drive the key timing and the
                // frozen-video indicator.
                if (String.valueOf(stats.uid).equals(remoteUid)) {
                    updateCallProgress();

                    // voiceOnlyShown makes sure view_voice is shown once when decoded frames stop,
                    // and hidden once when they come back.
                    if (stats.decoderOutputFrameRate <= 0) {
                        if (voiceOnlyShown)
                            return;
                        runOnUiThread(() -> view_voice.setVisibility(View.VISIBLE));
                        voiceOnlyShown = true;
                    } else {
                        if (voiceOnlyShown) {
                            runOnUiThread(() -> view_voice.setVisibility(View.GONE));
                            voiceOnlyShown = false;
                        }
                    }
                }
                break;

            // Reports the loss, leaves the channel, stops the call timer, sends a broadcast with
            // the net-error action, and then ends the call with a toast.
            case AGEventHandler.EVENT_TYPE_ON_APP_LOST:
                reportHttpError("AGEventHandler.EVENT_TYPE_ON_APP_LOST", "rtc error", VideoChatAnchorActivity.class.getName());
                leaveCallChannel();
                cancelCallTimerTask();
                Intent intent = new Intent();
                intent.setAction("com.miumiu.yizhiliao.agora.net.error");
                sendBroadcast(intent);
                endCall();
                showToastMSg(getResources().getString(2131820913));
                break;

            // Only state value 3 shows a toast; every other value is ignored.
            case 13:
                int stat = (int) data[0];
                if (stat == 3) {
                    showLongToast(getString(2131820821));
                }
                break;
        }
    }

    /**
     * Runs for each stats event from the remote peer, so it is a second clock next to
     * CallTimerTask, counted in events instead of seconds.
     */
    private void updateCallProgress() {
        // remoteStatsCount counts remote-video stats events from the peer. After more than 12 of
        // them, the server key request is repeated on every event until one succeeds and sets
        // keyRenewed.
        remoteStatsCount += 1;
        if (remoteStatsCount > 12) {
            renewJoinKeyFromServer();
        }
        // Same formula and baseline as CallTimerTask, so connectedSeconds stays current from
        // whichever path runs first.
        connectedSeconds = elapsedSeconds - connectedAtSecond;
        if (connectedSeconds >= 30) {
            checkNewUserPay();
        }

        // Uses the same keyRenewalCount as the per-minute check in CallTimerTask. For example,
        // remoteStatsCount 32 gives (32-2)/30 = 1 > 0, so a key renewal is requested and
        // keyRenewalCount moves to 1.
        if ((remoteStatsCount - 2) / 30 > keyRenewalCount) {
            Logger.log("自动补续key");
            requestJoinKey();
            startTransAnimation(warnTv);
        }

        // Logs the connected seconds, keyRenewalCount and remoteStatsCount after each event.
        Logger.log("通话时间：" + connectedSeconds + "joinrenwcount" + keyRenewalCount + "checkPayCount" + remoteStatsCount);

    }

    /**
     * Set by the first successful 20109 reply; after that, renewJoinKeyFromServer sends nothing.
     */
    private boolean keyRenewed = false;

    /**
     * Sends the stored joinKey and expireAt with the channel name. Success posts 20109, which
     * connects the call; failure posts 100014, which ends it. It is called when the peer joins and
     * after more than 12 stats events.
     */
    private void renewJoinKeyFromServer() {

        if (!keyRenewed) {
            String joinKey = SharePreUtil.getInstance().getStringValue("joinKey");
            String expireAt = SharePreUtil.getInstance().getStringValue("expireAt");

            ApiService.getInstance().requestChannelKey(
                    channelName,
                    joinKey,
                    expireAt,
                    new ResponseCallback() {
                        @Override
                        public void onFailure(Map<String, ?> error) {
                            uiHandler.obtainMessage(100014).sendToTarget();
                            reportHttpError(UrlUtils.CHANNEL_KEY, "onFailure", getClass().getName());
                        }


                        @Override
                        public void onSuccess(String result) {
                            uiHandler.obtainMessage(20109, result).sendToTarget();
                        }
                    }
            );
        }
    }


    /**
     * 配置引擎
     */
    private void configureEngine() {
        // The key and mode come from intent extras and are given to the engine before
        // initUIandEvent joins the channel.
        String channelKey = getIntent().getStringExtra("xdL_encr_key_");
        String channelMode = getIntent().getStringExtra("tOK_edsx_Mode");
        worker().configEngine(channelKey, channelMode);
    }

    /**
     * 离开房间
     */
    private void leaveCallChannel() {
        // Leaves the channel stored in config().mChannel, which initUIandEvent sets before
        // joining, and turns the preview off.
        worker().leaveChannel(config().mChannel);
        worker().preview(false, null, 0);
    }

    /**
     * Applies a key reply to the screen: it stores the deposit in the field and the global
     * broadcaster, and updates both balance views. A null joinKey changes nothing.
     */
    private void applyJoinKey(JoinKey joinKey) {
        if (joinKey != null) {
            int sustain = joinKey.getSustain();
            joinKey.getPeerSustain();
            deposit = joinKey.getDeposit();
            balanceTv.setText(String.format(getResources().getString(2131820858), String.valueOf(deposit)));
            MyApplication.getBroadcaster().setDeposit(deposit);
            banlanceTv.setText(String.valueOf(deposit));
            // The time notice is shown for any sustain of 2 or less except -1. For example, 2
            // shows the formatted minutes and starts the fade; 3 and -1 skip it.
            if (sustain != -1 && sustain <= 2) {
                try {
                    String minutes = StaticUtil.formatMinutes(sustain);
                    String text = String.format(getResources().getString(2131821056), minutes);
                    claatimeTv.setText(text);
                    startChargeFade();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // VIP users with a positive charge rate see the jingbi layout, recomputed from the
                // current connectedSeconds.
                if (isVipUser) {
                    int chargeRate = MyApplication.getBroadcaster().getChargeValues();
                    if (chargeRate > 0) {
                        jingbiLayout.setVisibility(View.VISIBLE);

                        updateJingbi(connectedSeconds, chargeRate);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 结束通话，首先发送取消通话请求，在接口回调中进行finish操作
     */
    private void endCall() {
        // Both timers stop first, so no tick or countdown can fire while the server request is
        // pending.
        cancelCallTimerTask();
        cancelCountdownTask();
        onCallEnded(channelName, connectedSeconds);
        DialogUtil.showLoadingDialog(this, false);
        // A connected call is closed on the server and the earnings are read from the reply; an
        // unconnected call only checks the channel status. Every outcome posts 10305, which
        // finishes the activity.
        if (callConnected) {
            onCallEnded(channelName, connectedSeconds);
            ApiService.getInstance().closeChannel(
                    channelName,
                    new ResponseCallback() {
                        @Override
                        public void onFailure(Map<String, ?> error) {
                            uiHandler.obtainMessage(10305, "").sendToTarget();
                        }

                        @Override
                        public void onSuccess(String result) {
                            Logger.logDebug("calltime", result);
                            JoinEndModel model = JsonUtil.fromJson2(result, JoinEndModel.class);
                            // Only result 0 fills videoAmount, giftAmount and callTimeText, which
                            // finishActivity passes to CallingEnd.
                            if (model != null && model.getResult() == 0) {
                                videoAmount = model.getData().getVideo();
                                giftAmount = model.getData().getGift();
                                callTimeText = model.getData().getCallTime();
                            }

                            // The reply is posted whatever its result value, so the activity still
                            // finishes when the server reports an error.
                            uiHandler.obtainMessage(10305, result).sendToTarget();
                        }
                    }
            );
        } else {
            ApiService.getInstance().getChannelStatus(
                    channelName,
                    new ResponseCallback() {
                        @Override
                        public void onFailure(Map<String, ?> error) {
                            uiHandler.obtainMessage(10305, "").sendToTarget();
                        }

                        @Override
                        public void onSuccess(String result) {
                            uiHandler.obtainMessage(10305, "").sendToTarget();
                        }
                    }
            );
        }
    }

    /**
     * 取消掉通话计时任务
     */
    private void cancelCallTimerTask() {
        // The null check makes repeated calls harmless, because the field is cleared after the
        // first removal.
        if (callTimerTask != null) {
            timerHandler.removeCallbacks(callTimerTask);
            callTimerTask = null;
        }
    }

    /**
     * The balance comes from the global broadcaster, while the name comes from the broadcaster
     * passed in the intent.
     */
    private void refreshBalanceAndName() {
        banlanceTv.setText(String.valueOf(MyApplication.getBroadcaster().getDeposit()));
        nameTv.setText(broadcaster.getNickname());
    }

    /**
     * Sets up the call. Engine and LiveKit handlers are registered, the timers are created, the
     * engine is configured, and only then is the channel joined.
     */
    @Override
    protected void initUIandEvent() {
        super.initUIandEvent();
        currentInstance = this;
        event().addEventHandler(this);
        LiveKit.addEventHandler(uiHandler);
        channelName = getIntent().getStringExtra("ecHANEL");
        callTimerTask = new CallTimerTask();
        countdownTask = new CountdownTask();
        // The first countdown run happens one second from now.
        timerHandler.postDelayed(countdownTask, 1000);

        remoteUid = getIntent().getStringExtra("remote_user");
        configureEngine();
        String myUserId = SharePreUtil.getInstance().getStringValue("my_userid");

        config().mChannel = channelName;
        // The stored my_userid must hold a decimal integer; Integer.valueOf throws otherwise.
        config().mUid = Integer.valueOf(myUserId);

        giftPopupView = new GiftPupopView(this);
        // The channel name and uid are set in config() before joining, because leaveCallChannel
        // reads mChannel later.
        worker().joinChannel(channelName, config().mUid);

        registerNoMoneyReceiver();
        // A broadcaster passed in the intent is used at once; otherwise the profile is fetched and
        // applied when the 100010 message arrives.
        if (getIntent().getSerializableExtra("Object_data") != null) {
            broadcaster = (Broadcaster) getIntent().getSerializableExtra("Object_data");
            refreshBalanceAndName();
        } else {
            requestBroadcasterInfo(String.valueOf(remoteUid));
        }


        // The pending gift queue is cleared before its timer starts, so no gifts from an earlier
        // call are shown.
        startGiftCleanupTimer();
        pendingGiftQueue.clear();
        startGiftQueueTimer();
        // If the caller cancels the invitation (channel, caller id) before the call connects, the
        // call is treated as unanswered and ended.
        RtmManager.getInstance().setInvitationListener((error, account) -> {
            if (!callConnected && account.equals(remoteUid)) {//主播未接听
                showLongToast(getString(2131820691));
                cancelCountdownTask();
                endCall();
            }
        });
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Starts the local preview in the big container until the peer connects.
        showLocalPreview();
        // The clicked position indexes the app-wide gift list; nothing is sent while that list is
        // empty.
        giftPopupView.setMyOnItemClickListener(position -> {
            if (MyApplication.getInstance().getGifts().size() > 0) {
                sendGiftRequest((Gifts) MyApplication.getInstance().getGifts().get(position), remoteUid, 1);
            }
        });
        mohuImg.setOnClickListener(blurSwitchListener);
        // Resets the per-call jingbi, bonus and sent-gift counters.
        jingbiCount = 0;
        bonusCoins = 0;
        sentGiftDiamonds = 0;
    }


    /**
     * Handles the bound buttons by view id: switching the feeds, exiting, input, account, camera,
     * the gift panel and the turntable.
     */
    @OnClick(value = {2131296706, 2131296596, 2131296422, 2131296551, 2131296659, 2131296974, 2131296617})
    public void btnClickListener(View view) {
        switch (view.getId()) {
            // Swaps the two feeds. The tag tells which container now holds the local video, and
            // both are cleared and reattached the other way round.
            case 2131296706:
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
            case 2131296596:
                hideInputAndResetText();
                showExitDialog();
                break;
            case 2131296659:
                showInputBox();
                break;
            case 2131296422:
                // Opens the account screen with the current deposit as text.
                intentActivity(AccountActivity.class, deposit + "");
                break;
            case 2131296974:
                //切换摄像头
                rtcEngine().switchCamera();
                break;
            case 2131296551:
                adjustGiftMargin(3);
                giftbottomLayout.setVisibility(View.VISIBLE);
                break;
            case 2131296617: {
                // A prize from the turntable is sent to the peer as a gift message with its slot
                // position, and the start of a spin sends the peer a game message with empty text.
                AlertDialog dialog = new TurntableDialog(this, remoteUid, new TurntableDialog.PrizeListener() {
                    @Override
                    public void onPrizeWon(Gifts gifts, int slotPosition) {
                        Logger.logDebug("gift", gifts.toString() + "||" + slotPosition);
                        sendGiftMessage(gifts, slotPosition);
                    }

                    @Override
                    public void onSpinStart() {
                        MessageController.sendGameMessage(remoteUid, "");
                    }
                });
                // After show(), the dialog window is set to the full display size from getSize and
                // given a transparent background.
                dialog.show();
                Display display = getWindowManager().getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                WindowManager.LayoutParams p = Objects.requireNonNull(dialog.getWindow()).getAttributes();  //获取对话框当前的参数值

                p.width = point.x;//宽度为屏幕宽度
                p.height = point.y;//高度为屏幕高度

                dialog.getWindow().setAttributes(p);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Applies network results posted to uiHandler by the callbacks above, on the handler's thread.
     */
    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            // Final step of endCall: it dismisses the loading dialog, sends the system message,
            // uploads chat records, leaves the channel and finishes.
            case 10305:
                DialogUtil.dismissDialog();
                sendSystemMessage(String.valueOf(remoteUid));
                uploadChatRecords();
                leaveCallChannel();
                finishActivity();
                break;
            case 100010:
                // Only result 0 with data replaces broadcaster; the name view is updated only when
                // it and the nickname are non-null.
                BroadcasterInfoResult broadcasterInfoResult = JsonUtil.fromJson2((String) msg.obj, BroadcasterInfoResult.class);
                if (broadcasterInfoResult != null
                        && broadcasterInfoResult.getResult() == 0
                        && broadcasterInfoResult.getData() != null) {
                    broadcaster = broadcasterInfoResult.getData();
                    if (nameTv != null && broadcasterInfoResult.getData().getNickname() != null)
                        nameTv.setText(broadcasterInfoResult.getData().getNickname());
                }

                break;
            case 100014:
                endCall();
                showToastMSg(getResources().getString(2131820913));
                break;
            case 20105:
                endCall();
                break;
            // On result 0 it renews the token with the new key, stores the deposit under "diamond"
            // and refreshes the screen. Any other result, or malformed JSON, ends the call.
            case 20104:
                try {
                    JoinKeyResult joinResult = JsonUtil.fromJson2((String) msg.obj, JoinKeyResult.class);
                    if (joinResult != null && joinResult.getResult() == 0) {
                        rtcEngine().renewToken(joinResult.getData().getKey());
                        SharePreUtil.getInstance().putInt("diamond", joinResult.getData().getDeposit());
                        applyJoinKey(joinResult.getData());
                    } else {
                        if (joinResult != null) {
                            showToastMSg(joinResult.getMessage());
                        }
                        endCall();
                    }
                    this.renewingKey = false;
                } catch (JsonSyntaxException e) {
                    showToastMSg(getResources().getString(2131820684));
                    endCall();
                }
                break;
            case LiveKit.MESSAGE_VIDEO_GAME:
                img_turntable.startAnimation(rotateAnim);
                break;
            case 20107:
                // Result 0 shows the gift, notifies the peer, adds its diamonds to
                // sentGiftDiamonds and updates the balance. Result 8 offers a recharge dialog; any
                // other result shows the server message, and a reply that cannot be parsed shows a
                // generic toast.
                SendGiftResult sendGiftResult = JsonUtil.fromJson2((String) msg.obj, SendGiftResult.class);
                if (sendGiftResult != null) {
                    switch (sendGiftResult.getResult()) {
                        case 0:
                            // Rebuilds the gift from the JSON that sendGiftRequest put in the
                            // message bundle.
                            Gifts currentGift = JsonUtil.fromJson2(msg.getData().getString("gift"), Gifts.class);
                            if (currentGift != null) {
                                // Gifts sent from here use the ":1" key suffix and count 1; gifts
                                // received through onGiftBroadcast use ":2" and count 2.
                                showGift(currentGift.getUid() + ":1", currentGift, 1, true);
                                sendGiftMessage(currentGift, sendGiftResult.getData().getUid());
                                sentGiftDiamonds += currentGift.getDiamonds();
                            }
                            deposit = sendGiftResult.getData().getDeposit();
                            MyApplication.getBroadcaster().setDeposit(deposit);
                            banlanceTv.setText(String.valueOf(deposit));
                            MyApplication.getInstance().vibrate();
                            break;
                        case 8:
                            DialogUtil.showTwoButtonDialog(this, 2131820910, 2131820867, (dialog, which) -> {
                                intentActivity(AccountActivity.class, "0");
                            }, (dialog, which) -> {

                            });

                            MyApplication.getInstance().vibrate();
                            break;
                        default:
                            showToastMSg(sendGiftResult.getMessage());
                            break;
                    }
                } else {
                    showToastMSg(getString(2131820935));
                }
                break;
            case 20102:
                // Gift from onGiftBroadcast. For VIP users its diamonds are added to bonusCoins
                // and jingbi is recomputed when the charge rate is positive.
                Gifts combinedGift = (Gifts) msg.obj;
                if (combinedGift != null) {
                    showGift(combinedGift.getUid() + ":2", combinedGift, 2, true);
                    if (isVipUser) {
                        jingbiLayout.setVisibility(View.VISIBLE);
                        bonusCoins += combinedGift.getDiamonds();
                        int chargeRate = MyApplication.getBroadcaster().getChargeValues();
                        if (chargeRate > 0) {
                            updateJingbi(connectedSeconds, chargeRate);
                        }
                    }
                }
                break;
            case 20109:
                JoinKeyResult joinKeyResult = JsonUtil.fromJson2((String) msg.obj, JoinKeyResult.class);
                if (joinKeyResult != null && joinKeyResult.getResult() == 0) {

                    // The call counts as connected only once the server accepts the key.
                    // keyRenewed stops further requests, and onCallConnected switches the views
                    // and starts the timer.
                    keyRenewed = true;
                    onCallConnected();

                    rtcEngine().renewToken(joinKeyResult.getData().getKey());
                    SharePreUtil.getInstance().putInt("diamond", joinKeyResult.getData().getDeposit());
                    applyJoinKey(joinKeyResult.getData());
                } else {
                    if (joinKeyResult != null) {
                        showToastMSg(joinKeyResult.getMessage());
                    }
                    endCall();
                }
                this.renewingKey = false;
                break;
        }
    }


    /**
     * 按下返回键，如果礼物栏可见则隐藏，否则关闭当前的视频界面
     */
    @Override
    public void onBackPressed() {
        // Hides the gift layout if it is visible; otherwise it finishes the activity.
        super.onBackPressed();
        if (giftWholeLayout.getVisibility() == View.VISIBLE)
            giftWholeLayout.setVisibility(View.GONE);
        else {
            finishActivity();
        }
    }

    /**
     * 关闭视频通话界面
     */
    private void finishActivity() {
        // Cancels the gift timers and the call timer before finishing, then builds the CallingEnd
        // intent for connected calls.
        if (giftCleanupTimer != null) {
            giftCleanupTimer.cancel();
        }
        if (giftQueueTimer != null) {
            giftQueueTimer.cancel();
        }
        cancelCallTimerTask();
        finish();

        // CallingEnd only opens for calls that were connected and did not time out. For auth 2, it
        // is also skipped when videoAmount is 0 or less.
        if (callConnected) {
            Intent intent = new Intent(this, CallingEnd.class);
            intent.putExtra("calltype", MyApplication.getBroadcaster().getAuth());
            // When the server gave no call time, the text shown by the timer is used.
            if (TextUtils.isEmpty(callTimeText)) {
                callTimeText = timeTv.getText().toString();
            }
            intent.putExtra("calltime", callTimeText);
            intent.putExtra("uid", remoteUid);
            if (MyApplication.getBroadcaster().getAuth() == 2) {
                intent.putExtra("giftCandy", giftAmount);
                intent.putExtra("videoCandy", videoAmount);
                if (videoAmount <= 0) {
                    return;
                }
            } else {
                // Callers with any auth other than 2 get the peer's portrait and nickname, plus
                // the total of video and gift amounts as diamonds.
                intent.putExtra("uid", remoteUid);
                intent.putExtra("portrait", broadcaster.getPortrait());
                intent.putExtra("nickname", broadcaster.getNickname());
                intent.putExtra("diamonds", videoAmount + giftAmount);
            }
            if (!timedOut) {
                startActivity(intent);
            }
        }

    }


    @Override//用户离线，回调此函数
    public void onUserOffline(final int uid, final int reason) {
        // Only the peer going offline ends the call. uid is compared as a string with remoteUid.
        if (remoteUid.equals(String.valueOf(uid))) {
            runOnUiThread(() -> {
                showToastMSg(getResources().getString(2131821049));
                cancelCallTimerTask();
                if (connectedSeconds >= 30) {
                    checkNewUserPay();
                }
                endCall();

            });
        }
    }

    /**
     * The peer joining is what starts the server key request, and its successful reply connects
     * the call.
     */
    @Override//对方进入房间，回调此函数
    public void onUserJoined(int uid, int elapsed) {
        Logger.logDebug("对方进入房间", uid + "||" + remoteUid);
        if (remoteUid.equals(String.valueOf(uid))) {
            renewJoinKeyFromServer();
        }
    }

    /**
     * Quality 3 shows one toast and values above 4 show another; all other values are ignored.
     */
    @Override//网络质量，回调此函数
    public void onLastmileQuality(final int quality) {
        runOnUiThread(() -> {
            if (quality == 3) {
                showLongToast(getString(2131820904));
            } else if (quality > 4) {
                showLongToast(getString(2131820905));
            }
        });
    }

    /**
     * Every state change shows the same toast; the state value itself is not used.
     */
    @Override//远端视频状态改变，回调此函数
    public void onRemoteVideoStateChanged(int state) {
        runOnUiThread(() -> showToastMSg(getString(2131821024)));
    }

    /**
     * Leaves the channel, stops receiving engine events and clears the static reference.
     */
    @Override
    protected void deInitUIandEvent() {
        super.deInitUIandEvent();
        leaveCallChannel();
        event().removeEventHandler(this);
        currentInstance = null;
    }

    @Override
    protected void preAttachEvent() {
        super.preAttachEvent();
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the activity as resumed for code that reads the static flag.
        resumed = true;
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    /**
     * 检测返回键是不是被按下
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the exit dialog; every key returns false, so the event is never
        // consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
        }
        return false;
    }


    /**
     * Auth 2 with 1 to 30 connected seconds gets a separate message. For example, 15 seconds uses
     * the first message, while 0 or 31 uses the other. Confirming tries the new-user request and
     * ends the call; cancelling does nothing.
     */
    private void showExitDialog() {
        int messageRes;
        if (MyApplication.getBroadcaster().getAuth() == 2 && connectedSeconds > 0 && connectedSeconds <= 30) {
            messageRes = 2131820807;
        } else {
            messageRes = 2131820806;
        }
        DialogUtil.showConfirmDialog(VideoChatAnchorActivity.this, true, 2131820909, messageRes, (dialog, which) -> {
            checkNewUserPay();
            endCall();
        }, (dialog, which) -> {
        });
    }

    @Override
    public void onGiftSelected(Gifts gifts) {
        super.onGiftSelected(gifts);
        // A null gift is ignored; any other gift is sent to the remote user with count 1.
        if (gifts == null) {
            return;
        }
        sendGiftRequest(gifts, remoteUid, 1);
    }

    /**
     * Only success is handled. The gift is serialized into the message bundle so that doHandler
     * can show exactly what was sent next to the server reply.
     */
    private void sendGiftRequest(final Gifts gifts, String receiver, int count) {
        ApiService.getInstance().sendGift(String.valueOf(gifts.getUid()), receiver, String.valueOf(count),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        final Message message = new Message();
                        message.what = 20107;
                        message.obj = result;
                        Bundle bundle = new Bundle();
                        bundle.putString("gift", JsonUtil.toJson2(gifts));
                        message.setData(bundle);
                        uiHandler.sendMessage(message);
                    }
                });
    }

    @Override
    public void onGiftBroadcast(String uid) {
        super.onGiftBroadcast(uid);
        // Only a reply with result 0 and data posts 20102; other replies are dropped.
        ApiService.getInstance().fetchGiftInfo(uid, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                GiftInfoResult giftInfoResult = JsonUtil.fromJson2(result, GiftInfoResult.class);
                if (giftInfoResult != null && giftInfoResult.getResult() == 0 && giftInfoResult.getData() != null) {
                    uiHandler.obtainMessage(20102, giftInfoResult.getData()).sendToTarget();
                }
            }
        });
    }

    private void requestBroadcasterInfo(String uid) {
        // An empty or null uid sends no request, so the name is never filled.
        if (TextUtils.isEmpty(uid))
            return;
        ApiService.getInstance().fetchUserProfile(uid, broadcasterInfoCallback);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver, stops both timers, leaves the channel, dismisses dialogs,
        // detaches the RTM and LiveKit handlers, and clears the resumed flag.
        super.onDestroy();
        if (noMoneyReceiver != null) {
            unregisterReceiver(noMoneyReceiver);
        }
        noMoneyReceiver.clearListener();
        cancelCallTimerTask();
        cancelCountdownTask();
        rtcEngine().leaveChannel();
        DialogUtil.dismissDialog();
        RtmManager.getInstance().clearHandler();
        LiveKit.removeEventHandler(uiHandler);
        resumed = false;
    }
}
