/*
 * Runs a matching screen: every 15 seconds while active it clears state, asks the server for
 * broadcasters, and pops their avatars one at a time into random idle slots. A Timer moves entries
 * from the pending list into a queue of at most three every 950 ms. messageHandler then moves slot
 * layouts between the idle and active lists and animates them. When the card flagged as last
 * finishes animating, a four-tick ripple counter opens a dialog for the selected broadcaster. The
 * dialog's three-second countdown starts a call if the current deposit covers the charge. Pausing,
 * destroying the view or tapping an avatar cancel the timer and reset the lists.
 */
package com.obnotro.lane.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.obnotro.lane.R;
import com.obnotro.lane.activity.AccountActivity;
import com.obnotro.lane.activity.MemberInfoActivity;
import com.obnotro.lane.activity.MessageActivity;
import com.obnotro.lane.activity.videocall.CallingChatActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.base.BaseFragment;
import com.obnotro.lane.entity.Charges;
import com.obnotro.lane.entity.MatchBroadcaster;
import com.obnotro.lane.dialog.MatchDialog;
import com.obnotro.lane.dialog.ConfirmListener;
import com.obnotro.lane.dialog.CloseListener;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.model.LocationManager;
import com.obnotro.lane.result.MatchResult;
import com.obnotro.lane.utils.AppUtil;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.lane.view.WaveView;
import com.obnotro.web.callback.ResponseCallback;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class FindFragment extends BaseFragment {
    /**
     * Set in showMatchDialog and read when the countdown reaches zero, to fill the call's
     * remote_user extra.
     */
    MatchBroadcaster selectedBroadcaster;
    @BindView(R.id.rippleLayout)
    RelativeLayout rippleLayout;

    @BindView(R.id.whole_layout)
    LinearLayout wholeLayout;
    @BindView(R.id.ripple_layout)
    WaveView rippleImageView;
    @BindView(R.id.tuxiang_layout)
    RelativeLayout avatarSlotsLayout;
    @BindView(R.id.ripple_bottom_layout)
    LinearLayout rippleBottomLayout;
    /**
     * stopRippleTask nulls this, so the next startRippleTask builds a fresh task.
     */
    private RippleTask rippleTask;
    private CountdownTask countdownTask;

    private MatchDialog matchDialog;
    /**
     * Created only in startDispatchTimer when null, and cancelled and nulled only in
     * clearMatchingState, so at most one dispatch timer runs at a time.
     */
    private Timer timer;
    private List<RelativeLayout> allAvatarLayouts = new ArrayList<>();
    /**
     * Message 1 moves a layout from idleLayouts to the tail of activeLayouts, and message 4 moves
     * the head of activeLayouts back to the idle tail, so activeLayouts stays ordered oldest
     * first.
     */
    private List<RelativeLayout> idleLayouts = new ArrayList<>();
    /**
     * Appended to by each successful response and drained from the front by the dispatch timer.
     */
    private List<MatchBroadcaster> pendingBroadcasters = new ArrayList<>();
    /**
     * A snapshot of pendingBroadcasters taken when a response arrives, so selectedIndex still
     * resolves after the pending list drains.
     */
    private List<MatchBroadcaster> matchedBroadcasters = new ArrayList<>();
    /**
     * Each entry holds the keys broadcaster, position and lastone; the dispatch timer caps it at
     * three entries.
     */
    private List<HashMap<String, Object>> matchQueue = new ArrayList<>();
    private List<RelativeLayout> activeLayouts = new ArrayList<>();
    private List<Charges> chargeList = new ArrayList<>();
    /**
     * Stays -1 until findSelectedIndex finds a selected broadcaster, and keeps its old value when
     * a later list has none.
     */
    private int selectedIndex = -1;
    /**
     * Cleared only by deactivate; once false, the periodic restart stops and finished card
     * animations no longer start the ripple counter.
     */
    public boolean isActive = true;
    /**
     * True after a pause or an avatar tap, which makes the next requestMatch send "false";
     * requestMatch sets it back to false.
     */
    private boolean isCancelled = false;
    private String color[] = {"#F6BF33", "#A753EA", "#6AE7BD", "#40B2F2", "#E84969"};
    private boolean hasInitialized = false;

    /**
     * Bound to the looper of the thread that builds the fragment, and used only to run
     * periodicMatchTask.
     */
    private Handler handler = new Handler(Looper.myLooper());

    private Runnable periodicMatchTask = new Runnable() {
        @Override
        public void run() {
            // Reposting before the isActive check keeps the 15-second cycle alive even while
            // inactive, so matching resumes if isActive becomes true again.
            handler.postDelayed(this, 15000);
            Logger.logInfo("开始匹配", "----------");

            if (FindFragment.this.isActive) {
                restartMatching();
            }
        }
    };


    private boolean layoutReady = false;


    @Override
    protected int LayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void logic() {

    }

    @Override
    protected void InitView(View rootView, Bundle savedInstanceState) {
        matchDialog = new MatchDialog(getActivity(), R.style.MomentsCommentDialog);
    }

    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            case 101:
                MatchResult matchResult = JsonUtil.fromJson2((String) msg.obj, MatchResult.class);
                // A non-zero result, or a null broadcaster list, leaves chargeList and every list
                // untouched.
                if (matchResult != null && matchResult.getResult() == 0 && matchResult.getData().getBroadcasters() != null) {
                    List<MatchBroadcaster> broadcasters = matchResult.getData().getBroadcasters();
                    chargeList = matchResult.getData().getCharges();
                    if (broadcasters != null && broadcasters.size() > 0) {
                        pendingBroadcasters.addAll(broadcasters);
                    }
                    matchedBroadcasters.clear();
                    // The matched list copies the whole pending list, including any entries left
                    // over from earlier responses.
                    matchedBroadcasters.addAll(pendingBroadcasters);

                    clearActiveLayouts();
                    findSelectedIndex();
                    checkEmpty();
                    startDispatchTimer();
                } else if (matchResult != null) {

                    showFgToast(matchResult.getMessage());

                }
                break;
            case 104:
                // Sent by clearMatchingState to hide the cards still on screen.
                clearActiveLayouts();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_bt:
                intentActivity(MessageActivity.class);
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the timer and stops the periodic loop, then stops the ripple and countdown
        // tasks, so no callbacks touch views that are gone.
        clearMatchingState();
        handler.removeCallbacks(periodicMatchTask);
        deactivate();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logInfo("find", "onPause");
        clearMatchingState();
        // Makes the next match request after resuming send "false".
        isCancelled = true;
        if (matchDialog.isShowing()) {
            matchDialog.dismiss();
        }

    }

    /**
     * Reposts itself each second and sends countdownSeconds as message 3 before decrementing it.
     * Starting from 3, it sends 3, 2, 1, 0, and the handler stops it at 0.
     */
    class CountdownTask implements Runnable {
        @Override
        public void run() {


            messageHandler.postDelayed(this, 1000);
            Message msg = messageHandler.obtainMessage(3);
            msg.arg1 = countdownSeconds;
            msg.sendToTarget();
            countdownSeconds--;
        }
    }

    /**
     * Reposts itself each second and sends rippleCount as message 2 before incrementing it.
     * Starting from 1, it sends 1, 2, 3, 4, and the handler opens the dialog at 4.
     */
    class RippleTask implements Runnable {
        @Override
        public void run() {
            messageHandler.postDelayed(this, 1000);
            Message msg = messageHandler.obtainMessage(2);
            msg.arg1 = rippleCount;
            msg.sendToTarget();
            rippleCount++;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // The 500 ms delay pushes the one-time view setup past resume; hasInitialized turns
            // later resumes into no-ops.
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initOnce();
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Removing before posting keeps repeated resumes from starting a second 15-second loop.
        handler.removeCallbacks(periodicMatchTask);
        handler.post(periodicMatchTask);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        getUserVisibleHint();
    }

    /**
     * 开启定时任务，每950ms广播一个主播上来
     */
    private void startDispatchTimer() {
        // Ticks on the Timer thread; the work runs on the main thread. When the queue already holds 3, the oldest entry is dropped
        // and message 4 recycles the oldest slot, e.g. the 4th broadcaster replaces the 1st and
        // lands at index 2.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                messageHandler.post(new Runnable() {
                @Override
                public void run() {
                if (pendingBroadcasters != null && pendingBroadcasters.size() > 0) {
                    if (matchQueue != null && matchQueue.size() >= 3) {
                        matchQueue.remove(0);
                        Message msg = messageHandler.obtainMessage(4);
                        msg.sendToTarget();
                    }
                    final HashMap<String, Object> map = new HashMap<>();
                    map.put("broadcaster", pendingBroadcasters.get(0));

                    // Random.nextInt needs a positive bound, so at least two idle slots are
                    // required. With five idle slots, max is 4 and the chosen index falls in 0..3.
                    final int max = idleLayouts.size() - 1;
                    Random random = new Random();
                    final int slotIndex = random.nextInt(max);
                    map.put("position", slotIndex);
                    // Only the final pending entry is flagged; its card's animation end starts the
                    // ripple counter.
                    boolean isLastOne = pendingBroadcasters.size() == 1;
                    map.put("lastone", isLastOne);
                    matchQueue.add(map);
                    if (pendingBroadcasters != null && pendingBroadcasters.size() > 0) {
                        pendingBroadcasters.remove(0);
                    }
                    // Computed after the add, so it indexes the entry just queued, even when the
                    // oldest entry was removed first.
                    final int queueIndex = matchQueue.size() - 1;

                    // A message 4 sent above is queued ahead of this one, so the oldest slot is
                    // recycled first. It is appended to the idle tail, which leaves slotIndex
                    // pointing at the same idle layout.
                    Message msg = messageHandler.obtainMessage(1);
                    msg.arg1 = slotIndex;
                    msg.arg2 = queueIndex;
                    msg.sendToTarget();
                    Logger.logInfo("find", "max-size" + max);
                } else {

                    Logger.logInfo("find", "沒有了--》");
                }
                }
                });
            }
        };

        if (timer == null) {
            timer = new Timer();
            // Starts at once and repeats every 950 ms until clearMatchingState cancels it.
            timer.schedule(task, 0, 950);
        }
    }


    int rippleCount = 1;
    int countdownSeconds = 3;

    /**
     * 隐藏所有正在展示的主播布局并清空展示列表
     */
    private void clearActiveLayouts() {
        // Hides the cards but does not return them to idleLayouts; callers that need the slots
        // back also call resetLayouts.
        for (int t = 0; t < activeLayouts.size(); t++) {
            RelativeLayout relativeLayout = activeLayouts.get(t);
            relativeLayout.setVisibility(View.INVISIBLE);
        }
        activeLayouts.clear();
    }

    private void deactivate() {

        isActive = false;
        stopRippleTask();
        stopCountdown();

    }

    private String randomColor() {
        try {
            Random random = new Random();
            // nextInt(color.length) yields 0..4, so every palette entry can be picked.
            int s = random.nextInt(color.length);
            return color[s];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return color[0];
    }

    /**
     * 重新收集头像布局，全部作为空闲布局
     */
    private void resetLayouts() {
        // Every child of avatarSlotsLayout becomes an idle slot, so each child must be a
        // RelativeLayout.
        idleLayouts.clear();
        allAvatarLayouts.clear();
        for (int t = 0; t < avatarSlotsLayout.getChildCount(); t++) {
            idleLayouts.add((RelativeLayout) avatarSlotsLayout.getChildAt(t));
            allAvatarLayouts.addAll(idleLayouts);
        }
    }

    private void stopAllTasks() {
        stopRippleTask();
        stopCountdown();
    }

    // 1：展示一个主播 2：小球计数 3：拨打倒计时 4：回收最早展示的布局
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                    // A recycle request with no active card does nothing.
                    if (activeLayouts.size() == 0) {
                        return;
                    }
                    RelativeLayout layout = activeLayouts.get(0);
                    if (layout != null) {
                        layout.setVisibility(View.INVISIBLE);
                    }

                    // Resets the avatar to the placeholder before the slot is reused.
                    ImageView avatarView = (ImageView) layout.findViewById(R.id.iv_avatar);
                    avatarView.setImageResource(R.mipmap.portrait);
                    idleLayouts.add(activeLayouts.get(0));
                    activeLayouts.remove(0);
                    break;
                case 1:
                    int position = msg.arg1;
                    int queueIndex = msg.arg2;
                    // position indexes idleLayouts as it stood when the dispatch timer chose it.
                    final RelativeLayout slotLayout = idleLayouts.get(position);
                    activeLayouts.add(slotLayout);
                    idleLayouts.remove(position);
                    animateCard(slotLayout, queueIndex);
                    break;
                case 2:
                    int rippleTick = msg.arg1;
                    // Tick 4 arrives about four seconds after startRippleTask posts the first run.
                    if (rippleTick == 4) {
                        // The worker thread only hops back to the UI thread, and only while the
                        // fragment is still added.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            showMatchDialog();
                                        }
                                    });
                                }
                            }
                        }).start();
                        // The task has already reposted itself before this message ran, so
                        // removing it here stops further ticks.
                        if (rippleTask != null)
                            messageHandler.removeCallbacks(rippleTask);
                        break;
                    }

                    break;
                case 3:
                    //提示btn 文字
                    int count = msg.arg1;
                    // Shows the remaining seconds on the dialog each tick.
                    matchDialog.showCallStatus(count, true);
                    //拨打
                    if (count == 0) {
                        matchDialog.setLoadingState(true);
                        stopCountdown();
                        // Runs the call step only while selectedIndex stays below the matched
                        // list's size.
                        if (matchedBroadcasters.size() > selectedIndex) {
                            MatchBroadcaster broadcaster = matchedBroadcasters.get(selectedIndex);
                            // Integer.valueOf needs numeric text here. When no charge matches,
                            // getChargeText returns "0", so a non-negative deposit passes.
                            String deposit = getChargeText(broadcaster.getCharge(), false);
                            // With no current broadcaster in MyApplication, the deposit check is
                            // skipped and the call proceeds.
                            if (MyApplication.getBroadcaster() != null && MyApplication.getBroadcaster().getDeposit() < Integer.valueOf(deposit)) {
                                matchDialog.showCallStatus(0, false);
                                return;
                            }
                            // Cancels the timer and clears the lists before leaving for the call
                            // screen.
                            clearMatchingState();

                            Intent intent = new Intent(getActivity(), CallingChatActivity.class);
                            intent.putExtra("remote_user", "" + selectedBroadcaster.getUid());
                            intent.putExtra("tOK_edsx_Mode", "AES-128-XTS");
                            intent.putExtra("xdL_encr_key_", "");
                            startActivity(intent);
                            matchDialog.dismiss();

                        }


                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The first tick comes after one second, so with countdownSeconds at 3 the call step runs
     * about four seconds after the dialog opens.
     */
    private void startCountdown() {
        countdownTask = new CountdownTask();
        messageHandler.postDelayed(countdownTask, 1000);
    }

    private void setupLayoutListener() {
        wholeLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs once, on the first pre-draw. With a screen height of 1920, the bottom
                // layout's top margin becomes 1280.
                if (!layoutReady) {
                    int screenHeight = AppUtil.getInstance().screenHeight;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rippleBottomLayout.getLayoutParams();
                    params.topMargin = screenHeight * 2 / 3;
                    rippleBottomLayout.setLayoutParams(params);
                    rippleBottomLayout.setVisibility(View.VISIBLE);
                    layoutReady = true;
                }
                // Returning true lets the frame draw; the listener stays registered but does
                // nothing after the first pass.
                return true;
            }
        });
    }

    /**
     * 从匹配到的主播列表中查找被标记为选中状态的主播索引
     */
    private void findSelectedIndex() {
        if (matchedBroadcasters == null || matchedBroadcasters.size() == 0) return;
        //选中最终开始对话的主播
        for (int t = 0; t < matchedBroadcasters.size(); t++) {
            if (matchedBroadcasters.get(t).isSelected()) {
                selectedIndex = t;
                break;
            }
        }
    }

    private void stopRippleTask() {
        if (rippleTask != null) {
            messageHandler.removeCallbacks(rippleTask);
            rippleTask = null;
        }
    }

    private void stopCountdown() {
        if (countdownTask != null) {
            // The task field is kept, so a later removal of the same task is harmless.
            messageHandler.removeCallbacks(countdownTask);
        }
    }

    /**
     * 显示最终匹配成功的主播信息对话框，展示主播头像、昵称及通话费用等详情
     */
    private void showMatchDialog() {
        // Evaluates as (non-null and empty) or index below 0 or index past the end, so it also
        // returns for the initial -1.
        if (matchedBroadcasters != null && matchedBroadcasters.size() == 0 || selectedIndex < 0 || selectedIndex >= matchedBroadcasters.size()) {

            return;
        }
        selectedBroadcaster = matchedBroadcasters.get(selectedIndex);
        // The name form of the charge is shown in the dialog, while the call step later uses the
        // value form.
        String chargeText = getChargeText(selectedBroadcaster.getCharge(), true);
        countdownSeconds = 3; //重置
        matchDialog.show();
        matchDialog.setLoadingState(false);
        matchDialog.bindData(selectedBroadcaster, chargeText);
        // Confirming stops the ripple and countdown and opens the account screen instead of
        // calling.
        matchDialog.setOnConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                matchDialog.dismiss();
                stopAllTasks();
                Intent intent = new Intent(getActivity(), AccountActivity.class);
                intent.putExtra("intend_data", "0");
                startActivity(intent);
            }
        });
        // Closing wipes the queue, all lists and the slot layouts, then requests a new match with
        // "false". The timer is not cancelled here, so it keeps ticking over an empty pending
        // list.
        matchDialog.setOnCloseListener(new CloseListener() {
            @Override
            public void onClose() {
                matchDialog.dismiss();
                matchQueue.clear();
                pendingBroadcasters.clear();
                matchedBroadcasters.clear();
                clearActiveLayouts();
                resetLayouts();
                stopCountdown();
                requestMatch("false");
            }
        });
        // Starts the three-second countdown right after the dialog is bound.
        startCountdown();
    }

    private void setupViews() {
        rippleLayout.setVisibility(View.VISIBLE);
        LocationManager.getInstance().readProvinceData();
        setupLayoutListener();
        startRippleAnimation();
    }

    private void restartMatching() {
        clearMatchingState();
        resetLayouts();
        // Sends "false" when the last session was cancelled by a pause or an avatar tap, and
        // "true" otherwise.
        requestMatch(isCancelled ? "false" : "true");
    }

    private void checkEmpty() {
        if (matchedBroadcasters != null && matchedBroadcasters.size() == 0) {
        }
    }

    private void startRippleAnimation() {
        rippleImageView.setDuration(13000);
        rippleImageView.setStyle(Paint.Style.STROKE);
        rippleImageView.setColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.blue_main_color));
        rippleImageView.setSpeed(1300);
        rippleImageView.setInterpolator(new LinearOutSlowInInterpolator());
        rippleImageView.start();
    }


    private void startRippleTask() {
        // Reuses an existing task; each call posts one more run one second later.
        if (rippleTask == null) rippleTask = new RippleTask();
        messageHandler.postDelayed(rippleTask, 1000);
    }

    public void stopIfShowing() {
        // Stops the ripple and countdown only while the ripple layout is visible.
        if (rippleLayout.getVisibility() == View.VISIBLE) stopAllTasks();
    }

    public void clearMatchingState() {
        if (timer != null) {
            Logger.logInfo("find", "釋放定時器");

            timer.cancel();
            timer = null;
        }

        // Hides the active cards through message 104 on uiHandler, the same code that doHandler
        // handles.
        uiHandler.sendEmptyMessage(104);
        matchQueue.clear();
        pendingBroadcasters.clear();
        matchedBroadcasters.clear();
    }

    /**
     * 初始化配置部分内容，仅执行一次
     */
    public void initOnce() {
        if (!hasInitialized) {
            setupViews();
            hasInitialized = true;
        }
    }

    /**
     * 停止当前匹配任务并释放资源，包括取消定时器和移除Handler回调
     */
    public void onEndMatch() {
        Logger.logInfo("结束匹配的url", "结束");
        clearMatchingState();
        stopIfShowing();
        // The callback overrides nothing, so the outcome of this request is not used here.
        ApiService.buildHeaders().performAction("1", new ResponseCallback() {
        });
    }


    private void requestMatch(String first) {
        Logger.logInfo("find", "--->>" + first);
        ApiService.buildHeaders().get(UrlUtils.getMatchUrl(first), null, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                Logger.logInfo("find", "匹配--->>" + content);
                // The response body is passed on as message 101, the code that doHandler parses.
                uiHandler.obtainMessage(101, content).sendToTarget();
            }
        });
        // The flag is reset as soon as the request is issued, not when the response arrives.
        isCancelled = false;
    }

    //播放动画
    private void animateCard(final View layout, final int queueIndex) {
        final ImageView avatarView = (ImageView) layout.findViewById(R.id.iv_avatar);
        final ImageView ring = (ImageView) layout.findViewById(R.id.border);
        // Returns before binding anything when the queue has been emptied in the meantime.
        if (matchQueue != null && matchQueue.size() <= 0) {
            return;
        }
        final HashMap<String, Object> map = matchQueue.get(queueIndex);
        final MatchBroadcaster broadcaster = (MatchBroadcaster) map.get("broadcaster");
        final boolean isLastOne = (boolean) map.get("lastone");
        // A tap cancels the session, ends matching and opens that broadcaster's profile.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCancelled = true;
                stopCountdown();
                onEndMatch();

                intentActivity(MemberInfoActivity.class, broadcaster.getUid() + "");
            }
        });
        com.nineoldandroids.animation.AnimatorSet animSet = new com.nineoldandroids.animation.AnimatorSet();
        // Fades the card in and scales it from 0 to 1 on both axes at the same time.
        com.nineoldandroids.animation.ObjectAnimator animFadeIn = com.nineoldandroids.animation.ObjectAnimator.ofFloat(layout, "alpha", new float[]{0, 1});
        com.nineoldandroids.animation.ObjectAnimator animScaleIn = com.nineoldandroids.animation.ObjectAnimator.ofFloat(layout, "scaleX", new float[]{0, 1});
        com.nineoldandroids.animation.ObjectAnimator animScaleInY = com.nineoldandroids.animation.ObjectAnimator.ofFloat(layout, "scaleY", new float[]{0, 1});
        animSet.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                if (isActive == false) {
                    return;
                }
                try {
                    // Both branches do the same thing: whenever this card is the last one, the
                    // ripple counter restarts from 1.
                    if (isLastOne && pendingBroadcasters.isEmpty()) {
                        rippleCount = 1;
                        startRippleTask();
                    } else if (isLastOne) {
                        rippleCount = 1;
                        startRippleTask();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                // The view is shown, and the portrait is loaded, only while the fragment is
                // attached.
                if (isAdded() == false) {
                    return;
                }

                layout.setVisibility(View.VISIBLE);


                if (isAdded() == false) {
                    return;
                }
                if (!TextUtils.isEmpty(broadcaster.getPortrait())) {

                    GlideUtils.loadIfNotEmpty(getContext(), broadcaster.getPortrait(), avatarView);

                }

                // Draws an anti-aliased oval ring with a 1-pixel stroke in a random palette colour
                // behind the avatar.
                int col = Color.parseColor(randomColor());
                ShapeDrawable shapeShow = new ShapeDrawable(new OvalShape());
                shapeShow.getPaint().setStrokeWidth(1);
                shapeShow.getPaint().setColor(col);
                shapeShow.getPaint().setStyle(Paint.Style.STROKE);
                shapeShow.getPaint().setAntiAlias(true);
                ring.setBackground(shapeShow);

            }
        });
        animSet.setDuration(1000);
        animSet.setInterpolator(new DecelerateInterpolator());

        animSet.playTogether(animFadeIn, animScaleIn, animScaleInY);

        animSet.start();
    }


    //匹配到主播后充值文本展示
    public String getChargeText(int chargeType, boolean isName) {
        // Returns the name or value of the first charge whose uid equals chargeType.
        if (chargeList != null && chargeList.size() > 0) {
            for (Charges charges : chargeList){
                if (charges.getUid() == chargeType) {
                    return isName ? charges.getName() : charges.getValue();
                }
            }
        }
        // This numeric fallback keeps Integer.valueOf working in the call step.
        return "0";
    }

}
