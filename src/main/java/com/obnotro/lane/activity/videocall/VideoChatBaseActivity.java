/*
 * Base screen for a one-to-one video call: it places local and remote video surfaces from the RTC
 * engine into a big and a small container, runs a paged gift picker, shows incoming gifts as
 * stacked rows and full-screen animations, and carries an in-call text chat. initEvent wires
 * everything in a fixed order: animations, inflater, gift pages, the big-gift queue, three
 * not-exported broadcast receivers, click and keyboard listeners, then the seconds counter. Gift
 * rows flow through showGift, which adds a row, bumps the count on the newest row, or parks the
 * gift in pendingGiftQueue for a 500 ms timer to replay; a 3-second timer slides out rows whose
 * timestamp has gone stale. Finished calls are merged by channel into a JSON list in preferences
 * and later uploaded as one request. Empty hook methods let subclasses react to gift taps, gift
 * broadcasts, keyboard changes and the forbid-cutdown broadcast.
 */
package com.obnotro.lane.activity.videocall;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.reflect.TypeToken;
import com.obnotro.chatroom.utils.Utility;
import com.obnotro.lane.R;
import com.obnotro.lane.adapter.ViewListPagerAdapter;
import com.obnotro.lane.adapter.ChatMessageAdapter;
import com.obnotro.lane.adapter.GiftPagerAdapter;
import com.obnotro.lane.activity.AccountActivity;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.entity.ChatRecord;
import com.obnotro.lane.entity.Gifts;
import com.obnotro.lane.entity.MessageBase;
import com.obnotro.lane.entity.VideoCallRecordEntity;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.model.SoftKeyBoardListener;
import com.obnotro.lane.result.BaseResult;
import com.obnotro.lane.utils.AnimGiftUtil;
import com.obnotro.lane.utils.AppUtil;
import com.obnotro.lane.utils.DensityUtil;
import com.obnotro.lane.utils.GlideUtils;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.MessageController;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.view.MagicTextView;
import com.obnotro.lane.view.SoftKeyboardSizeWatchLayout;


import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.obnotro.web.callback.ResponseCallback;

/**
 * Subclasses supply the call logic by overriding the empty hooks; this class holds the view
 * bindings, timers and gift and chat state they share.
 */
public class VideoChatBaseActivity extends BaseActivity {

    /**
     * Toggle used by blurSwitchListener; its selected state means local video fills the big view
     * alone. updateChargeState hides it for non-VIP users.
     */
    @BindView(R.id.mohu_img)
    protected ImageView mohuImg;
    @BindView(R.id.balance_tv)
    protected TextView balanceTv;
    @BindView(R.id.switch_img)
    protected ImageView switchImg;

    // Pager holding the gift grids of the gift panel.
    @BindView(R.id.toolbox_pagers_face)
    protected ViewPager toolbox_pagers_face;
    /**
     * One GridView per gift page, built by setupFacePager and handed to the pager adapter.
     */
    private List<View> facePages;
    /**
     * Index of the page whose dot is blue; onPageSelected grays this dot before moving the index.
     */
    private int currentPage = 0;
    // Gift page adapters
    private GiftPagerAdapter[] gridAdapters;

    /**
     * Each video container holds at most one SurfaceView at child 0, which the layout helpers and
     * attachRemoteVideo read.
     */
    @BindView(R.id.bigContainer)
    protected FrameLayout bigContainer;
    @BindView(R.id.smallContainer)
    protected FrameLayout smallContainer;
    @BindView(R.id.chargeLayout)
    protected RelativeLayout chargeLayout;
    @BindView(R.id.jingbi_tv)
    protected TextView jingbiTv;
    /**
     * Column of gift rows. Each row's tag is its gift tag, its head_img tag the last update time
     * in ms, and its quantity_tv tag the running count.
     */
    @BindView(R.id.llgiftcontent)
    protected LinearLayout llgiftcontent;
    @BindView(R.id.btn_change_close)
    ImageView btn_change_close;

    @BindView(R.id.et_chat)
    EditText et_chat;
    @BindView(R.id.sizeWatchLayoutvideo)
    SoftKeyboardSizeWatchLayout sizeWatchLayout;
    // Chat bar, moved up with the soft keyboard.
    @BindView(R.id.view_keyboard)
    LinearLayout ll_video_chat;
    // Chat input area, shown in place of the gift panel.
    @BindView(R.id.ll_input)
    RelativeLayout ll_input;

    @BindView(R.id.tv_balance)
    protected TextView banlanceTv;
    @BindView(R.id.tv_warn)
    protected TextView warnTv;
    @BindView(R.id.tv_claastime)
    protected TextView claatimeTv;
    @BindView(R.id.view_voice)
    protected LinearLayout view_voice;
    // Gift panel container.
    @BindView(R.id.giftbottom_layout)
    protected RelativeLayout giftbottomLayout;
    // Page indicator dots of the gift pager.
    @BindView(R.id.face_dots_container)
    protected LinearLayout face_dots_container;
    @BindView(R.id.gift_whole_layout)
    protected LinearLayout giftWholeLayout;

    @BindView(R.id.ll_jingbi)
    protected LinearLayout jingbiLayout;

    @BindView(R.id.time_tv)
    protected TextView timeTv;
    @BindView(R.id.view_keyboard_send_icon)
    protected ImageView view_keyboard_send_icon;
    @BindView(R.id.recyclerChat)
    protected RecyclerView swipeTarget;
    @BindView(R.id.gift_charge_tv)
    protected TextView giftChargeTv;

    // Turntable activity image.
    @BindView(R.id.img_turntable)
    protected ImageView img_turntable;
    /**
     * Plays full-screen gift animations one at a time from bigGiftQueue.
     */
    @BindView(R.id.big_gift_view)
    LottieAnimationView big_gift_view;

    ChatMessageAdapter chatAdapter;
    public ChatMessageReceiver chatMessageReceiver;

    /**
     * Set by updateChargeState.
     */
    public boolean isVipUser;
    protected TranslateAnimation slideInAnim;
    protected TranslateAnimation slideOutAnim;
    protected RotateAnimation rotateAnim;
    protected BounceAnimationHelper bounceHelper;
    protected int connectedSeconds = 0;
    protected boolean voiceOnlyShown = false;
    protected Timer callTimer;
    protected Timer giftQueueTimer;
    protected Timer giftCleanupTimer;
    protected int remoteStatsCount = 0;
    protected int keyRenewalCount = 0;
    protected int videoAmount = 0;
    protected int giftAmount = 0;
    private LayoutInflater inflater;
    protected String remoteUid;

    protected String channelName;
    protected static int sentGiftDiamonds;
    protected static int connectedAtSecond;
    private GiftBroadcastReceiver giftReceiver;
    public ForbidCutdownReceiver forbidCutdownReceiver;
    private int pageCount;

    @BindView(R.id.name_tv)
    protected TextView nameTv;

    protected  Broadcaster broadcaster;
    /**
     * Static, so every instance shares it; initEvent resets it to 0 and the callTimer thread adds
     * 1 each second.
     */
    protected static int elapsedSeconds = 0;
    protected String callTimeText = "0";
    /**
     * Call earnings computed by updateJingbi; bonusCoins * 10 is added on top only when the total
     * is displayed.
     */
    protected int jingbiCount = 0;
    protected int bonusCoins = 0;

    /**
     * Reassigned by startTransAnimation so only one slide-off animation runs at a time.
     */
    com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();

    /**
     * FIFO of gifts that could not be shown yet; each map holds "tag" (String), "gifttype"
     * (Integer) and "gifts" (Gifts), the keys the queue timer reads back.
     */
    protected List<HashMap<String, Object>> pendingGiftQueue = new ArrayList<>();
    /**
     * Gift row views kept for reuse by obtainGiftView.
     */
    protected List<View> recycledGiftViews = new ArrayList<>();
    /**
     * Static list of animation URLs whose head is the one playing; the head is dropped only when
     * its animation ends. initEvent recreates it.
     */
    private static List<String> bigGiftQueue;

    // Switches between remote video in the big view with local preview in the small one,
    // and local video alone in the big view.
    protected View.OnClickListener blurSwitchListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both containers are emptied first, so attachRemoteVideo, which returns early on a
            // non-empty container, adds a fresh surface.
            if (mohuImg.isSelected()) {
                mohuImg.setSelected(false);
                mohuImg.setImageResource(R.drawable.mohu_off);
                smallContainer.removeAllViews();
                bigContainer.removeAllViews();
                // The small container is tagged LOCAL when it carries the preview and REMOTE in
                // the branch where it is hidden.
                smallContainer.setTag("LOCAL");
                attachRemoteVideo(bigContainer, remoteUid);
                attachLocalVideo(smallContainer);
                smallContainer.setVisibility(View.VISIBLE);
            } else {
                mohuImg.setSelected(true);
                mohuImg.setImageResource(R.drawable.mohu_on);
                smallContainer.removeAllViews();
                bigContainer.removeAllViews();
                smallContainer.setTag("REMOTE");
                smallContainer.setVisibility(View.GONE);
                attachLocalVideo(bigContainer);
            }
        }
    };

    /**
     * Returns a gift row, taking the first recycled view when there is one, else inflating
     * item_show_gift2 with wrap-content size and a 10 px top margin. Only freshly inflated rows
     * get the alternate card background when the "language" preference is 2; reused rows keep the
     * background they already have.
     */
    private View obtainGiftView() {
        View giftView;
        if (recycledGiftViews.size() > 0) {
            giftView = recycledGiftViews.get(0);
            recycledGiftViews.remove(giftView);
        } else {
            giftView = LayoutInflater.from(this).inflate(R.layout.item_show_gift2, null);
            LinearLayout giftCard = giftView.findViewById(R.id.ll_giftcontent);
            if (SharePreUtil.getInstance().getIntValue("language") == 2) {
                giftCard.setBackground(getResources().getDrawable(R.drawable.shape_conner_10));
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = 10;
            giftView.setLayoutParams(layoutParams);
            llgiftcontent.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    recycledGiftViews.add(v);
                }
            });
        }
        return giftView;
    }

    /**
     * Asks AnimGiftUtil for the local file of giftUrl and, from its callback, shows and starts the
     * Lottie view, passing along the substring from the last "/" (slash included). The URL must
     * contain a "/", or lastIndexOf gives -1 and substring throws.
     */
    private void playBigGift(String giftUrl) {
        String fileName = giftUrl.substring(giftUrl.lastIndexOf("/"));
        AnimGiftUtil.loadGiftFile(giftUrl, path -> {
            Logger.log("回调成功");
            // runOnUiThread runs the block at once when already on the UI thread, else posts it
            // there, so the callback's thread does not matter.
            runOnUiThread(() -> {
                big_gift_view.setVisibility(View.VISIBLE);
                big_gift_view.setAnimation(path, fileName);
                big_gift_view.playAnimation();
            });
        });
    }

    private void initClickListeners() {
        try {
            giftChargeTv.setOnClickListener(view -> intentActivity(AccountActivity.class, "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any running fade on the charge banner is cleared before it is hidden.
        btn_change_close.setOnClickListener(view -> {
            chargeLayout.clearAnimation();
            chargeLayout.setVisibility(View.GONE);
        });
        chargeLayout.setOnClickListener(view -> {
            chargeLayout.setVisibility(View.GONE);
        });

        // Tapping the gift panel hides it and moves the gift rows to half the screen height less
        // 50 dp.
        giftbottomLayout.setOnClickListener(view -> {
            giftbottomLayout.setVisibility(View.GONE);
            adjustGiftMargin(2);
        });

        // The head of bigGiftQueue stays in place while it plays. When its animation ends it is
        // dropped and the next URL starts, or the view is hidden if none is left. A cancel hides
        // the view but leaves the queue unchanged.
        big_gift_view.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                big_gift_view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                bigGiftQueue.remove(0);
                if (bigGiftQueue.size() > 0) {
                    playBigGift(bigGiftQueue.get(0));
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
     * A missing broadcaster, or one with auth 2, counts as VIP; the coin badge then appears only
     * when the charge value is above zero. Anyone else loses the blur toggle.
     */
    private void updateChargeState() {
        if (MyApplication.getBroadcaster() == null || MyApplication.getBroadcaster().getAuth() == 2) {
            isVipUser = true;
            if (MyApplication.getBroadcaster() != null && MyApplication.getBroadcaster().getChargeValues() > 0) {
                jingbiLayout.setVisibility(View.VISIBLE);
            }
        } else {
            isVipUser = false;
            hideView(mohuImg);
        }
    }

    /**
     * Builds one grid per eight gifts, rounding up: 17 gifts give ceil(2.125) = 3 pages, and each
     * GiftPagerAdapter gets the whole list plus its page index. this.inflater must be set first,
     * which initEvent does just before calling this.
     */
    private void setupFacePager() {
        pageCount = (int) Math.ceil(1.0 * MyApplication.getInstance().getGifts2().size() / 8.0);
        gridAdapters = new GiftPagerAdapter[this.pageCount];
        facePages = new ArrayList<>();
        for (int pageIndex = 0; pageIndex < this.pageCount; ++pageIndex) {
            GridView faceGrid = (GridView) this.inflater.inflate(R.layout.grid_faces_in_pager, this.toolbox_pagers_face, false);
            final GiftPagerAdapter adapter = new GiftPagerAdapter(this, MyApplication.getInstance().getGifts2(), pageIndex);
            faceGrid.setAdapter(adapter);
            gridAdapters[pageIndex] = adapter;
            faceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // The item id, not the position, indexes the full gift list, so
                    // GiftPagerAdapter ids must be positions in getGifts2(); notifying the adapter
                    // afterwards redraws the page.
                    Gifts gift = MyApplication.getInstance().getGifts2().get((int) id);
                    onGiftSelected(gift);
                    adapter.notifyDataSetChanged();
                }
            });
            this.facePages.add(faceGrid);
        }
        // Dots are built after the pager adapter, from the pageCount just computed.
        this.toolbox_pagers_face.setAdapter(new ViewListPagerAdapter(this.facePages,
                this));
        setupFaceDots();
    }

    /**
     * Registers the three receivers as not exported, so broadcasts from other apps carrying these
     * actions are not delivered. onDestroy unregisters each one that was created.
     */
    private void registerReceivers() {
        giftReceiver = new GiftBroadcastReceiver();
        IntentFilter giftFilter = new IntentFilter();
        giftFilter.addAction("gift_broadcast");
        registerReceiver(giftReceiver, giftFilter, Context.RECEIVER_NOT_EXPORTED);

        forbidCutdownReceiver = new ForbidCutdownReceiver();
        IntentFilter forbidFilter = new IntentFilter();
        forbidFilter.addAction("forbid_cutdown_video");
        registerReceiver(forbidCutdownReceiver, forbidFilter, Context.RECEIVER_NOT_EXPORTED);

        chatMessageReceiver = new ChatMessageReceiver();
        IntentFilter chatFilter = new IntentFilter();
        chatFilter.addAction("broadcast_video_chat_message");
        registerReceiver(chatMessageReceiver, chatFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Sizes the small container's first child to the container's current width and height,
     * centered. The child must be a SurfaceView, and the container must already be laid out, or
     * both sizes are 0.
     */
    private void layoutSmallSurface() {
        SurfaceView surface = (SurfaceView) smallContainer.getChildAt(0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(smallContainer.getWidth(), smallContainer.getHeight());
        params.gravity = Gravity.CENTER;
        surface.setLayoutParams(params);
    }

    /**
     * Keyboard show events reach onKeyboardShow on the UI thread; hide events go to onKeyboardHide
     * on whatever thread the listener reports from.
     */
    private void listenSoftKeyboard() {
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(final int height) {
                runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {
                                      onKeyboardShow(height);
                                  }
                              });
            }

            @Override
            public void keyBoardHide(int height) {
                onKeyboardHide(height);
            }
        });
    }

    /**
     * The set started here holds fadeIn, which takes the banner's alpha from 0 to 1 over 2 s with
     * deceleration and makes it visible as it begins.
     */
    protected void startChargeFade() {
        com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();

        com.nineoldandroids.animation.ObjectAnimator fadeIn = com.nineoldandroids.animation.ObjectAnimator.ofFloat(chargeLayout, "alpha", new float[]{0f, 1f});
        fadeIn.setDuration(2 * 1000);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                super.onAnimationStart(animation);
                chargeLayout.setVisibility(View.VISIBLE);
            }
        });

        com.nineoldandroids.animation.ObjectAnimator fadeOut = com.nineoldandroids.animation.ObjectAnimator.ofFloat(chargeLayout, "alpha", new float[]{1f, 0f});
        fadeOut.setDuration(3 * 1000);
        fadeOut.setStartDelay(2 * 1000);
        fadeOut.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                super.onAnimationEnd(animation);
                chargeLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                super.onAnimationStart(animation);
            }
        });

        animatorSet.playTogether(fadeIn);
        animatorSet.start();

    }

    /**
     * Every 500 ms on a timer thread, looks at the head of pendingGiftQueue. Nothing happens while
     * llgiftcontent has no rows. Otherwise the head is taken when fewer than two rows are showing,
     * or when it compares equal to the last row's tag, and showGift replays it on the UI thread
     * with shouldQueue false so it is not queued again.
     */
    protected void startGiftQueueTimer() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (pendingGiftQueue.size() > 0) {
                    int giftCount = llgiftcontent.getChildCount();
                    if (giftCount < 1) return;
                    final String currentTag = llgiftcontent.getChildAt(giftCount - 1).getTag().toString();
                    if (giftCount < 2 || pendingGiftQueue.get(0).equals(currentTag)) {
                        HashMap<String, Object> giftEntry = pendingGiftQueue.get(0);
                        final String giftTag = (String) giftEntry.get("tag");
                        final int giftViewType = (int) giftEntry.get("gifttype");
                        final Gifts giftData = (Gifts) giftEntry.get("gifts");
                        // Removed before posting, so the next tick 500 ms later sees the following
                        // entry.
                        pendingGiftQueue.remove(0);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showGift(giftTag, giftData, giftViewType, false);
                            }
                        });
                    }
                }
            }
        };
        giftQueueTimer = new Timer();
        giftQueueTimer.schedule(task, 0, 500);
    }

    /**
     * Every 3 s, scans rows top to bottom and slides out the first whose head_img timestamp is at
     * least 3000 ms old, then stops, so at most one row leaves per tick. Example: rows stamped
     * 3500 ms and 4000 ms ago leave on two successive ticks. Each head_img must carry the Long set
     * by showGift. The timer cancels itself once llgiftcontent is null.
     */
    protected void startGiftCleanupTimer() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (llgiftcontent == null) {
                    giftCleanupTimer.cancel();
                    return;
                }
                int giftCount = llgiftcontent.getChildCount();
                for (int i = 0; i < giftCount; i++) {
                    View giftView = llgiftcontent.getChildAt(i);
                    ImageView checkView = giftView.findViewById(R.id.head_img);
                    if (System.currentTimeMillis() - (long) checkView.getTag() >= 3000) {
                        removeGiftViewAt(i);
                        return;
                    }
                }
            }
        };
        giftCleanupTimer = new Timer();
        giftCleanupTimer.schedule(task, 0, 3000);
    }

    /**
     * Closes the keyboard, clears the text and swaps the input area back for the gift layout; the
     * send button repeats these same steps.
     */
    void hideInputAndResetText() {
        Utility.closeKeybord(et_chat, getActivity);
        et_chat.setText(null);
        giftWholeLayout.setVisibility(View.VISIBLE);
        ll_input.setVisibility(View.GONE);
    }

    /**
     * Order matters: the inflater is set before setupFacePager, which inflates with it;
     * bigGiftQueue exists before any gift can be enqueued; the static elapsedSeconds is zeroed
     * right before the one-second timer starts. The gift pager is built only when the gift list is
     * non-empty.
     */
    @Override
    protected void initEvent() {
        slideInAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.gift_in);
        slideOutAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.gift_out);
        bounceHelper = new BounceAnimationHelper();
        // One turn about the view's centre per second, played five times in all (one run plus four
        // repeats) and held at its end state.
        rotateAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(1000);
        rotateAnim.setRepeatCount(4);
        rotateAnim.setFillAfter(true);
        rotateAnim.setInterpolator(new DecelerateInterpolator());
        inflater = LayoutInflater.from(this);
        if (MyApplication.getInstance().getGifts2() != null && MyApplication.getInstance().getGifts2().size() > 0) {
            setupFacePager();
        }
        bigGiftQueue = new ArrayList<>();
        big_gift_view.setVisibility(View.GONE);
        registerReceivers();
        initClickListeners();
        listenSoftKeyboard();
        updateChargeState();
        if (MyApplication.showTurntable) {
            img_turntable.setVisibility(View.VISIBLE);
        } else {
            img_turntable.setVisibility(View.GONE);
        }
        elapsedSeconds = 0;
        startCallTimer();
    }

    @Override
    protected int layoutRes() {
        return 0;
    }

    @Override
    protected void initUIandEvent() {
        et_chat.setOnTouchListener(new View.OnTouchListener() { // keep the chat input focusable
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!et_chat.isFocused()) {
                    et_chat.setFocusable(true);
                    et_chat.setFocusableInTouchMode(true);
                }
                return false;
            }
        });
        // Gaining focus makes the field focusable and requests focus. Losing it hides the input,
        // clears the text and turns focusability off, so the touch listener above must turn it
        // back on before a later tap can focus the field.
        et_chat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setInputFocusable(true);
                } else {
                    hideInputAndResetText();
                    setInputFocusable(false);
                }
            }
        });
        sizeWatchLayout.addResizeListener(new SoftKeyboardSizeWatchLayout.OnResizeListener() {
            @Override
            public void OnSoftPop(int height) {//键盘高度
                Logger.log(height + "");
                ll_video_chat.setTranslationY(-height);//键盘弹出时输入栏跟随键盘高度上移
            }

            @Override
            public void OnSoftClose() {
                ll_video_chat.setTranslationY(0);//键盘关闭时输入栏归位
            }
        });
    }

    /**
     * Sets up the chat list; addChatRecord does nothing until this has created chatAdapter.
     */
    protected void initChatView(){
        ll_input.setVisibility(View.GONE);
        ll_video_chat.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        swipeTarget.setLayoutManager(layoutManager);
        chatAdapter = new ChatMessageAdapter(this);
        swipeTarget.setAdapter(chatAdapter);
        swipeTarget.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting a finger on the chat list closes the input but returns false, so the
                // list still gets the touch and scrolls.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideInputAndResetText();
                }
                return false;
            }
        });
        view_keyboard_send_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the text to remoteUid and adds the returned record to the list.
                addChatRecord(MessageController.sendRequestMessage(remoteUid, et_chat.getText().toString()));
                Utility.closeKeybord(et_chat, getActivity);
                et_chat.setText(null);
                giftWholeLayout.setVisibility(View.VISIBLE);
                ll_input.setVisibility(View.GONE);
            }
        });
        bigContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputAndResetText();
            }
        });
    }

    /**
     * Sends every stored call record in one request and clears the "chat_record" preference only
     * when the server result is 0; on any other result the list stays stored.
     */
    protected void uploadChatRecords() {
        String saveData = SharePreUtil.getInstance().getStringValue("chat_record");
        if (!TextUtils.isEmpty(saveData)) {
            List<VideoCallRecordEntity> recordList = JsonUtil.fromJsonType(saveData,
                    new TypeToken<List<VideoCallRecordEntity>>() {
                    }.getType());
            if (recordList != null && recordList.size() > 0) {
                Logger.logInfo("上报聊天记录1", JsonUtil.toCallRecordsJson(recordList));
                ApiService.buildHeaders().uploadCallRecords(JsonUtil.toCallRecordsJson(recordList),
                        new ResponseCallback() {
                            @Override
                            public void onSuccess(String res) {
                                Logger.logInfo("上报聊天记录2", res);
                                BaseResult baseResult = JsonUtil.fromJson2(res, BaseResult.class);
                                if (baseResult != null && baseResult.getResult() == 0) {
                                    SharePreUtil.getInstance().putString("chat_record", "");
                                }
                            }
                        });
            }
        }
    }

    /**
     * No pages means no dots, and a single page hides the dot row. With two or more pages, one dot
     * is inflated per page and the first starts blue.
     */
    protected void setupFaceDots() {
        if (this.pageCount == 0) {
            return;
        }
        if (this.pageCount == 1) {
            this.face_dots_container.setVisibility(View.GONE);
            return;
        }
        for (int indexPage = 0; indexPage < this.pageCount; ++indexPage) {
            this.face_dots_container.addView(this.inflater.inflate(R.layout.face_dot, null));
        }
        this.face_dots_container.getChildAt(0).findViewById(R.id.face_dot)
                .setBackgroundResource(R.drawable.shape_circle_blue);
        this.toolbox_pagers_face
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Every page adapter is refreshed on each page change, then the old dot
                        // turns gray and the new one blue.
                        for (int i = 0; i < gridAdapters.length; ++i) {
                            gridAdapters[i].notifyDataSetChanged();
                        }
                        face_dots_container.getChildAt(currentPage).findViewById(R.id.face_dot)
                                .setBackgroundResource(R.drawable.shape_circle_gray);
                        face_dots_container.getChildAt(position).findViewById(R.id.face_dot)
                                .setBackgroundResource(R.drawable.shape_circle_blue);
                        currentPage = position;
                    }
                });
    }

    /**
     * Counts whole seconds into the static elapsedSeconds on a Timer thread; the first tick runs
     * at once, so the count reads 1 right after start. onDestroy cancels it.
     */
    protected void startCallTimer() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                VideoChatBaseActivity.elapsedSeconds++;
            }
        };
        callTimer = new Timer();
        callTimer.schedule(task, 0, 1000);
    }

    @Override
    protected void deInitUIandEvent() {
    }

    protected void showInputBox() {
        giftWholeLayout.setVisibility(View.GONE);
        ll_input.setVisibility(View.VISIBLE);
        Utility.openKeybord(et_chat, this);
        setInputFocusable(true);
    }

    /**
     * Each receiver is unregistered only if it was created. callTimer is cancelled without a null
     * check, so initEvent must have started it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (giftReceiver != null) {
            this.unregisterReceiver(giftReceiver);
        }
        if (forbidCutdownReceiver != null) {
            this.unregisterReceiver(forbidCutdownReceiver);
        }
        if (chatMessageReceiver != null) {
            this.unregisterReceiver(chatMessageReceiver);
        }
        callTimer.cancel();
    }

    /**
     * Keeps the screen on during the call and sets FLAG_SECURE, which blocks screenshots and
     * display on non-secure screens.
     */
    @Override
    protected void preAttachEvent() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        FullScreen(true);
    }

    /**
     * Called on each forbid_cutdown_video broadcast; empty here.
     */
    protected void onForbidCutdown() {
    }

    /**
     * Cancels a running slide before starting a new one. The view slides 1000 px left over 10 s
     * with overshoot, then fades from alpha 1 to 0.5 over 1 s, about 11 s in all. It is made
     * visible at full alpha on start and invisible on end.
     */
    public void startTransAnimation(final View view) {
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        animatorSet = new com.nineoldandroids.animation.AnimatorSet();
        com.nineoldandroids.animation.ObjectAnimator translateAnim = com.nineoldandroids.animation.ObjectAnimator.ofFloat(view, "translationX", new float[]{0f, -1000f});
        com.nineoldandroids.animation.ObjectAnimator alphaAnim = com.nineoldandroids.animation.ObjectAnimator.ofFloat(view, "alpha", new float[]{1f, 0.5f});
        translateAnim.setDuration(10000);
        translateAnim.setInterpolator(new OvershootInterpolator()); // 回弹
        alphaAnim.setDuration(1000);
        animatorSet.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                view.setVisibility(View.VISIBLE);
                view.setAlpha(1f);
            }
        });
        animatorSet.playSequentially(translateAnim, alphaAnim);
        animatorSet.start();
    }

    /**
     * Slides the row at idx out on the UI thread and removes that index when the animation ends.
     * The shared slideOutAnim keeps only the latest listener, and removal uses the index captured
     * now, so row order must not change during the slide.
     */
    protected void removeGiftViewAt(final int idx) {
        final View view = llgiftcontent.getChildAt(idx);
        slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llgiftcontent.removeViewAt(idx);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.startAnimation(slideOutAnim);
            }
        });
    }

    /**
     * Starts fetching the file at once with an empty callback, then appends the URL. Playback
     * starts here only while big_gift_view is GONE; otherwise the end listener reaches this URL in
     * turn.
     */
    private void enqueueBigGift(String giftUrl) {
        AnimGiftUtil.loadGiftFile(giftUrl, path -> {});
        bigGiftQueue.add(giftUrl);
        if (bigGiftQueue.size() > 0 && big_gift_view.getVisibility() == View.GONE) {
            playBigGift(bigGiftQueue.get(0));
        }
    }

    /**
     * True makes the field focusable and requests focus; false only removes focusability.
     */
    private void setInputFocusable(boolean focusable) {
        if (focusable) {
            et_chat.setFocusable(true);
            et_chat.setFocusableInTouchMode(true);
            et_chat.requestFocus();
        } else {
            et_chat.setFocusable(false);
            et_chat.setFocusableInTouchMode(false);
        }
    }

    /**
     * Shows content locally under the system-message title.
     */
    protected void sendSystemMessage(String content) {
        MessageController.showSystemMessage(getString(R.string.system_message), content);
    }

    private void fixSurfaceLayout(FrameLayout container) {
        SurfaceView surface = (SurfaceView) container.getChildAt(0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(container.getWidth(), container.getHeight());
        params.gravity = Gravity.CENTER;
        surface.setLayoutParams(params);
    }

    protected void hideView(View target) {
        target.setVisibility(View.GONE);
    }

    /**
     * Called with the tapped gift from the pager grid; empty here.
     */
    protected void onGiftSelected(Gifts giftItem) {
    }

    /**
     * Called with the "intend_data" extra of each gift broadcast; empty here.
     */
    protected void onGiftBroadcast(String payload) {
    }

    /**
     * Keyboard hooks called from listenSoftKeyboard; both are empty here.
     */
    protected void onKeyboardHide(int height) {
    }

    protected void onKeyboardShow(int height) {
    }

    /**
     * Sends the gift request to remoteUid and records a local notice with the gift's name,
     * diamonds and icon. Both messages carry the same timestamp and giftFlag.
     */
    protected void sendGiftMessage(Gifts selected, int giftFlag) {
        long msgTime = new Date().getTime();
        MessageBase request = MessageController.buildGiftRequest(giftFlag, msgTime);
        MessageController.sendMessage(remoteUid, request);
        MessageBase broadcast = MessageController.buildGiftNotice(getString(R.string.send_gift_message,
                selected.getName(), selected.getDiamonds()), selected.getIcon(), msgTime, giftFlag);
        MessageController.recordMessage(remoteUid, broadcast, true);
    }

    /**
     * Merges record into the JSON list under "chat_record". An empty value starts a new list;
     * otherwise a stored record with the same channel id gets the new duration and end time, and a
     * new channel id is appended. Example: stored channel 7 at 30000 ms plus a new channel 7 at
     * 45000 ms leaves one entry at 45000 ms.
     */
    protected void saveCallRecord(VideoCallRecordEntity record) {
        String saveData = SharePreUtil.getInstance().getStringValue("chat_record");
        List<VideoCallRecordEntity> records = new ArrayList<>();
        if (saveData.equals("")) {
            records.add(record);
        } else {
            records = JsonUtil.fromJsonType(saveData,
                    new TypeToken<List<VideoCallRecordEntity>>() {
                    }.getType());
            if (records != null) {
                int existingIndex = findRecordIndex(record, records);
                if (existingIndex == -1) {
                    records.add(record);
                }
            }
        }
        String updatedJson = JsonUtil.toJson2(records);
        SharePreUtil.getInstance().putString("chat_record", updatedJson);
    }

    /**
     * Returns the index of the first record with the candidate's channel id, copying duration and
     * end time into it as a side effect, or -1 when the list is empty or nothing matches.
     */
    private int findRecordIndex(VideoCallRecordEntity candidate, List<VideoCallRecordEntity> dataList) {
        int recordCount = dataList.size();
        if (recordCount == 0) {
            return -1;
        }
        for (int i = 0; i < recordCount; i++) {
            if (candidate.getChannelId() == dataList.get(i).getChannelId()) {
                dataList.get(i).setDuration(candidate.getDuration());
                dataList.get(i).setEndedAt(candidate.getEndedAt());
                return i;
            }
        }
        return -1;
    }


    /**
     * Whole minutes come from integer division of duration + 2 by 60, so 58 s already counts as
     * one minute and 57 s as none; each minute earns coinsValue * 10. For a broadcaster marked
     * created, (coinsValue * 10 / 3) * 2 comes off a positive total: duration 58 with coinsValue 5
     * gives 50 - 16 * 2 = 18. Negative results clamp to 0.
     */
    protected void updateJingbi(int duration, int coinsValue) {
        jingbiCount = (duration + 2) / 60 * coinsValue * 10;
        if (broadcaster != null && broadcaster.isCreated()) {
            if (jingbiCount > 0) {
                jingbiCount = jingbiCount - ((coinsValue * 10 / 3) * 2);
            }
        }
        if (jingbiCount < 0) {
            jingbiCount = 0;
        }
        int totalPrice = jingbiCount + bonusCoins * 10;
        jingbiTv.setText(String.valueOf(totalPrice));
    }

    /**
     * Picks one of three outcomes for a gift tagged giftTag. If no row has the tag, or the row
     * that has it is not the last, a new row is added, unless more than one row is showing and
     * shouldQueue is set, when the gift is queued instead. If the last row has the tag, its count
     * goes up while the queue is empty or this is a replay of that tag; otherwise, with
     * shouldQueue set, the gift is queued. A gift with an animation URL is enqueued for big
     * playback first on every path.
     */
    protected void showGift(String giftTag, Gifts giftItem, int giftVariant, boolean shouldQueue) {
        final View existingGiftView = this.llgiftcontent.findViewWithTag(giftTag);
        int giftCount = this.llgiftcontent.getChildCount();
        // With no rows this is getChildAt(-1), which returns null; the new-row path is then taken
        // because no row has the tag either.
        final View latestGiftView = this.llgiftcontent.getChildAt(giftCount - 1);
        if (!TextUtils.isEmpty(giftItem.getAnimEffectUrl())) {
            enqueueBigGift(giftItem.getAnimEffectUrl());
        }
        if (existingGiftView == null || !existingGiftView.getTag().equals(latestGiftView.getTag())) {
            if (this.llgiftcontent.getChildCount() > 1 && shouldQueue) {
                HashMap<String, Object> queueEntry = new HashMap<>();
                queueEntry.put("tag", giftTag);
                queueEntry.put("gifttype", giftVariant);
                queueEntry.put("gifts", giftItem);
                pendingGiftQueue.add(queueEntry);
                return;
            }
            View giftView = obtainGiftView();
            giftView.setTag(giftTag);
            ImageView avatar = giftView.findViewById(R.id.head_img);
            ImageView giftIcon = giftView.findViewById(R.id.img_gift);
            TextView senderName = giftView.findViewById(R.id.name_tv);
            TextView giftLabel = giftView.findViewById(R.id.gift_tip);
            TextView giftCoin = giftView.findViewById(R.id.jingbi_gift_tv);
            giftCoin.setText(String.valueOf(giftItem.getDiamonds()));

            // Gifts with a uid other than -1 start at x1; the uid -1 branch starts at the gift's
            // quantity and shows its message, falling back to gift_batch_message when empty.
            int initialBurstCount = 1;
            if (giftItem.getUid() != -1) {
                if (!TextUtils.isEmpty(giftItem.getIcon())) {
                    GlideUtils.loadWithSize(this, giftItem.getIcon(), giftIcon, R.drawable.defalut_touxiang);
                }
                // Variants 1 and 2 pick between two label strings formatted with the gift name;
                // any other variant leaves the name text as inflated or reused.
                if (giftVariant == 1) {
                    String labelText = String.format(getResources().getString(R.string.contact_add), giftItem.getName());
                    senderName.setText(labelText);
                } else if (giftVariant == 2) {
                    String labelText = String.format(getResources().getString(R.string.contact_add_vip), giftItem.getName());
                    senderName.setText(labelText);
                }
                giftLabel.setVisibility(View.GONE);
            } else {
                initialBurstCount = giftItem.getQuantity();
                giftIcon.setImageResource(R.drawable.icon_gift_sweep);
                String messageText = giftItem.getMessage();
                if (TextUtils.isEmpty(messageText)) {
                    messageText = getResources().getString(R.string.gift_batch_message);
                }
                if (giftVariant == 1) {
                    senderName.setVisibility(View.GONE);
                    giftLabel.setText(messageText);
                } else {
                    senderName.setVisibility(View.GONE);
                    giftLabel.setText(messageText);
                }
            }

            MagicTextView giftAmountTv = giftView.findViewById(R.id.quantity_tv);
            giftAmountTv.setText("x" + initialBurstCount);
            // The timestamp on head_img drives the 3-second cleanup timer, and the count kept on
            // quantity_tv is what the increment path adds to.
            avatar.setTag(System.currentTimeMillis());
            giftAmountTv.setTag(initialBurstCount);
            this.llgiftcontent.addView(giftView);
            this.llgiftcontent.invalidate();
            giftView.startAnimation(slideInAnim);
            // The listener is set after startAnimation on the shared slideInAnim; it bounces this
            // row's count when the slide ends.
            slideInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bounceHelper.bounce(giftAmountTv);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            String queuedGiftTag = latestGiftView.getTag().toString();
            // Example: three gifts tagged "a" in a row with an empty queue give one row reading
            // x1, x2, then x3, each bump renewing the row's timestamp so cleanup waits another 3
            // s.
            if (pendingGiftQueue.size() == 0 || (giftTag.equals(queuedGiftTag) && !shouldQueue)) {
                ImageView avatar = latestGiftView.findViewById(R.id.head_img);
                MagicTextView giftAmountTv = latestGiftView.findViewById(R.id.quantity_tv);
                int newQuantity = (int) giftAmountTv.getTag() + 1;
                giftAmountTv.setText("x" + newQuantity);
                giftAmountTv.setTag(newQuantity);
                avatar.setTag(System.currentTimeMillis());
                bounceHelper.bounce(giftAmountTv);
            } else if (shouldQueue) {
                HashMap<String, Object> queueEntry = new HashMap<>();
                queueEntry.put("tag", giftTag);
                queueEntry.put("gifttype", giftVariant);
                queueEntry.put("gifts", giftItem);
                pendingGiftQueue.add(queueEntry);
            }
        }
    }

    /**
     * channel must parse as an int, or parseInt throws before anything is saved; duration is
     * multiplied by 1000 for storage and the end time is now. updateJingbi runs only when the
     * charge value is above zero and duration is exactly 1; then (1 + 2) / 60 is 0, so the shown
     * value is bonusCoins * 10.
     */
    protected void onCallEnded(String channel, int duration) {
        VideoCallRecordEntity callRecord = new VideoCallRecordEntity();
        callRecord.setChannelId(Integer.parseInt(channel));
        callRecord.setDuration(duration * 1000);
        callRecord.setEndedAt(new Date().getTime());
        saveCallRecord(callRecord);
        if (MyApplication.getBroadcaster() != null) {
            int perMinuteCoins = MyApplication.getBroadcaster().getChargeValues();
            if (perMinuteCoins > 0 && duration == 1) {
                updateJingbi(duration, perMinuteCoins);
            }
        }
    }

    /**
     * Appends to the chat list and scrolls to the new last item; ignored until initChatView has
     * built the adapter.
     */
    protected void addChatRecord(ChatRecord recordItem) {
        if (chatAdapter == null) {
            return;
        }
        chatAdapter.addMessage(recordItem);
        int messageCount = chatAdapter.getItemCount();
        if (messageCount > 0) {
            swipeTarget.smoothScrollToPosition(messageCount - 1);
        }

    }

    /**
     * Creates a renderer surface, lifts it above the big surface with setZOrderMediaOverlay when
     * it goes into the small container, sizes it to the container, applies beauty options and
     * binds it as the local view. It does not check whether the container is empty, so callers
     * clear it first, as blurSwitchListener does.
     */
    protected void attachLocalVideo(FrameLayout container) {
        SurfaceView preview = RtcEngine.CreateRendererView(this);
        if (container == smallContainer) {
            preview.setZOrderMediaOverlay(true);
        }
        container.addView(preview);
        if (container == smallContainer) {
            layoutSmallSurface();
        } else {
            fixSurfaceLayout(container);
        }

        BeautyOptions beauty = new BeautyOptions(2, 0.6f, 0.8f, 0.7f);
        rtcEngine().setBeautyEffectOptions(true, beauty);
        rtcEngine().setupLocalVideo(new VideoCanvas(preview,
                1,
                0));
    }

    /**
     * Also stores remoteUid in this.remoteUid, even when it returns early because the container
     * already holds a view. remoteUid must parse as an int, and the new view is tagged with it.
     */
    protected void attachRemoteVideo(FrameLayout container, String remoteUid) {
        this.remoteUid = remoteUid;
        if (container.getChildCount() >= 1) {
            return;
        }
        SurfaceView remoteView = RtcEngine.CreateRendererView(getApplicationContext());
        if (container == smallContainer) {
            remoteView.setZOrderMediaOverlay(true);
        }
        container.addView(remoteView);
        rtcEngine().setupRemoteVideo(new VideoCanvas(remoteView,
                1,
                Integer.parseInt(remoteUid)));
        remoteView.setTag(remoteUid);
        if (container == smallContainer) {
            layoutSmallSurface();
        } else {
            fixSurfaceLayout(container);
        }
    }


    /**
     * Places the gift rows at screenHeight / screenDivisor minus 50 dp. Example: a 1920 px screen,
     * divisor 2 and density 3 give 960 - 150 = 810 px. screenDivisor must not be 0.
     */
    protected void adjustGiftMargin(int screenDivisor) {
        int topOffset = DensityUtil.dip2px(this, 50.0f);
        RelativeLayout.LayoutParams giftLayoutParams = (RelativeLayout.LayoutParams) llgiftcontent.getLayoutParams();
        giftLayoutParams.topMargin = AppUtil.getInstance().screenHeight / screenDivisor - topOffset;
        llgiftcontent.setLayoutParams(giftLayoutParams);
    }

    /**
     * Logs an AppEventsLogger event named httpRequestRrror with the URL, tag, response and, when a
     * broadcaster is set, its uid.
     */
    public void reportHttpError(String url, String response, String tag) {
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putString("TAG", tag);
        bundle.putString("response", response);
        if (MyApplication.getBroadcaster() != null) {
            bundle.putString("uid", MyApplication.getBroadcaster().getUid());
        }
        logger.logEvent("httpRequestRrror", bundle);
    }

    /**
     * Passes the "intend_data" string extra to onGiftBroadcast; the action check repeats the
     * filter from registerReceivers.
     */
    class GiftBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("gift_broadcast".equals(intent.getAction())) {
                String jsonPayload = intent.getStringExtra("intend_data");
                onGiftBroadcast(jsonPayload);
            }
        }
    }

    /**
     * Runs onForbidCutdown on each forbid_cutdown_video broadcast.
     */
    class ForbidCutdownReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("forbid_cutdown_video".equals(intent.getAction())) {
                onForbidCutdown();
            }
        }
    }

    /**
     * Keeps one scale animation per helper: a new bounce strips the old one's listeners and ends
     * it, snapping its view to scale 1, then scales the new target from 2 to 1 over 200 ms with
     * overshoot. initEvent creates one shared helper, so bouncing one row ends any bounce still
     * running on another.
     */
    protected class BounceAnimationHelper {
        private Animator currentAnimator = null;

        public void bounce(View target) {
            if (currentAnimator != null) {
                currentAnimator.removeAllListeners();
                currentAnimator.end();
                currentAnimator.cancel();
            }
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", new float[]{2.0F, 1.0F});
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", new float[]{2.0F, 1.0F});
            AnimatorSet animSet = new AnimatorSet();
            currentAnimator = animSet;
            animSet.setDuration(200L);
            animSet.setInterpolator(new OvershootInterpolator());
            animSet.playTogether(new Animator[]{scaleX, scaleY});
            animSet.start();
        }
    }

    /**
     * Builds a chat record from the "intend_data" JSON and the remoteUid current when the
     * broadcast arrives, then shows it through addChatRecord.
     */
    class ChatMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("broadcast_video_chat_message".equals(intent.getAction())) {
                String jsonPayload = intent.getStringExtra("intend_data");
                addChatRecord(MessageController.createRequestRecord(jsonPayload, remoteUid));
            }
        }
    }
}
