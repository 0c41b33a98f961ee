/*
 * Runs a voice chat room screen. On start it reads the room passed in, joins the LiveKit message
 * room, and then loads the room detail, ranking, seated members and a join key from ApiService;
 * the join key is what starts the Agora audio channel. Room messages reach handleMessage through
 * handler and drive three mic seats, the online panel, the chat list, a gift animation queue and
 * the music desk. Seat state is shared through micIndexByUid, myMicPoint, mAudioMuted and
 * isSelfOnMic, and the isUpMic/isDownMic guards block repeat requests. Taking or leaving a seat
 * calls the server first, and the local seat only changes when the matching room message comes
 * back as sent.
 */
package com.obnotro.chatroom.ui;

import android.animation.Animator;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.obnotro.chatroom.R;
import com.obnotro.chatroom.R2;
import com.obnotro.chatroom.adapter.ChatListAdapter;
import com.obnotro.chatroom.model.ChatRoomData;
import com.obnotro.chatroom.model.ChatRoomModel;
import com.obnotro.chatroom.model.ChatRoomUserModel;
import com.obnotro.chatroom.model.CommonModel;
import com.obnotro.chatroom.model.CommonParseListModel;
import com.obnotro.chatroom.rongcloud.ui.message.RoomMessage;
import com.obnotro.chatroom.utils.RoomConstantUtil;
import com.obnotro.chatroom.utils.StartActivityHelper;
import com.obnotro.chatroom.utils.TimeUtil;
import com.obnotro.chatroom.utils.ToastUtils;
import com.obnotro.chatroom.utils.Utility;
import com.obnotro.chatroom.view.DialogUi;
import com.obnotro.chatroom.view.GiftShowView;
import com.obnotro.chatroom.view.MicView;
import com.obnotro.lane.activity.MessageActivity;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.dao.BroadcasterDao;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.entity.Gifts;
import com.obnotro.lane.entity.SimpleBroadcaster;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.result.BroadcasterInfoResult;
import com.obnotro.lane.result.CommonParseModel;
import com.obnotro.lane.result.JoinKeyResult;
import com.obnotro.lane.rongcloud.LiveKit;
import com.obnotro.lane.rongcloud.ui.animation.HeartLayout;
import com.obnotro.lane.rongcloud.ui.animation.OnlieLayout;
import com.obnotro.lane.rongcloud.ui.message.GiftMessage;
import com.obnotro.lane.rtm.RtmManager;
import com.obnotro.lane.utils.AnimGiftUtil;
import com.obnotro.lane.utils.AppManager;
import com.obnotro.lane.utils.OnClickFastUtils;
import com.obnotro.lane.utils.DensityUtil;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.view.ScaleImageView;
import com.obnotro.web.callback.ResponseCallback;

import analytics.event.report.EventReporter;

import io.agora.openvcall.model.AGEventHandler;
import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ChatRoomActivity extends BaseActivity implements Handler.Callback {

    /**
     * Created in initUIandEvent; setMessage appends every chat line to it on the UI thread.
     */
    private ChatListAdapter chatListAdapter;
    @BindView(R2.id.chat_list)
    ListView chatListView;
    @BindView(R2.id.room_name)
    TextView txt_roomname;
    @BindView(R2.id.img_speaker)
    ScaleImageView img_speaker;
    /**
     * Three seats; an index from 0 to 2 is the seat position used by the server calls, the room
     * messages and micIndexByUid.
     */
    @BindViews({R2.id.view_mic_1, R2.id.view_mic_2, R2.id.view_mic_3})
    MicView[] view_mic;
    /**
     * Looked up in initUIandEvent from the fragment manager; it takes text input, holds the gift
     * target and handles back actions.
     */
    BottomPanelFragment bottomPanel;
    @BindView(R2.id.view_gift)
    GiftShowView view_gift_show;
    @BindView(R2.id.btn_voice_muted)
    ScaleImageView btn_voice_muted;
    @BindView(R2.id.btn_voice_change)
    ScaleImageView btnVoiceChange;
    @BindView(R2.id.btn_voice_reverb)
    ScaleImageView btnVoiceReverb;
    @BindView(R2.id.view_control)
    LinearLayout view_control;
    /**
     * Plays queued full-screen gift animations; GONE means idle, which addBigGift uses to decide
     * whether to start playback or only queue.
     */
    @BindView(R2.id.big_gif_view)
    LottieAnimationView big_gift_view;//大动画
    @BindView(R2.id.heart_view)
    HeartLayout heartLayout;
    @BindView(R2.id.ll_ranking_list)
    LinearLayout llRankingList;
    @BindView(R2.id.onlie_view)
    OnlieLayout onlie_view;
    @BindView(R2.id.iv_dj_icon)
    ImageView ivDjIcon;
    @BindView(R2.id.tv_nickname)
    TextView tvNickname;

    /**
     * Stays true while this user holds no seat: myUpMic clears it and meDownMic sets it again, and
     * each change is pushed to rtcEngine().muteLocalAudioStream. The Console actions do nothing
     * while it is true.
     */
    private volatile boolean mAudioMuted = true;//默认开启
    /**
     * Set by myUpMic and reset by meDownMic and startLiveShow; requestOutRoom and sendExitRoom use
     * it as the seat to release.
     */
    private int myMicPoint = -1;//-1表示没有上麦

    /**
     * Public static so it can be read without an instance; onResume sets it and finish clears it.
     */
    public static volatile boolean isActivityRun = false;
    /**
     * True only between onResume and onPause.
     */
    public static volatile boolean isStackFirst = false;
    private boolean isRoomOwner = false;
    private int screenHeight = 0;
    private int keyHeight = 0;
    private TextView onlineCount;
    /**
     * Static and assigned in startLiveShow from the start extras; the owner checks and the gag
     * preference key read it.
     */
    public static ChatRoomModel chatRoomModel;//房间信息model

    /**
     * Blocks repeat up-mic requests: it is cleared when a request starts and set back on failure,
     * on a non-zero result, or on any successful down-mic response.
     */
    private boolean isUpMic = true;//请求上麦接口数据限制
    private boolean isGag = false;//是否被禁言
    /**
     * Blocks repeat down-mic requests: requestDownMic clears it, and a failure, a non-zero result
     * or myUpMic sets it back.
     */
    private boolean isDownMic = true;//请求下麦接口
    /**
     * Updated by notifyHeadsetPlugged from audio route callbacks; the speaker button decides which
     * way to toggle from it.
     */
    private volatile int mAudioRouting = Constants.AUDIO_ROUTE_SPEAKERPHONE;
    private boolean isSelfOnMic = false;
    private boolean isFirstEnter = true;
    public String roomId;

    /**
     * Bound to this activity as its Callback, so messages from LiveKit.addEventHandler(handler)
     * are dispatched to handleMessage.
     */
    private Handler handler = new Handler(this);
    private Random random = new Random();
    private Animation mHiddenAction;
    private Animation mShowAction;
    /**
     * Maps the uid string of every seated user, including this user, to a seat index, so volume
     * reports and force-down messages that name a uid can find their seat.
     */
    private HashMap<String, Integer> micIndexByUid = new HashMap<>();
    /**
     * Manual mic mute. When true, Console sets the recording volume to 0 and DjDesk raises the
     * music mixing volume.
     */
    private boolean isMuted = false;//是否禁麦
    /**
     * Static time of the last up-mic heartbeat; the volume callback sends a new one once this is
     * more than 30 s old.
     */
    private static long lastUpMicTime;
    private static final int GET_ROOM_OK = 1231;
    /**
     * Message what used for the seated-member list handed to doHandler.
     */
    private final static int HAND_UP_MIC = 90001;
    protected static final int MSG_ERR = 10004;
    /**
     * FIFO of animation URLs whose head is the one playing; onAnimationEnd removes the head. It is
     * static and recreated in initUIandEvent.
     */
    private static List<String> bigGiftList;
    /**
     * Full room detail from fetchRoomAudience, used as the host gift target and opened by the room
     * info and message screens.
     */
    ChatRoomModel roomInfoModel;
    private String downNickName;
    /**
     * Set when a force-down message is sent, and read when that MY_DOWN_MIC message is reported
     * sent.
     */
    private String downUid;//被下麦用户的id

    /**
     * Looks giftId up in the getGifts2 list and queues its animation URL once per unit, so a
     * quantity of 3 adds three entries. Playback starts only when the view is GONE; while it
     * plays, onAnimationEnd drains the queue. An unknown id or a gift without a URL adds nothing.
     */
    private void addBigGift(int giftId, int giftCount) {
        for (Gifts gifts : MyApplication.getInstance().getGifts2()) {
            if (gifts.getUid() == giftId) {
                if (!TextUtils.isEmpty(gifts.getAnimEffectUrl())) {
                    for (int i = 0; i < giftCount; i++) {
                        bigGiftList.add(gifts.getAnimEffectUrl());
                    }
                }
                // Stops at the first gift with a matching id, even when that gift has no animation
                // URL.
                break;
            }
        }
        // playBigGift makes the view INVISIBLE at once, so a second gift that arrives while the
        // file loads is only queued and is not played twice.
        if (bigGiftList.size() > 0 && big_gift_view.getVisibility() == View.GONE) {
            playBigGift(bigGiftList.get(0));
        }
    }

    /**
     * Runs on the UI thread, posted by AgoraEvent.onExtraCallback, and dispatches on the extra
     * event type. Type 7 unpacks a peer mute flag but does nothing with it, 9 and 20 are only
     * logged, and 13 with error 3 shows a permission toast.
     */
    private void doHandleExtraCallback(int type, Object... data) {
        int peerUid;
        boolean muted;

        switch (type) {
            case AGEventHandler.EVENT_TYPE_ON_AUDIO_ROUTE_CHANGED:
                // 音频路由改变
                notifyHeadsetPlugged((int) data[0]);
                break;
            case 7:
                peerUid = (Integer) data[0];
                muted = (boolean) data[1];
                break;
            case 13:
                int err = (int) data[0];
                if (err == 3) {
                    ToastUtils.showToast(this, getString(R2.string.grant_permission_can_speak));
                }
                break;
            case 9:
                notifyMessageChanged((int) data[0] + " " + (String) data[1]);
                break;
            case 20:
                // The mask prints the int as unsigned 32-bit, so -1 shows as 4294967295; the last
                // two values arrive boxed as Short.
                notifyMessageChanged("quality: " + ((int) data[0] & 0xFFFFFFFFL) + " " + (int) data[1]
                        + " " + (int) ((short) data[2]) + " " + (int) ((short) data[3]));
                break;
            case 8:
                // 说话音量提示
                IRtcEngineEventHandler.AudioVolumeInfo[] speakers = (IRtcEngineEventHandler.AudioVolumeInfo[]) data[0];

                for (int i = 0; i < speakers.length; i++) {

                        Logger.log("zzz", "有人发言：" + "totalVolume:" + speakers[i].uid + "=====>" + speakers[i].volume);

                    // Runs once for each seated uid per speaker. In Agora volume reports, uid 0
                    // stands for the local user.
                    for (String key : micIndexByUid.keySet()) {
                            // For a local report, only this user's own map entry takes this
                            // branch; for every other key, the else branch calls setMicVoice("0"),
                            // which matches no seat. A remote speaker reaches setMicVoice once per
                            // map key.
                            if (speakers[i].uid == 0 && key.equals(SharePreUtil.getInstance().getUserId())) {

                                // The heartbeat goes out whenever a local report arrives and the
                                // user is seated, whatever the volume, at most once per 30 * 1000
                                // = 30000 ms.
                                if (TimeUtil.GetDateTimeNowlong() - lastUpMicTime > 30 * 1000) {//更新心跳
                                    Log.e("zz", "发送心跳包");
                                    postUpdateUpMikeTime();
                                    lastUpMicTime = TimeUtil.GetDateTimeNowlong();
                                }
                                // Only a volume above 2 counts as speaking and starts the seat's
                                // wave.
                                if (speakers[i].volume > 2){
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The seat index is looked up when the runnable runs,
                                            // so the entry must still be in the map at that time.
                                            view_mic[micIndexByUid.get(key)].startWave();
                                        }
                                    });
                                }
                            } else {
                                if (speakers[i].volume > 2) {
                                    Logger.logInfo("zzz", "水波纹：==》" + "totalVolume:" + speakers[i].uid + "=====>" + speakers[i].volume);
                                    // Copies the loop index into a final local so the lambda can
                                    // capture it.
                                    final int point = i;
                                    runOnUiThread(() ->
                                            setMicVoice(String.valueOf(speakers[point].uid))
                                    );
                                }
                            }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends four independent requests after the room join; their responses can come back in any
     * order. The audience response stores roomInfoModel and posts what 101, the ranking fills the
     * avatar row and online panel, the members response posts HAND_UP_MIC, and the category detail
     * supplies the join key that starts the audio channel. The uiHandler messages are handled by
     * the cases of the same value in doHandler.
     */
    private void getRoomInfo() {
        ApiService.getInstance().fetchRoomAudience(roomId, new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> errors) {

                Logger.log("获取房间详细信息onFailure" + errors.toString());
            }

            @Override
            public void onSuccess(String response) {

                Logger.log("获取房间详细信息：" + "onSuccess" + response);
                if (response != null) {
                    CommonParseModel<ChatRoomModel> model = JsonUtil.fromJsonType(response, new TypeToken<CommonParseModel<ChatRoomModel>>() {
                    }.getType());

                    if (model != null) {
                        // A result of 0 means success; any other value posts MSG_ERR carrying the
                        // server message.
                        if (model.getResult() == 0) {
                            roomInfoModel = model.data;
                            uiHandler.obtainMessage(101).sendToTarget();
                        } else {
                            uiHandler.obtainMessage(MSG_ERR, model.getMessage()).sendToTarget();
                        }
                    }
                }
            }
        });
        ApiService.getInstance().fetchRoomRanking(roomId, new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> errors) {

                Logger.log("获取在线用户onFailure" + errors.toString());
            }

            @Override
            public void onSuccess(String response) {

                Logger.log("获取在线用户：" + "onSuccess" + response);
                if (!TextUtils.isEmpty(response)) {
                    ChatRoomData result = JsonUtil.fromJsonType(response, new TypeToken<ChatRoomData>() {
                    }.getType());
                    // An empty listUsers leaves the ranking row and the online panel unfilled,
                    // even when topUsers has entries.
                    if (result != null && result.result == 0 && result.data.listUsers.size() > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setlist(result.data.topUsers);
                                onlie_view.setHeadList(result.data.topUsers);
                                onlie_view.initUser(result.data.listUsers);
                            }
                        });

                    }
                }
            }
        });
        ApiService.getInstance().fetchRoomMembers(roomId, new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> errors) {

                Logger.log("获取在麦列表onFailure" + errors.toString());
            }

            @Override
            public void onSuccess(String response) {

                Logger.log("获取上麦用户onSuccess：" + response);
                if (!TextUtils.isEmpty(response)) {
                    CommonParseListModel<ChatRoomUserModel> model = JsonUtil.fromJsonType(response, new TypeToken<CommonParseListModel<ChatRoomUserModel>>() {
                    }.getType());
                    // With no seated members nothing is posted, so every seat stays as laid out.
                    if (model != null && model.result == 0 && model.data.size() > 0) {
                        uiHandler.obtainMessage(HAND_UP_MIC, model).sendToTarget();

                    }
                }
            }
        });
        ApiService.getInstance().fetchCategoryDetail(roomId, new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> errors) {

                Logger.logInfo("zzz", errors.toString());
            }

            @Override
            public void onSuccess(String response) {

                JoinKeyResult result = JsonUtil.fromJson2(response, JoinKeyResult.class);
                if (result != null) {
                    if (result.getResult() == 0) {

                        // The key is stored in preferences under "joinKey" before startRtcEngine
                        // runs; the audio channel is joined only on this success path.
                        String joinKey = result.getData().getValue();
                        SharePreUtil.getInstance().putString("joinKey", joinKey);
                        startRtcEngine();

                    }
                }
            }
        });
    }

    /**
     * A non-null mHiddenAction means a hide animation is running; later calls return until
     * onAnimationEnd clears it and sets the panel GONE.
     */
    private void hideOnlieUser() {
        if (mHiddenAction != null)
            return;
        mHiddenAction = AnimationUtils.loadAnimation(this, R.anim.show_out);
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                onlie_view.setVisibility(View.GONE);
                mHiddenAction = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        onlie_view.startAnimation(mHiddenAction);
    }

    private void joinChatRoom(String roomId) {

        LiveKit.joinChatRoom(roomId, -1, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {

                // Announces the entry, loads the room data, then dismisses the loading dialog
                // opened in startLiveShow. On error the alert's button hands off to
                // AppManager.openConvertActivity, and the loading dialog is not dismissed in that
                // branch.
                LiveKit.sendMessage(new RoomMessage("INTO_ROOM", getString(R2.string.http_joined_the_room)));
                Logger.log("登陆房间成功");
                getRoomInfo();
                DialogUtil.dismissLoading();


            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

                Logger.logInfo("登陆房间失败", errorCode.toString());
                DialogUtil.showAlertWithListener(ChatRoomActivity.this, getString(R2.string.login_failed), getString(R2.string.error_code) + errorCode, (dialog, which) -> AppManager.getInstance().openConvertActivity(ChatRoomActivity.this));
            }
        });
    }

    /**
     * Local teardown of this user's own seat: owner music stops, controls hide, the mic is muted,
     * the seat fields and map entry are cleared, and the seat view is emptied. It runs when an own
     * DOWN_MIC is reported sent, or directly from requestDownMic when gagged. point must be a
     * valid seat index.
     */
    private void meDownMic(int point) {
        djDesk.stopMusic();
        console.isShowControl(false);
        view_control.setVisibility(View.GONE);
        mAudioMuted = true;
        isSelfOnMic = false;
        myMicPoint = -1;
        ChatRoomActivity.this.rtcEngine().muteLocalAudioStream(mAudioMuted);
        micIndexByUid.remove(SharePreUtil.getInstance().getUserId());
        view_mic[point].downMic();
        onlie_view.refresh();
    }

    /**
     * 自己上麦
     */
    private void myUpMic(int point) {
        // Unmutes and also clears the manual mute, so isShowControl(true) below reapplies a
        // recording volume of 100.
        mAudioMuted = false;
        isMuted = false;
        myMicPoint = point;
        micIndexByUid.put(SharePreUtil.getInstance().getUserId(), point);
        rtcEngine().muteLocalAudioStream(mAudioMuted);
        ChatRoomUserModel user = new ChatRoomUserModel(LiveKit.getCurrentUser());
        view_mic[point].upMic(user);
        // Re-arms the down-mic guard so the user can leave this seat.
        isDownMic = true;
        console.isShowControl(true);
    }

    private void notifyMessageChanged(String message) {

        Logger.logInfo(ChatRoomActivity.class.getSimpleName(), "agora===" + message);
    }

    /**
     * Clears the first occupied seat (state 1) whose user uid equals uuid; when no seat matches,
     * nothing changes.
     */
    private void otherDownMic(String uuid) {
        for (MicView mic : view_mic) {
            if (mic.getState() == 1 && mic.getUser() != null && mic.getUser().getUid().equals(uuid)) {//下掉别人的
                micIndexByUid.remove(uuid);
                mic.downMic();
                onlie_view.refresh();
                break;
            }
        }
    }

    /**
     * INVISIBLE marks the view busy while the file downloads. The name keeps the last slash, so
     * ".../gifts/rose.json" gives "/rose.json", which is passed to setAnimation together with the
     * file. The callback is moved onto the UI thread, and exceptions thrown by the Lottie view are
     * only printed.
     */
    private void playBigGift(String url) {
        big_gift_view.setVisibility(View.INVISIBLE);
        int start = url.lastIndexOf("/");
        String name = url.substring(start);
        AnimGiftUtil.loadGiftFile(url, file -> runOnUiThread(() -> {
            try {
                big_gift_view.setVisibility(View.VISIBLE);
                big_gift_view.setAnimation(file, name);
                big_gift_view.playAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));
    }

    //上麦以后更新时间戳
    private void postUpdateUpMikeTime() {

        // The response is only logged; the caller has already stamped lastUpMicTime, so a failed
        // heartbeat is not retried for another 30 s.
        ApiService.getInstance().fetchRoomDetail(roomId, new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> errors) {
                Logger.logInfo(getClass().getSimpleName(), "postUpdateUpMikeTime：" + errors.toString());
            }

            @Override
            public void onSuccess(String response) {
                Logger.logInfo(getClass().getSimpleName(), "postUpdateUpMikeTime：" + response);
            }
        });
    }

    /**
     * 下麦接口
     */
    private void requestDownMic(int point, boolean isGag, boolean isExitRoom) {
        // Cleared before the request, so another tap on the user's own seat is ignored until a
        // response arrives.
        isDownMic = false;
        // Reports a "downmic" analytics event with a count of 1.
        EventReporter.onEvent(this, "downmic", null, 1);
        //禁言时页面改变
        if (isGag && myMicPoint != -1) {
            // The gag path tears the seat down at once, because no DOWN_MIC message is sent for
            // it, and meDownMic would otherwise never run.
            meDownMic(point);
        }
        DialogUtil.showDefaultLoading(this);
        ApiService.getInstance().updateRoomSeatPosition(roomId, String.valueOf(point), new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> errors) {

                isDownMic = true;
                DialogUtil.dismissLoading();
                Logger.log("下麦失败：" + errors.toString());
            }

            @Override
            public void onSuccess(String response) {

                Logger.log("下麦信息" + response + "====>" + point);
                DialogUtil.dismissLoading();
                // Any successful HTTP response re-enables up-mic requests, whatever its result
                // code.
                isUpMic = true;
                if (!TextUtils.isEmpty(response)) {
                    CommonModel model = JsonUtil.fromJson2(response, CommonModel.class);
                    if (model != null) {
                        // With result 0, the seat is cleared when the DOWN_MIC message is reported
                        // sent to handleMessage; on exit, sendExitRoom(true) skips its own seat
                        // release because this request has already freed it.
                        if (model.result == 0) {
                            //下麦时除去禁言下麦
                            if (!isGag) {
                                LiveKit.sendMessage(new RoomMessage("DOWN_MIC", getString(R2.string.has_get_off_the_mic), 0, point));
                            }
                            if (isExitRoom) {
                                sendExitRoom(true);
                            }
                            isSelfOnMic = false;
                        } else {
                            // A non-zero result means the server still has the user seated, so the
                            // down guard is re-armed for another try.
                            isSelfOnMic = true;
                            isDownMic = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks for confirmation first. A seated user releases the seat with isExitRoom true, so the
     * exit follows only a result of 0; after a failure or a non-zero result, the screen stays
     * open.
     */
    private void requestOutRoom() {

        new DialogUi(this).showIosDDialog(new DialogUi.CallBack() {
            @Override
            public void callBack(String s) {

                if (isSelfOnMic) {//先下麦
                    requestDownMic(myMicPoint, false, true);
                } else {
                    sendExitRoom(true);
                }
            }
        }, R2.string.ret_live_room_desc, R2.string.button_confirm, R2.string.button_cancel);
    }

    /**
     * Valid seat indexes run from 0 to view_mic.length - 1, which is 0 to 2 here.
     */
    private boolean isMicIndex(int index) {
        return index >= 0 && index < view_mic.length;
    }

    /**
     * Linear scan by uid; when no seat matches, i ends at view_mic.length and no wave starts.
     */
    private void setMicVoice(String uid) {
        int i = 0;
        for (i = 0; i < view_mic.length; i++) {
            if (view_mic[i].getUser() != null && view_mic[i].getUser().getUid().equals(uid)) {
                break;
            }
        }

        if (i < view_mic.length) {
            view_mic[i].startWave();
        }
    }

    /**
     * 根据后台返回头像数量加载头像
     *
     * @param topUser
     */
    private void setlist(List<ChatRoomUserModel> topUser) {
        // Each avatar is 30 dp square with a 4 dp end margin; the count badge below reuses the
        // same params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 30), DensityUtil.dip2px(this, 30));
        params.setMarginEnd(DensityUtil.dip2px(this, 4));

        if (topUser != null && topUser.size() > 0) {
            for (int i = 0; i < topUser.size(); i++) {
                // At most five avatars are shown (indexes 0 to 4).
                if (i > 4) {
                    break;
                }
                RoundedImageView imageView = new RoundedImageView(this);
                imageView.setCornerRadius(DensityUtil.dip2px(this, 40));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(params);
                GlideUtils.loadPlaceholder(topUser.get(i).getPortrait(), imageView, R.mipmap.ic_launcher);
                // Views are appended on each call and never removed, so a second call would add a
                // second set.
                llRankingList.addView(imageView);
            }
        }
        //显示在线人数
        onlineCount = new TextView(this);
        onlineCount.setGravity(Gravity.CENTER);
        onlineCount.setBackgroundResource(R.mipmap.ic_launcher);
        onlineCount.setTextColor(getResources().getColor(R.color.color_FFFFFF));
        onlineCount.setTextSize(12);
        onlineCount.setLayoutParams(params);
        llRankingList.addView(onlineCount);
    }

    /**
     * Checks the local BroadcasterDao cache first, and a cached entry counts only when its sex is
     * non-empty. Otherwise it fetches the profile, caches it and then shows the dialog. The
     * model's sex and age are overwritten in both paths, and on a failed fetch no dialog appears.
     */
    private void showUserInfo(ChatRoomUserModel model) {
        SimpleBroadcaster broadcaster = BroadcasterDao.getInstance().findByUid(model.getUid());
        if (broadcaster != null && !TextUtils.isEmpty(broadcaster.getSex())) {
            model.setSex(broadcaster.getSex());
            model.setAge(broadcaster.getAge());
            show(model);
        } else {
            ApiService.getInstance().fetchChatUserInfo(model.getUid(), new ResponseCallback() {
                @Override
                public void onFailure(Map<String, ?> errors) {
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        BroadcasterInfoResult result = JsonUtil.fromJson2(response, BroadcasterInfoResult.class);
                        if (result != null) {
                            if (result.getResult() == 0) {
                                Broadcaster broadcaster = result.getData();
                                SimpleBroadcaster simpleBroadcaster = new SimpleBroadcaster(broadcaster);
                                model.setSex(String.valueOf(broadcaster.getGender()));
                                model.setAge(broadcaster.getBirthday());
                                BroadcasterDao.getInstance().saveBroadcaster(simpleBroadcaster);//保存到数据库
                                //获取用戶信息
                                show(model);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Must run before anything that reads chatRoomModel or roomId, which is why initUIandEvent
     * calls it first. The loading dialog opened here is closed in the joinChatRoom success
     * callback.
     */
    private void startLiveShow() {
        DialogUtil.showDefaultLoading(this);
        mAudioMuted = true;
        myMicPoint = -1;
        chatRoomModel = (ChatRoomModel) StartActivityHelper.getTransactionSerializable_1(this);//接收必须要和对象类型一致
        String userId = SharePreUtil.getInstance().getUserId();
        // The user is the owner when the room's userId, as a string, equals the logged-in user id;
        // owner status also gates music and the owner's room page.
        if (String.valueOf(chatRoomModel.getUserId()).equals(userId)) {//判断登陆用户id和房间用户id是否相同
            isRoomOwner = true;
        }
        roomId = String.valueOf(chatRoomModel.getRoomId());
        txt_roomname.setText(chatRoomModel.getRoomName());
        joinChatRoom(roomId);
        onlie_view.setRoomId(roomId);
    }

    private void startRtcEngine() {

        // The stored user id must be numeric, since it becomes the Agora uid through
        // Integer.parseInt.
        String uid = SharePreUtil.getInstance().getUserId();
        config().mChannel = roomId;
        config().mUid = Integer.parseInt(uid);
        // The user joins muted, because mAudioMuted stays true until a seat is taken.
        rtcEngine().muteLocalAudioStream(mAudioMuted);
        rtcEngine().setDefaultAudioRoutetoSpeakerphone(true);
        worker().joinChannel(roomId, config().mUid);
        // The hardware volume keys then control the voice-call stream that carries the room audio.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    /**
     * Sends the music, mute, voice-change and reverb buttons to DjDesk and Console.
     */
    @OnClick({R2.id.fun_music, R2.id.btn_voice_muted, R2.id.btn_voice_change, R2.id.btn_voice_reverb, R2.id.view_control})
    public void controlOnclick(View view) {
        switch (view.getId()) {

            case R.id.ll_chat_toolbar:
                djDesk.isPlayMusic();
                break;
            case R.id.btn_voice_muted:
                //禁麦按钮
                isMuted = !isMuted;
                console.muteLocalAudioStream();
                break;
            case R.id.btn_voice_change:
                //变声按钮
                console.changeVoice();
                break;
            case R.id.btn_voice_reverb:
                //混淆音频
                console.confusion();
                break;
            case R.id.view_control:
                break;
            default:
                break;
        }
    }

    /**
     * HAND_UP_MIC places every member reported seated. If the server still lists this user in a
     * seat, a down request frees it instead of restoring it. Each position is used directly as an
     * index into view_mic.
     */
    @Override
    public void doHandler(Message msg) {

        Log.e("doHandler", "doHandler: ===>" + msg.toString());
        switch (msg.what) {
            case HAND_UP_MIC:
                CommonParseListModel<ChatRoomUserModel> model = (CommonParseListModel<ChatRoomUserModel>) msg.obj;
                for (int j = 0; j < model.data.size(); j++) {

                    if (model.data.get(j).getUid().equals(SharePreUtil.getInstance().getUserId())) {//包含自己
                        // isGag false and isExitRoom false: the user is simply unseated and a
                        // DOWN_MIC message is broadcast.
                        requestDownMic(model.data.get(j).getPosition(), false, false);
                    } else {
                        micIndexByUid.put(model.data.get(j).getUid(), model.data.get(j).getPosition());
                        view_mic[model.data.get(j).getPosition()].upMic(model.data.get(j));//麦位上麦
                    }
                }
                break;
            case 101:
                // Makes the room host the default gift target, built from the fetched room detail.
                bottomPanel.setGiftToUser(new ChatRoomUserModel(String.valueOf(roomInfoModel.getUserId()), roomInfoModel.getHostNickname(), roomInfoModel.getHostPortrait(), 0));
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Cleared after super.finish() so that isActivityRun reads false as soon as the screen is
        // closing.
        isActivityRun = false;
    }

    /**
     * Dispatches LiveKit messages: MESSAGE_ARRIVED adds other users' chat, MESSAGE_SENT is the
     * echo of this user's own message, MESSAGE_ROOM carries room events from others, MESSAGE_DOWN
     * is a force-down request, and MESSAGE_LIKE and MESSAGE_GIFT drive effects. Every path returns
     * false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Logger.log("handleMessage: ===>" + msg.toString());
        switch (msg.what) {
            case LiveKit.MESSAGE_ARRIVED:
                setMessage((MessageContent) msg.obj);
                break;
            case LiveKit.MESSAGE_SENT:
                MessageContent content = (MessageContent) msg.obj;
                // An exact class match, so subclasses of RoomMessage or GiftMessage fall through
                // to the plain chat line.
                if (content.getClass() == RoomMessage.class) {
                    RoomMessage sentRoomMessage = (RoomMessage) content;
                    int micIndex = sentRoomMessage.getUpMicIndex();
                    switch (sentRoomMessage.getType()) {
                        case "UP_MIC":
                            // This user's seat is applied only if that seat is still empty; the
                            // chat text is swapped for the localized up-mic line before it is
                            // listed.
                            if (isMicIndex(micIndex) && view_mic[micIndex].getState() == 0) {
                                myUpMic(micIndex);
                                onlie_view.refresh();
                                sentRoomMessage.setContent(getString(R.string.request_up_mic));
                                isSelfOnMic = true;
                                // Starts the 30 s heartbeat clock used by the volume callback.
                                lastUpMicTime = TimeUtil.GetDateTimeNowlong();
                            }
                            break;
                        case "MY_DOWN_MIC":
                            // Clears the seat of the user remembered in downUid when the
                            // force-down message was sent.
                            otherDownMic(downUid);
                            break;
                        case "DOWN_MIC":
                            if (isMicIndex(micIndex)) {
                                meDownMic(micIndex);
                                sentRoomMessage.setContent(getString(R2.string.has_get_off_the_mic));
                                isSelfOnMic = false;
                            }
                            break;
                        case "GAG_ON":
                            onlie_view.setGag(String.valueOf(sentRoomMessage.getToId()), true);
                            otherDownMic(String.valueOf(sentRoomMessage.getToId()));
                            // Gag echoes return early, so they add no chat line.
                            return false;
                        case "GAG_OFF":
                            onlie_view.setGag(String.valueOf(sentRoomMessage.getToId()), false);
                            return false;
                    }
                } else if (content.getClass() == GiftMessage.class) {
                    view_gift_show.addGift((GiftMessage) content);
                    GiftMessage gift1 = (GiftMessage) msg.obj;
                    addBigGift(gift1.getGiftId(), gift1.getQuantity());
                    setMessage(content);
                    // Returns before the generic setMessage below, so the gift line is listed
                    // once.
                    return false;
                }
                setMessage(content);
                break;
            case LiveKit.MESSAGE_ROOM:

                RoomMessage roomMessage = (RoomMessage) msg.obj;
                Logger.logInfo("zz", "进出房间消息" + roomMessage.getContent() + "===>" + roomMessage.getType());

                switch (roomMessage.getType()) {

                    case "INTO_ROOM":
                        onlie_view.addOnline(new ChatRoomUserModel(roomMessage.getUserInfo()));
                        setMessage(roomMessage);
                        break;
                    case "OUT_ROOM":
                        onlie_view.removeOnline(roomMessage.getUserInfo().getUserId());
                        setMessage(roomMessage);
                        break;
                    case "UP_MIC":

                        ChatRoomUserModel upUser;
                        for (MicView micView : view_mic) {
                            if (micView.getState() == 1) {
                                if (micView.getUser().getUid().equals(roomMessage.getUserInfo().getUserId())) {//有用户上麦
                                    break;
                                }
                            }
                        }
                        int upIndex = roomMessage.getUpMicIndex();
                        // An out-of-range index or an occupied seat drops the message, so no chat
                        // line is added.
                        if (isMicIndex(upIndex) && view_mic[upIndex].getState() == 0) {
                            upUser = new ChatRoomUserModel(roomMessage.getUserInfo());
                            view_mic[roomMessage.getUpMicIndex()].upMic(upUser);
                            onlie_view.refresh();
                            // The map entry lets volume reports and force-down requests find this
                            // user's seat later.
                            micIndexByUid.put(upUser.getUid(), roomMessage.getUpMicIndex());
                            roomMessage.setContent(getString(R.string.request_up_mic));
                            setMessage(roomMessage);
                        }
                        break;
                    case "DOWN_MIC":
                        otherDownMic(roomMessage.getUserInfo().getUserId());
                        roomMessage.setContent(getString(R2.string.has_get_off_the_mic));
                        setMessage(roomMessage);
                        break;
                    case "GAG_ON":
                        // toId is compared with this user's numeric id. When it matches, the user
                        // is flagged, unseated through the gag path if speaking, and the time of
                        // the gag is stored under the room id; initUIandEvent reads that value
                        // back to keep the gag for two hours.
                        if (roomMessage.getToId() == Integer.parseInt(SharePreUtil.getInstance().getUserId())) {
                            isGag = true;
                            onlie_view.setGag(String.valueOf(roomMessage.getToId()), isGag);
                            if (!mAudioMuted && myMicPoint > -1) { // 正在讲话, 下麦;
                                requestDownMic(myMicPoint, true, false);
                            }
                            setMessage(roomMessage);
                            SharePreUtil.getInstance().putString(String.valueOf(chatRoomModel.getRoomId()), String.valueOf(System.currentTimeMillis()));
                        } else {
                            // A gag aimed at someone else only clears that user's seat view here.
                            otherDownMic(String.valueOf(roomMessage.getToId()));
                        }
                        break;
                    case "GAG_OFF":
                        if (roomMessage.getToId() == Integer.parseInt(SharePreUtil.getInstance().getUserId())) {
                            isGag = false;
                            onlie_view.setGag(String.valueOf(roomMessage.getToId()), isGag);
                        }
                        break;
                    case "CARE_ROOM"://收到关注房间消息
                        setMessage(roomMessage);
                        break;
                    case "play_music":
                        // Other users' music messages only update the DJ desk label and animation;
                        // no audio is mixed here.
                        djDesk.showAnimation(roomMessage.getContent());
                        break;
                    case "stop_music":
                        djDesk.stopAnimation();
                        break;
                }
                break;
            case LiveKit.MESSAGE_DOWN:
                // The content is the uid to remove. After a 500 ms delay, if that user holds an
                // occupied seat, a MY_DOWN_MIC message is sent with -2 and the seat index. The
                // nickname is stored in RoomConstantUtil.MY_DOWN_MIC and the uid in downUid, so
                // the sent echo can clear the seat.
                com.obnotro.lane.rongcloud.ui.message.RoomDownMessage downMessage = (com.obnotro.lane.rongcloud.ui.message.RoomDownMessage) msg.obj;
                runOnUiThread(() -> {
                    handler.postDelayed(() -> {
                        for (String uid : micIndexByUid.keySet()) {
                            if (String.valueOf(downMessage.getContent()).equals(uid)) {
                                if (view_mic[micIndexByUid.get(uid)].getState() == 1) {
                                    RoomMessage downMicMessage = new RoomMessage("MY_DOWN_MIC", getString(R2.string.has_get_off_the_mic), -2, micIndexByUid.get(uid));
                                    Integer micIndex = micIndexByUid.get(uid);
                                    RoomConstantUtil.MY_DOWN_MIC = view_mic[micIndex].getUser().getNickname();
                                    downUid = view_mic[micIndex].getUser().getUid();
                                    LiveKit.sendMessage(downMicMessage);
                                }
                            }
                        }
                    }, 500);
                });
                break;
            case LiveKit.MESSAGE_LIKE:
                heartLayout.post(() -> {
                    // nextInt(255) returns 0 to 254 for each channel, so every heart gets a random
                    // colour.
                    int r = random.nextInt(255);
                    int g = random.nextInt(255);
                    int b = random.nextInt(255);
                    int color = Color.rgb(r, g, b);
                    heartLayout.addHeart(color);
                });
                break;
            case LiveKit.MESSAGE_GIFT:
                GiftMessage gift = (GiftMessage) msg.obj;
                view_gift_show.addGift(gift);
                addBigGift(gift.getGiftId(), gift.getQuantity());
                setMessage(gift);
                break;
        }

        return false;
    }

    @Override
    protected void initEvent() {
        // Online panel callbacks, and each one hides the panel. Tapping the room id opens
        // CreateRoomActivity with roomInfoModel for the owner and RoomInfoFragment for anyone
        // else.
        onlie_view.setOnOnlineClick(new OnlieLayout.OnOnlineClick() {

            @Override
            public void onClickRoomId() {

                if (SharePreUtil.getInstance().getUserId().equals(String.valueOf(chatRoomModel.getUserId()))) {
                    StartActivityHelper.jumpActivity(ChatRoomActivity.this, CreateRoomActivity.class, roomInfoModel);
                } else {
                    RoomInfoFragment roomInfoFragment = new RoomInfoFragment(roomInfoModel);
                    roomInfoFragment.show(getSupportFragmentManager(), "");
                }
                hideOnlieUser();
            }

            @Override
            public void onClickUser(ChatRoomUserModel user) {

                hideOnlieUser();
                showUserInfo(user);//点击头像
            }

            @Override
            public void onClose() {

                hideOnlieUser();
            }

            @Override
            public void onLineCount(int count) {
                if (onlineCount != null) {
                    onlineCount.setText(String.valueOf(count));
                }
            }
        });
    }

    @Override
    protected void initUIandEvent() {
        Logger.log("initUIandEvent==>");

        // bottomPanel must be found before startLiveShow and the listeners below use it.
        bottomPanel = (BottomPanelFragment) getSupportFragmentManager().findFragmentById(R.id.bottom_fragment);
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // keyHeight is one third of the screen height.
        keyHeight = screenHeight / 3;
        try {
            // startLiveShow sets chatRoomModel, which the room note and the gag key read further
            // down; exceptions from it or from handler registration are only logged.
            startLiveShow();
            event().addEventHandler(agoraEvent);
            LiveKit.addEventHandler(handler);
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
        Utility.keepScreenLongLight(this);
        chatListAdapter = new ChatListAdapter();
        View view = LayoutInflater.from(this).inflate(R.layout.item_listview_header, null);
        TextView tvContent = view.findViewById(R.id.tv_chat__item_content);
        tvContent.setText(getString(R.string.welcome_to));
        //房间公告
        View view1 = LayoutInflater.from(this).inflate(R.layout.item_listview_header_room, null);
        TextView tvRoomNote = view1.findViewById(R.id.txt_bottom);
        tvRoomNote.setText(chatRoomModel.getNote());
        // Header views show in the order they are added, so the room note sits above the welcome
        // line.
        chatListView.addHeaderView(view1);
        chatListView.addHeaderView(view);
        chatListView.setAdapter(chatListAdapter);

        bottomPanel.setInputPanelListener(msg -> {
            TextMessage message = TextMessage.obtain(msg);
            // Each outgoing text carries the sender's user level in its extra field.
            message.setExtra(String.valueOf(MyApplication.getInstance().getUserLevel()));
            LiveKit.sendMessage(message);
        });

        chatListView.setOnTouchListener((v, event) -> {

            if (event.getAction() == MotionEvent.ACTION_UP) {

                // A tap on the chat list gives the bottom panel a back action; returning false
                // leaves scrolling to the list.
                if (bottomPanel.onBackAction()) {
                } else {

                }
            }

            return false;
        });
        String gagSince = SharePreUtil.getInstance().getStringValue(String.valueOf(chatRoomModel.getRoomId()));
        if (TextUtils.isEmpty(gagSince)) {
            isGag = false;
        } else {
            // A gag lasts 2 * 60 * 60 * 1000 = 7,200,000 ms, which is two hours; an older entry is
            // removed, and a newer one keeps the user gagged. A stored value that is not numeric
            // makes parseLong throw.
            long gagElapsed = System.currentTimeMillis() - Long.parseLong(gagSince);
            if (gagElapsed > 2 * 60 * 60 * 1000) {
                isGag = false;
                SharePreUtil.getInstance().remove(String.valueOf(chatRoomModel.getRoomId()));
            } else {
                isGag = true;
            }
        }
        // The queue is recreated for each screen, so gifts queued in an earlier room are dropped.
        bigGiftList = new ArrayList<>();
        big_gift_view.setVisibility(View.GONE);
        big_gift_view.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

                big_gift_view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                // Drops the finished head, then plays the next URL or hides the view; a cancel
                // hides the view without touching the queue.
                bigGiftList.remove(0);
                if (bigGiftList.size() > 0) {
                    playBigGift(bigGiftList.get(0));
                } else {
                    big_gift_view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

                big_gift_view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * True when any seat's user uid equals uid.
     */
    public boolean isOnMic(String uid) {
        for (MicView view : view_mic) {
            if (view.getUser() != null && view.getUser().getUid().equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called with Agora audio route values; the speaker icon shows "on" only for the speakerphone
     * route.
     */
    public void notifyHeadsetPlugged(final int routing) {
        mAudioRouting = routing;
        if (mAudioRouting == Constants.AUDIO_ROUTE_SPEAKERPHONE) {
            img_speaker.setImageResource(R.drawable.start_speaker);
        } else {
            img_speaker.setImageResource(R.drawable.stop_speaker);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always closes the loading dialog opened before the music picker, even when the user
        // cancels.
        DialogUtil.dismissLoading();
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // Only a result of OK with data is forwarded, and DjDesk checks the request code
                // itself.
                djDesk.playMusic(requestCode, data);
            }
        }
    }

    @OnClick(R.id.back)
    public void onBackClick(View view) {
        // The toolbar back button only gives the bottom panel a back action and never leaves the
        // room.
        bottomPanel.onBackAction();
    }

    @Override
    public void onBackPressed() {
        // When the online panel is hidden and the bottom panel does not use the back press, the
        // user is asked to leave; otherwise the panel is hidden.
        if (onlie_view.getVisibility() != View.VISIBLE && !bottomPanel.onBackAction()) {
            requestOutRoom();
            return;
        }
        hideOnlieUser();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @OnClick({R2.id.ll_ranking_list, R2.id.img_close, R2.id.img_message, R2.id.img_speaker})
    public void onImgClick(View view) {
        switch (view.getId()) {
            case R2.id.ll_ranking_list:
                // Opens the online panel with a slide-in animation; hideOnlieUser closes it.
                mShowAction = AnimationUtils.loadAnimation(this, R.anim.show_in);
                onlie_view.startAnimation(mShowAction);
                onlie_view.setVisibility(View.VISIBLE);
                break;
            case R2.id.img_close:
                requestOutRoom();
                break;
            case R.id.img_send_msg:
                StartActivityHelper.jumpActivity(this, MessageActivity.class, roomInfoModel);
                break;
            case R2.id.img_speaker:
                // Passes false while on speakerphone, which switches the speaker off; the
                // route-change callback then updates mAudioRouting and the icon.
                rtcEngine().setEnableSpeakerphone(mAudioRouting != Constants.AUDIO_ROUTE_SPEAKERPHONE);

                break;
            default:
                break;
        }
    }

    @OnClick({R2.id.view_mic_1, R2.id.view_mic_2, R2.id.view_mic_3})
    public void onMicClick(View view) {
        // Taps that come too close together are ignored.
        if (OnClickFastUtils.isFastClick()) {
            return;
        }
        // index stays 0 when the clicked id matches none of the cases.
        int index=0;
        switch (view.getId()) {
            case R2.id.btn_mic1:
                index=0;
                break;
            case R2.id.btn_mic2:
                index=1;
                break;
            case R2.id.btn_mic3:
                index=2;
                break;
                default:
                    break;
        }

        onVoiceMuteClicked((MicView) view,index);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        isStackFirst = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityRun = true;
        isStackFirst = true;
    }

    /**
     * Empty override, so nothing is written to either bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    /**
     * Has four branches. An empty seat, while unseated, ungagged and with no request pending, asks
     * for that seat. A tap on the user's own seat (uid with the LiveKit prefix) leaves it. Someone
     * else's seat opens their profile. An empty seat while gagged shows a toast. Any other case,
     * such as tapping an empty seat while already seated, does nothing.
     */
    public void onVoiceMuteClicked(MicView mic, int point) {
        if (mic.getState() == 0 && mAudioMuted && isUpMic && !isGag) {
            // Reports an "upmic" analytics event with a count of 1.
            EventReporter.onEvent(this, "upmic", null, 1);
            isUpMic = false;
            //上麦接口
            DialogUtil.showDefaultLoading(this);
            ApiService.getInstance().updateRoomPosition(roomId, String.valueOf(point), new ResponseCallback() {
                @Override
                public void onFailure(Map<String, ?> errors) {
                    Logger.logInfo(getClass().getSimpleName(), "上麦失败：" + errors.toString());
                    isUpMic = true;
                    DialogUtil.dismissLoading();
                }

                @Override
                public void onSuccess(String response) {
                    Logger.logInfo(getClass().getSimpleName(), "上麦信息" + response);
                    DialogUtil.dismissLoading();
                    if (!TextUtils.isEmpty(response)) {
                        CommonModel model = JsonUtil.fromJson2(response, CommonModel.class);
                        if (model != null) {
                            if (model.result == 0) {
                                // Stays false after success; only a later down-mic response sets
                                // it back, so the user cannot ask for a second seat.
                                isUpMic = false;
                                // The seat UI changes only when this message is reported sent, in
                                // handleMessage.
                                LiveKit.sendMessage(new RoomMessage("UP_MIC", getString(R.string.request_up_mic), 0, point));
                            } else {
                                isUpMic = true;
                            }
                        }
                    }
                }
            });
        } else if (mic.getState() == 1 && mic.getUser().getUid().equals(LiveKit.getUidprefix() + SharePreUtil.getInstance().getUserId()) && isDownMic) {
            requestDownMic(point, false, false);
        } else if (mic.getState() == 1 && !mic.getUser().getUid().equals(SharePreUtil.getInstance().getUserId())) {
            showUserInfo(mic.getUser());
        } else if (mic.getState() == 0 && mAudioMuted && isUpMic && isGag) {
            showToastMSg(getString(R2.string.you_are_md_cannot_go_to_the_wheat));
        }
    }

    /**
     * isFirst true skips the seat release, since the caller has already done it. With false and a
     * seat held, the down request runs alongside the exit request and is not waited for.
     */
    public void sendExitRoom(boolean isFirst) {
        // 下麦
        if (!isFirst && isSelfOnMic) {
            ApiService.getInstance().updateRoomSeatPosition(roomId, String.valueOf(myMicPoint), new ResponseCallback() {
                @Override
                public void onFailure(Map<String, ?> errors) {

                    isDownMic = true;
                    DialogUtil.dismissLoading();
                    Logger.log("下麦失败：" + errors.toString());
                }

                @Override
                public void onSuccess(String response) {

                    Logger.log("下麦信息" + response + "====>" + myMicPoint);
                    DialogUtil.dismissLoading();
                    isUpMic = true;
                    if (!TextUtils.isEmpty(response)) {
                        CommonModel model = JsonUtil.fromJson2(response, CommonModel.class);
                        if (model != null) {
                            if (model.result == 0) {
                                LiveKit.sendMessage(new RoomMessage("DOWN_MIC", getString(R2.string.has_get_off_the_mic), 0, myMicPoint));
                            }
                        }
                    }
                }
            });
        }

        //退出房间
        ApiService.getInstance().fetchRoomInfo(roomId, new ResponseCallback() {
            // A failure is handled the same as success, so leaving the room continues whatever the
            // server replies.
            @Override
            public void onFailure(Map<String, ?> errors) {
                onSuccess(null);
            }

            @Override
            public void onSuccess(String response) {

                // Order matters: announce OUT_ROOM while still in the room, leave the audio
                // channel, clear the RTM handler, stop receiving LiveKit messages, then quit the
                // room. The screen finishes on both quit success and quit error.
                runOnUiThread(() -> {
                    LiveKit.sendMessage(new RoomMessage("OUT_ROOM", getString(R2.string.leave_room)));
                    worker().leaveChannel(config().mChannel);
                    RtmManager.getInstance().clearHandler();
                    LiveKit.removeEventHandler(handler);
                    LiveKit.quitChatRoom(new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            finish();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Logger.logInfo("room", "退出房间失败! errorCode = " + errorCode);

                            finish();
                        }
                    });
                });
            }
        });

    }

    /**
     * Can be called from any thread; the list is changed only on the UI thread.
     */
    public void setMessage(final MessageContent message) {
        runOnUiThread(() -> {
            chatListAdapter.addMessage(message);
            chatListAdapter.notifyDataSetChanged();
        });

    }

    public void show(ChatRoomUserModel model) {
        runOnUiThread(() -> {
            // isRoomOwner is passed to the dialog, whose callbacks gag a user or pick them as gift
            // target.
            UserInfoFragment fragment = new UserInfoFragment(model, isRoomOwner, new UserInfoFragment.HandlerDialog() {
                @Override
                public void sendGag(ChatRoomUserModel chatRoomUserModel, boolean isGag) {
                    // Only a gag is sent; a false flag sends nothing.
                    if (isGag) {
                        // A uid containing "-" has its first five characters dropped before
                        // parsing, so "user-42" becomes 42.
                        if (model.getUid().contains("-")) {
                            LiveKit.sendMessage(new RoomMessage("GAG_ON", chatRoomUserModel.getNickname() + "  " + getString(R2.string.you_are_md_cannot_go_to_the_wheat), Integer.parseInt(chatRoomUserModel.getUid().substring(5))));
                        } else {
                            LiveKit.sendMessage(new RoomMessage("GAG_ON", chatRoomUserModel.getNickname() + getString(R2.string.you_are_md_cannot_go_to_the_wheat), Integer.parseInt(chatRoomUserModel.getUid())));
                        }
                    }
                }

                @Override
                public void sendGift(ChatRoomUserModel chatRoomUserModel) {
                    // Sets the gift target first, so the gift list opens already aimed at that
                    // user.
                    bottomPanel.setGiftToUser(chatRoomUserModel);
                    bottomPanel.showGiftList();
                }
            });
            fragment.show(getSupportFragmentManager(), "");
        });
    }

    @Override
    protected void deInitUIandEvent() {
        // Undoes the event().addEventHandler call from initUIandEvent.
        event().removeEventHandler(agoraEvent);
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_chat_room;
    }

    @Override
    protected void preAttachEvent() {
    }

    private final AgoraEvent agoraEvent = new AgoraEvent();
    private Console console = new Console();
    private DjDesk djDesk = new DjDesk();
    /**
     * True while the owner is mixing music; onUserJoined uses it to tell newcomers that music is
     * playing.
     */
    private boolean isUserMusic = false;

    /**
     * Voice effects for the seated user. Each action only hides the control panel while
     * mAudioMuted is true.
     */
    class Console {


        /**
         * Either 0 (off) or 6, the preset applied by confusion.
         */
        private int reverbPreset = 0;
        /**
         * Cycles from 0 to 4 and picks both the Agora voice changer and the button icon.
         */
        private int voiceChanger = 0;

        public void changeIcon() {
            switch (voiceChanger) {
                case 0:
                    btnVoiceChange.setImageResource(R.drawable.btn_voice_change);
                    break;
                case 1:
                    btnVoiceChange.setImageResource(R.drawable.btn_oldman);
                    break;
                case 2:
                    btnVoiceChange.setImageResource(R.drawable.btn_baby);
                    break;
                case 3:
                    btnVoiceChange.setImageResource(R.drawable.btn_baby_girl);
                    break;
                case 4:
                    btnVoiceChange.setImageResource(R.drawable.btn_zhubajie);
                    break;

            }
            switch (reverbPreset) {
                case 6:
                    btnVoiceReverb.setImageResource(R.drawable.btn_confused_on);
                    break;
                default:
                    btnVoiceReverb.setImageResource(R.drawable.btn_confused_off);
                    break;
            }
        }

        /**
         * Steps 0 to 1 to 2 to 3 to 4 and back to 0, and resets the reverb so only one effect
         * shows on the icons.
         */
        public void changeVoice() {
            if (mAudioMuted) {
                view_control.setVisibility(View.GONE);
            } else {
                voiceChanger++;
                if (voiceChanger > 4)
                    voiceChanger = 0;
                reverbPreset = 0;
                changeIcon();
                rtcEngine().setLocalVoiceChanger(voiceChanger);
            }
        }

        public void confusion() {
            if (mAudioMuted) {
                view_control.setVisibility(View.GONE);
            } else {
                // Toggles the reverb between 0 and 6, and turning it on resets the voice-changer
                // icon to 0.
                if (reverbPreset == 0) {
                    reverbPreset = 6;
                    voiceChanger = 0;
                } else {
                    reverbPreset = 0;
                }
                changeIcon();
                rtcEngine().setLocalVoiceReverbPreset(reverbPreset);
            }

        }

        /**
         * Posts to the UI thread; showing the controls also reapplies the current mute state.
         */
        public void isShowControl(Boolean show) {
            runOnUiThread(() -> {
                if (show) {
                    view_control.setVisibility(View.VISIBLE);
                    console.muteLocalAudioStream();
                } else {
                    view_control.setVisibility(View.GONE);
                }
            });
        }

        /**
         * isMuted sets the recording signal to 0, otherwise 100, and then the music mixing volume
         * is adjusted to match.
         */
        public void muteLocalAudioStream() {
            if (mAudioMuted) {
                view_control.setVisibility(View.GONE);
            } else {
                if (isMuted) {
                    btn_voice_muted.setImageResource(R.drawable.btn_voice_mute_noface);
                    rtcEngine().adjustRecordingSignalVolume(0);


                } else {
                    btn_voice_muted.setImageResource(R.drawable.btn_voice_unmute);
                    rtcEngine().adjustRecordingSignalVolume(100);

                }
                djDesk.setMusicVolume();

            }
        }
    }

    /**
     * Music playback that only the room owner can start. A non-null music_animation also serves as
     * the "music playing" flag.
     */
    class DjDesk {
        /**
         * Request code for the audio picker; DjDesk.playMusic ignores any other code.
         */
        private static final int SELECT_MUSIC = 2;
        /**
         * With Agora startAudioMixing, a loop count of -1 repeats the track until stopped,
         * loopback false lets remote users hear it, and replace false mixes it with the
         * microphone.
         */
        int loopCount = -1;
        boolean shouldLoop = false;
        boolean replaceMic = false;
        Animation music_animation;

        /**
         * Acts only for the owner while music is on: it stops mixing, tells the room with
         * stop_music and resets the desk display.
         */
        private void stopMusic() {
            if (music_animation != null && SharePreUtil.getInstance().getUserId().equals(String.valueOf(chatRoomModel.getUserId()))) {
                rtcEngine().stopAudioMixing();
                LiveKit.sendMessage(new RoomMessage("stop_music", ""));
                isUserMusic = false;
                stopAnimation();
            }
        }

        /**
         * Only a seated owner gets the picker; a second press while music plays stops it.
         */
        public void isPlayMusic() {
            if (SharePreUtil.getInstance().getUserId().equals(String.valueOf(chatRoomModel.getUserId())) && !mAudioMuted) {
                if (music_animation == null) {
                    DialogUtil.showDefaultLoading(ChatRoomActivity.this);
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("audio/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, SELECT_MUSIC);
                } else {
                    stopMusic();
                }
            }
        }

        public void playMusic(int requestCode, Intent data) {
            if (requestCode == SELECT_MUSIC) {
                Uri musicUri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // Resolves the picked content Uri to a file path through the DATA column; if no
                // row or column is returned, nothing plays.
                Cursor cursor = managedQuery(musicUri, filePathColumn, null, null, null);
                if (cursor == null || !cursor.moveToFirst()) {
                    return;
                }
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex < 0) {
                    return;
                }
                String selectedFilePath = cursor.getString(columnIndex);
                rtcEngine().stopAudioMixing();
                rtcEngine().startAudioMixing(selectedFilePath, shouldLoop, replaceMic, loopCount);
                // Music forces the manual mute, so the microphone drops to 0 and the music mixing
                // volume rises to 80.
                isMuted = true;
                console.muteLocalAudioStream();
                String nickname = MyApplication.getBroadcaster().getNickname();
                showAnimation(nickname);
                LiveKit.sendMessage(new RoomMessage("play_music", nickname));
                isUserMusic = true;

            }
        }

        /**
         * Owner only: the mixing volume is 10 while the microphone is live and 80 while it is
         * muted.
         */
        public void setMusicVolume() {
            if (SharePreUtil.getInstance().getUserId().equals(String.valueOf(chatRoomModel.getUserId()))) {
                if (!isMuted) {
                    rtcEngine().adjustAudioMixingVolume(10);
                } else {
                    rtcEngine().adjustAudioMixingVolume(80);
                }
            }
        }

        public void showAnimation(String nick) {
            // Assigning music_animation here also marks music as playing for isPlayMusic and
            // stopMusic.
            music_animation = AnimationUtils.loadAnimation(ChatRoomActivity.this, R.anim.scalerotaterepeat);
            ivDjIcon.startAnimation(music_animation);
            tvNickname.setText(nick);
        }

        public void stopAnimation() {
            // Also used when a stop_music message arrives, so it checks for null and resets the
            // label only once.
            if (music_animation != null) {
                music_animation.cancel();
                music_animation = null;
                tvNickname.setText(getString(R2.string.no_music_playing));
            }
        }
    }

    /**
     * Agora callbacks come in on engine threads. They are moved to the UI thread and skipped once
     * the screen is finishing.
     */
    class AgoraEvent implements AGEventHandler {

        @Override
        public void onExtraCallback(final int type, final Object... data) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }

                    doHandleExtraCallback(type, data);
                }
            });
        }

        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            // The mask prints the uid as unsigned 32-bit.
            final String msg = "onJoinChannelSuccess " + channel + " " + (uid & 0xFFFFFFFFL) + " " + elapsed;

            Logger.logInfo("abc", msg);
            notifyMessageChanged(msg);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    // The mute state is applied again after the join, because the seat may have
                    // changed while the join was in progress.
                    rtcEngine().muteLocalAudioStream(mAudioMuted);
                }
            });
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        }


        @Override
        public void onUserOffline(int uid, int reason) {
        }

        @Override
        public void onLastmileQuality(int quality) {
        }

        @Override
        public void onRemoteVideoStateChanged(int state) {

        }


        @Override
        public void onUserJoined(int uid, int elapsed) {
            Logger.logInfo("onUserJoined", uid + "");
            // While the owner's music plays, a play_music message addressed to the new uid lets
            // the newcomer's desk show it; the local animation restarts as well.
            if (isUserMusic) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        String userName = MyApplication.getBroadcaster().getNickname();
                        djDesk.showAnimation(userName);
                        RoomMessage roomMessage = new RoomMessage("play_music", userName);
                        roomMessage.setToId(uid);
                        LiveKit.sendMessage(roomMessage);
                    }
                });
            }
        }
    }
}
