/*
 * Shows the incoming video call screen for the caller named by the "channel" and "accountId"
 * extras, rings once after one second and ends the call by itself after thirty seconds. Caller
 * details come first from the local BroadcasterDao cache and then from a Broadcaster passed in the
 * intent. Accepting asks the server for a join key; the response callbacks post message codes to
 * uiHandler, and doHandler either opens VideoChatAnchorActivity or shows the insufficient-balance
 * dialog. Hangup, back, timeout, dialog choices and caller cancellation all refuse the RTM
 * invitation and close the screen through the same message codes. A channel of "0" follows a
 * separate direct-call path throughout.
 */
package com.obnotro.lane.activity.videocall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.dao.BroadcasterDao;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.entity.Message;
import com.obnotro.lane.entity.MessageBase;
import com.obnotro.lane.entity.SimpleBroadcaster;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.model.NoticeManager;
import com.obnotro.lane.result.JoinKeyResult;
import com.obnotro.lane.rtm.RtmManager;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.OnClickFastUtils;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.SoundPlayer;
import com.obnotro.web.callback.ResponseCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 远程视频接听界面
 */
public class RemoteVideoCallActy extends BaseActivity {

    @BindView(R.id.avatarimg)
    ImageView avatarImg;

    @BindView(R.id.avatarimg_bg)
    ImageView avatarimgBg;

    @BindView(R.id.charge_price)
    TextView priceTv;

    @BindView(R.id.img_level)
    ImageView img_level;

    @BindView(R.id.nameTv)
    TextView nameTv;

    @BindView(R.id.ly_diamond)
    LinearLayout ly_diamond;

    /**
     * channelName and accountId come from the intent extras; a channelName of "0" selects the
     * direct-call branches through isDirectCall(), and accountId is both the RTM peer and the id
     * matched against cancellations.
     */
    private String channelName;
    private String accountId;
    private String nickname;
    /**
     * Runs the delayed ring and timeout tasks; both are removed in onDestroy, and the timeout task
     * is also removed by endCall and on accept.
     */
    private Handler handler = new Handler();
    /**
     * This screen's ringtone player; releaseSoundPlayer stops it and nulls it, so RingtonePlayTask
     * does nothing once the call has been answered, ended or cancelled.
     */
    private SoundPlayer soundPlayer;

    private NoticeManager noticeManager;
    /**
     * Set true in onResume and false in onDestroy or when the caller cancels; the RTM listener
     * writes it off the UI thread, hence volatile. The 10001 and 10301 branches skip UI work while
     * it is false.
     */
    public static volatile boolean isVisible;
    private Broadcaster broadcaster;
    /**
     * Set after a balance refusal (result 8) and cleared on a granted join key, so a later
     * successful hangup (10305) sends the call-end message a second time.
     */
    private boolean isCallRetry = false;
    private RingtonePlayTask ringtoneTask;
    private CallTimeoutTask callTimeoutTask;

    /**
     * 发送拨打电话结束消息
     */
    private void sendCallEndMessage() {
        // Builds a system message with sender id "-1", event "call-end" and the localized call-end
        // text, serializes it to JSON and sends it to the caller over RTM on the UI thread.
        long time = new Date().getTime();
        String displayName = getResources().getString(R.string.title_system_message);
        MessageBase messageBase = new MessageBase("-1",displayName,time);
        messageBase.setEvent("call-end");
        messageBase.setContent(getResources().getString(R.string.call_end));
        Message message = new Message(messageBase);
        String messageJson = JsonUtil.toJson2(message);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RtmManager.getInstance().sendMessage(accountId,messageJson,"-1");
            }
        });
    }

    /**
     * The charge button opens AccountActivity and, on a direct call, also ends the call; the other
     * button ends a direct call or otherwise queries the channel status, so declineCallback
     * (10304) refuses the invitation and closes the screen.
     */
    private void showInsufficientBalanceDialog() {
        DialogUtil.showConfirmResDialog(RemoteVideoCallActy.this, R.string.tips_insufficient_balance_refuse, R.string.go_to_charge, (dialog, id) -> {
            intentActivity(AccountActivity.class, "0");
            if (isDirectCall()) {
                endCall();
            }
        }, (dialog, id) -> {
            if (isDirectCall()) {
                endCall();
            } else {
                ApiService.getInstance().getChannelStatus(channelName, declineCallback);
            }
        });
    }

    /**
     * Result of the accept request made in onClick: failure posts 104 with a ready error text,
     * success posts 10301 with the raw JSON for doHandler to parse.
     */
    ResponseCallback joinKeyCallback = new ResponseCallback() {
        @Override
        public void onFailure(Map<String, ?> errorMap) {
            uiHandler.obtainMessage(104, getString(R.string.enter_channel_failure)).sendToTarget();
        }

        @Override
        public void onSuccess(String response) {
            Logger.log("加入房间成功response JOIN_CODE");
            uiHandler.obtainMessage(10301, response).sendToTarget();
        }
    };

    /**
     * Both outcomes post 10304, so the invitation is refused and the screen closes whether or not
     * the status query succeeds.
     */
    ResponseCallback declineCallback = new ResponseCallback() {
        @Override
        public void onFailure(Map<String, ?> errorMap) {
            uiHandler.obtainMessage(10304).sendToTarget();
        }

        @Override
        public void onSuccess(String response) {
            uiHandler.obtainMessage(10304, response).sendToTarget();
        }
    };

    /**
     * Used by endCall: success posts 10305, which finishes directly, while failure posts 10304,
     * which refuses the invitation again before finishing.
     */
    ResponseCallback hangupCallback = new ResponseCallback() {
        @Override
        public void onFailure(Map<String, ?> errorMap) {
            uiHandler.obtainMessage(10304).sendToTarget();
        }

        @Override
        public void onSuccess(String response) {
            uiHandler.obtainMessage(10305).sendToTarget();
        }
    };

    @Override
    protected void deInitUIandEvent() {
        // Clears the static reference set at the end of initUIandEvent.
        current = null;
    }

    @Override
    public void doHandler(android.os.Message message) {
        // Runs on the UI handler; 10001 is posted by initUIandEvent, and 10301, 104, 10304 and
        // 10305 by the three response callbacks.
        switch (message.what) {
            case 10001: {
                if (isVisible) {
                    // The price row appears only when getAuth() returns 2; any other value leaves
                    // it as the layout defines it.
                    if (broadcaster.getAuth() == 2) {
                        ly_diamond.setVisibility(View.VISIBLE);
                        priceTv.setText(getString(R.string.call_remote_price, broadcaster.getChargeValues()));
                    }
                    GlideUtils.loadRounded(this, broadcaster.getPortrait(), 6, avatarImg);
                    GlideUtils.loadBlurredWithPlaceholder(this, broadcaster.getPortrait(), avatarimgBg, R.drawable.bg_black_84);
                    nickname = broadcaster.getNickname();
                    nameTv.setText(nickname);
                    SimpleBroadcaster simpleBroadcaster = new SimpleBroadcaster(broadcaster);
                    // Caches a reduced copy so the next incoming call from this account can show
                    // name and portrait at once through BroadcasterDao.findByUid.
                    BroadcasterDao.getInstance().saveBroadcaster(simpleBroadcaster);

                    // The level icon shows only when getIsValid() is 1 and getLevel() is 1 or 2;
                    // for example isValid 1 with level 3 hides it.
                    if (broadcaster.getIsValid() == 1) {
                        img_level.setVisibility(View.VISIBLE);
                        if (broadcaster.getLevel() == 1)
                            img_level.setImageResource(R.drawable.ic_anchor_level_small);
                        else if (broadcaster.getLevel() == 2)
                            img_level.setImageResource(R.drawable.ic_anchor_level_bigger);
                        else
                            img_level.setVisibility(View.GONE);
                    } else {
                        img_level.setVisibility(View.GONE);
                    }
                }
                break;
            }
            case 10305: {
                DialogUtil.dismissLoading();
                // When a balance refusal came first, the call-end message goes out a second time
                // before the screen closes.
                if (isCallRetry) {
                    sendCallEndMessage();
                }
                finish();
                break;
            }
            case 10301: {
                DialogUtil.dismissLoading();
                isCallRetry = false;
                // Result 0 continues to the video screen, 8 leads to the balance dialog, and any
                // other code shows the server's message if there is one, or a generic failure, and
                // then ends the call.
                JoinKeyResult result = JsonUtil.fromJson2((String) message.obj, JoinKeyResult.class);
                if (result != null && result.getResult() == 0) {
                    String key = result.getData().getKey();
                    // The key and its expiry are stored under "joinKey" and "expireAt" before
                    // VideoChatAnchorActivity starts.
                    SharePreUtil.getInstance().putString("joinKey", key);
                    SharePreUtil.getInstance().putString("expireAt", result.getData().getExpireAt());
                    final Intent intent = new Intent(this, VideoChatAnchorActivity.class);
                    intent.putExtra("remote_user", accountId);
                    if (broadcaster != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Object_data", broadcaster);
                        intent.putExtras(bundle);
                    }
                    // Accepting the RTM invitation is posted to the UI thread while the intent is
                    // still being filled; startActivity and finish follow in this same handler
                    // pass.
                    runOnUiThread(() -> RtmManager.getInstance().acceptIncomingCall(channelName, String.valueOf(accountId)));
                    intent.putExtra("ecHANEL", channelName);
                    intent.putExtra("join_entity", result.getData());
                    intent.putExtra("tOK_edsx_Mode", "AES-128-XTS");
                    intent.putExtra("xdL_encr_key_", "");
                    startActivity(intent);
                    finish();
                } else if (result != null && result.getResult() == 8) {
                    sendCallEndMessage();
                    isCallRetry = true;
                    // When the screen is not visible the dialog is skipped, but the call-end
                    // message has already gone out and isCallRetry stays set.
                    if (!isVisible) return;
                    showInsufficientBalanceDialog();
                } else if (result != null && result.getMessage() != null) {
                    if (!isVisible) return;
                    showLongToast(result.getMessage());
                    endCall();
                } else {
                    if (!isVisible) return;
                    showLongToast(getString(R.string.enter_channel_failure));
                    endCall();
                }
                break;
            }
            // The accept request failed outright; the text carried in obj is shown and the call is
            // ended as a hangup would end it.
            case 104: {
                DialogUtil.dismissLoading();
                this.showToastMSg((String) message.obj);
                endCall();
                break;
            }
            case 10304: {
                RtmManager.getInstance().refuseIncomingInvitation(channelName, accountId);
                // Cancellation and failed hangups can both lead here; the isFinishing check keeps
                // a second message from finishing again, while the refusal is still sent each
                // time.
                if (!isFinishing()) {
                    DialogUtil.dismissLoading();
                    finish();
                }
                break;
            }
        }
    }

    @Override
    protected void initUIandEvent() {
        // The extras are read first, since the callbacks, timers and listener below all use
        // channelName and accountId.
        channelName = getIntent().getStringExtra("channel");
        accountId = getIntent().getStringExtra("accountId");
        soundPlayer = new SoundPlayer(this);
        noticeManager = new NoticeManager(this);
        // Stops the app-wide sound with id 1 before this screen's own player starts ringing.
        MyApplication.getInstance().getSoundPlayer().stopSound(1);
        ringtoneTask = new RingtonePlayTask();
        callTimeoutTask = new CallTimeoutTask();
        // The call ends itself after 30 * 1000 = 30000 ms unless accept, hangup or destroy removes
        // this task first; the ring task runs once after 1000 ms and is not reposted.
        handler.postDelayed(callTimeoutTask, 30 * 1000);
        handler.postDelayed(ringtoneTask, 1000);

        // The cached entry gives a quick portrait and name; a full Broadcaster passed in the
        // intent replaces it and is rendered later through message 10001.
        SimpleBroadcaster anchor = BroadcasterDao.getInstance().findByUid(accountId);
        if (anchor != null) {
            broadcaster = new Broadcaster();
            broadcaster.setUid(accountId);
            broadcaster.setPortrait(anchor.getPortrait());
            broadcaster.setNickname(anchor.getNickname());
            if (!TextUtils.isEmpty(anchor.getPortrait())) {
                GlideUtils.loadRounded(this, anchor.getPortrait(), 6, avatarImg);
            }
            nameTv.setText(anchor.getNickname());
        }
        if (getIntent().getSerializableExtra("Object_data") != null) {
            broadcaster = (Broadcaster) getIntent().getSerializableExtra("Object_data");
            uiHandler.sendEmptyMessage(10001);
        }
        current = this;
        // Closes a CallingEnd screen if one is still open.
        if (CallingEnd.instance != null) CallingEnd.instance.finish();

        try {
            RtmManager.getInstance().setInvitationListener((srcInvitationId, callerId) -> {
                Logger.log("取消呼叫" + callerId);
                // Only cancellations whose caller id equals this call's accountId are handled;
                // others are ignored.
                if (callerId.equals(accountId)) {
                    // Cleared before posting to the UI thread so that pending 10001 or 10301
                    // handling skips its UI work.
                    isVisible = false;

                    runOnUiThread(() -> {
                        Activity mVideoChatActv = VideoChatAnchorActivity.currentInstance;
                        if (mVideoChatActv != null) {
                            mVideoChatActv.finish();
                        }
                        releaseSoundPlayer();
                        removeNotifications();

                        // The cancel toast is skipped while either chat screen is resumed.
                        if (!VideoChatAnchorActivity.resumed && !CallingChatActivity.resumed) {
                            showToastMSg(getResources().getString(R.string.callcancle));
                        }

                        // The status query's callback posts 10304, which refuses the invitation
                        // and finishes; the loading dialog covers the wait.
                        ApiService.getInstance().getChannelStatus(channelName, declineCallback);
                        DialogUtil.showLoading(this, false);
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops sound id 1 and drops the player; further calls do nothing because of the null check.
     */
    private void releaseSoundPlayer() {
        if (soundPlayer != null) {
            soundPlayer.stopSound(1);
            soundPlayer = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back handling runs first, then the call is ended over RTM and on the server.
        super.onBackPressed();
        endCall();
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_remove_video_call;
    }

    @Override
    protected void onDestroy() {
        // Removes both pending tasks so neither the ring nor the 30-second timeout runs after the
        // activity is gone, then stops the player and clears isVisible.
        super.onDestroy();
        try {
            handler.removeCallbacks(ringtoneTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            handler.removeCallbacks(callTimeoutTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        releaseSoundPlayer();
        isVisible = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key ends the call here; the method returns false for every key and never calls
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            endCall();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
    }

    /**
     * 锁屏时也显示来电界面，点亮并保持屏幕常亮
     */
    @Override
    protected void preAttachEvent() {
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /**
     * Static reference to the active instance, set in initUIandEvent and cleared in
     * deInitUIandEvent.
     */
    public static RemoteVideoCallActy current;

    @OnClick({R.id.hangupichat, R.id.imgCall})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hangupichat:
                endCall();
                break;
            case R.id.imgCall:
                Logger.log("点击接听");
                // A rapid second tap is dropped so the accept request is not sent twice.
                if (OnClickFastUtils.isFastClick()) {
                    return;
                }
                releaseSoundPlayer();
                handler.removeCallbacks(callTimeoutTask);
                // On a direct call, accepting does not contact the server; the balance dialog is
                // shown instead.
                if (isDirectCall()) {
                    showInsufficientBalanceDialog();
                    return;
                }
                // Leaves any current RTC channel and records the channel name in the video
                // settings before asking the server for a join key; the reply arrives as message
                // 10301 or 104.
                rtcEngine().leaveChannel();
                removeNotifications();
                vSettings().mChannelName = channelName;
                vSettings().mEncryptionKey = "";
                ApiService.getInstance().checkChannelState(channelName, joinKeyCallback);
                DialogUtil.showLoading(this, false);
                break;
        }
    }

    /**
     * Cancels every system notification whose "notifyId" is listed in the app's history, then
     * empties the list; an id that fails to parse as an integer stops the loop and leaves the list
     * as it is.
     */
    private void removeNotifications() {
        try {
            for (HashMap<String, String> msg : MyApplication.getInstance().getHistoryList()) {
                String notifyId = msg.get("notifyId");
                noticeManager.calcleId(Integer.valueOf(notifyId));
            }
            MyApplication.getInstance().getHistoryList().clear();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared exit for hangup, back, timeout and dialog choices: refuses the RTM invitation,
     * cancels the timeout, clears notifications, stops the ring and shows loading before telling
     * the server; hangupCallback then closes the screen through 10305 or 10304.
     */
    private void endCall() {
        RtmManager.getInstance().refuseIncomingInvitation(channelName, accountId);
        handler.removeCallbacks(callTimeoutTask);
        removeNotifications();
        releaseSoundPlayer();
        DialogUtil.showDefaultLoading(RemoteVideoCallActy.this);
        // A direct call is reported with sendChannelEvent, passing the caller's account, "0" and
        // the channel; any other call goes through fetchChannelToken for the channel.
        if (isDirectCall()) {
            ApiService.getInstance().sendChannelEvent(accountId, "0", channelName, hangupCallback);
        } else {
            ApiService.getInstance().fetchChannelToken(channelName, hangupCallback);
        }
    }

    /**
     * True only when the channel extra is exactly "0"; a null channel counts as a normal call.
     */
    private boolean isDirectCall() {
        return channelName != null && channelName.equals("0");
    }

    class RingtonePlayTask implements Runnable {
        @Override
        public void run() {
            // Plays sound id 1, passing 3; does nothing once releaseSoundPlayer has run.
            if (soundPlayer != null)
                soundPlayer.playSound(1, 3);
        }
    }

    class CallTimeoutTask implements Runnable {

        @Override
        public void run() {
            // Runs 30 seconds after initUIandEvent if nothing removed it, and ends the call as a
            // hangup would.
            endCall();
        }
    }

}
