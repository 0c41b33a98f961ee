/*
 * Runs the app's four-tab home screen: a ViewPager of fragments whose bottom tab icons are kept in
 * step by selectTab, plus the background work that starts once the screen is built. initUIandEvent
 * makes the startup server calls, sets push topics and location, and starts two loops on the
 * shared main-thread Handler: robotPollTask every 120 s and PeriodicTask every 30 s while resumed.
 * Robot messages fetched by the poll are stored, and each store sends a "main_activity_receive"
 * broadcast. ActivityActionReceiver turns that broadcast into message 5 on uiHandler, and
 * doHandler then recounts unread chat records for the badge. The static instance points at the
 * live activity and is cleared in onDestroy.
 */
package com.obnotro.lane.activity;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.reflect.TypeToken;
import com.obnotro.chatroom.ui.IndexRoomFrg;
import com.obnotro.chatroom.ui.MessageFragment;
import com.obnotro.chatroom.view.DialogUi;
import com.obnotro.lane.R;
import com.obnotro.lane.base.BaseActivity;
import com.obnotro.lane.base.BaseFragment;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.broadcast.BootCompleteReceiver;
import com.obnotro.lane.dao.ChatRecordDao;
import com.obnotro.lane.entity.ChatRecord;
import com.obnotro.lane.entity.RobotMessage;
import com.obnotro.lane.fragments.IndexFrg;
import com.obnotro.lane.fragments.ProfileFragment2;
import com.obnotro.lane.fragments.SelfNewFragment;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.model.MyofferUpdateManager;
import com.obnotro.lane.model.PowerManager;
import com.obnotro.lane.result.BroadcasterInfoResult;
import com.obnotro.lane.result.CommonParseModel;
import com.obnotro.lane.result.RobotMessageResult;
import com.obnotro.lane.rongcloud.LiveKit;
import com.obnotro.lane.rtm.RtmManager;
import com.obnotro.lane.server.RongConnectionManager;
import com.obnotro.lane.server.AutoCallDispatcher;
import com.obnotro.lane.server.HeartbeatService;
import com.obnotro.lane.utils.AppConfigUtil;
import com.obnotro.lane.utils.AppUtil;
import com.obnotro.lane.utils.CheckErrOrdersUtils;
import com.obnotro.lane.utils.DialogUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.LocationUtils;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.MessageController;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.StaticUtil;
import com.obnotro.lane.utils.VideoRecordUtil;
import com.obnotro.web.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {
    @BindView(2131296734)
    ImageView mainImg1;
    @BindView(2131296732)
    ImageView mainImg0;
    @BindView(2131296736)
    ImageView mainImg2;
    @BindView(2131296738)
    ImageView mainImg3;
    @BindView(2131297143)
    FrameLayout unReadLayout;
    @BindView(2131297148)
    TextView unreadView;
    @BindView(2131297078)
    TextView tv_new_login;
    private MessageFragment messageFragment;
    private ProfileFragment2 profileFragment;
    private SelfNewFragment selfFragment;
    private IndexFrg indexFragment;

    @BindView(2131296740)
    ViewPager main_framelayout;
    /**
     * Listens for screen on/off broadcasts; registered in initServices and unregistered in
     * onDestroy.
     */
    private BootCompleteReceiver bootReceiver;
    private int elapsedSeconds = 0; // 累计运行秒数
    /**
     * Non-null exactly while the 30-second loop is scheduled; startPeriodicTask and
     * cancelPeriodicTask use it as the guard, so repeated onResume calls never post a second copy.
     */
    private PeriodicTask periodicTask;

    @Override
    protected int layoutRes() {
        return 2131492916;
    }

    /**
     * Pages in pager order: 0 IndexFrg, 1 IndexRoomFrg, 2 MessageFragment, 3 SelfNewFragment or
     * ProfileFragment2; the tab numbers in onClick, selectTab and onPageSelected must match these
     * positions.
     */
    List<BaseFragment> fragments = new ArrayList<>();
    String firstTimeApp;

    /**
     * Set in initUIandEvent and reset to null in onDestroy, so outside callers must null-check it.
     */
    public static MainActivity instance;

    private ActivityActionReceiver activityReceiver;
    /**
     * Set false when a drag starts and true on settle or idle; onPageScrollStateChanged reads it
     * to detect a drag that ended without the pager moving.
     */
    private boolean isDragging;
    /**
     * True for two seconds after the first back press; a second press inside that window finishes
     * the activity.
     */
    private boolean exitPending = false;
    /**
     * Dropped to null by PeriodicTask on the first tick where shouldRunToday is false, which stops
     * all later auto-call checks for this activity instance.
     */
    private AutoCallDispatcher autoCallDispatcher;
    private int unreadCount = 0;
    private int currentTab = 0;
    /**
     * Created during construction on the main thread; robotPollTask and PeriodicTask both run on
     * it, which lets onDestroy cancel both with removeCallbacks.
     */
    private Handler handler = new Handler();
    /**
     * Launch flag that makes the first selected page the message tab (2).
     */
    private boolean openMineMessage = false;

    /**
     * Startup order matters: currentTab is adjusted before setupFragments and selectTab, and the
     * pager adapter must exist before selectTab moves the pager.
     */
    @Override
    protected void initUIandEvent() {
        initStatusBar();
        isContactFragment = true;
        openMineMessage = getIntent().getBooleanExtra("mine_message", false);
        PowerManager.getInstance().init(this);
        loginRongCloud();
        endUnfinishedCall();
        // The flag is consumed once here; only the tab choice for this launch is affected.
        if (openMineMessage) {
            openMineMessage = false;
            currentTab = 2;
        }
        // Published before services start so code reached through them can find the activity.
        instance = this;
        initServices();
        uploadVideoRecords();
        checkErrorOrders();

        setupFragments();
        selectTab(currentTab, true);
        ChatRecordDao.getInstance().cleanupDaily();
        // 版本检查
        try {
            // Any failure of the update check is printed and does not stop the rest of startup.
            MyofferUpdateManager updateManager = new MyofferUpdateManager(this, false);
            updateManager.checkUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // RTM and LiveKit events arrive as messages on uiHandler and are handled in doHandler,
        // e.g. LiveKit.LOGIN_TokenIncorrect.
        RtmManager.getInstance().setHandler(uiHandler);
        LiveKit.addEventHandler(uiHandler);
        startRobotPolling();
        MyApplication.getInstance().fetchGifts();
        new AppConfigUtil().fetchConfig();
        requestLocation();
        showClauseDialog();
        updatePushSubscriptions();
    }

    /**
     * Counting is not done here; message 5 routes it to doHandler, the same path used by onResume
     * and onReadMessage.
     */
    private void refreshMessages() {
        Logger.logInfo("RecevMessageEvent", "");
        uiHandler.obtainMessage(5).sendToTarget();
    }

    /**
     * Exceptions from retrying stored error orders are printed and swallowed so initUIandEvent
     * continues.
     */
    private void checkErrorOrders() {
        try {
            new CheckErrOrdersUtils().retryLoadedErrOrders();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts all four tab icons back to their unselected images; selectTab calls this first, then
     * switches one icon to its selected image.
     */
    private void resetTabIcons() {
        mainImg0.setImageResource(2131624083);
        mainImg1.setImageResource(2131624089);
        mainImg3.setImageResource(2131624085);
        mainImg2.setImageResource(2131624087);
    }



    /**
     * Registered in initEvent through registerMainReceiver and unregistered in onDestroy; maps
     * three broadcast actions onto activity behaviour.
     */
    class ActivityActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("main_activity_receive".equals(action)) {
                refreshMessages();

            } else if ("read_message".equals(action)) {
                int intExtra = intent.getIntExtra("intend_data", 0);
                // A read event also ends in a full unread recount through message 5.
                onReadMessage(intExtra);
            } else if ("main_activity_intent".equals(action)) {
                // Starts MainActivity with mine_message set so the message tab is requested;
                // NEW_TASK is needed because the receiver's context need not be an Activity.
                Intent intent1 = new Intent(context, MainActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.putExtra("mine_message", true);
                context.startActivity(intent1);
            }
        }
    }

    /**
     * Two-press exit. Example: a press at 0 s shows the toast and sets exitPending; a press at 1.5
     * s finishes; a press at 2.5 s only starts a new window, because the Timer thread cleared the
     * flag at 2 s.
     */
    private void handleBackPress() {
        if (!exitPending) {
            exitPending = true;
            showLongToast(getString(2131820738));
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        } else {

            finish();
        }
    }

    /**
     * Null or empty input does nothing; otherwise each message goes through saveIncomingMessage,
     * which sends one "main_activity_receive" broadcast per message.
     */
    private void saveRobotMessages(List<RobotMessage> messageList) {
        if (messageList == null || messageList.size() == 0) {
            return;
        }
        for (RobotMessage message : messageList) {
            saveIncomingMessage(message.getText(), message.getCreatedAt(), message.getSenderId());
        }
    }

    /**
     * Sorts the list in place, ascending by createdAt parsed as a long, and stores the newest
     * value as robot_time so the next poll asks only for later messages. Example: createdAt
     * "1700", "1500", "1800" stores "1800". Because it runs before saveRobotMessages, messages are
     * also saved oldest first.
     */
    private void saveRobotTime(List<RobotMessage> messageList) {
        if (messageList == null || messageList.size() == 0) {
            return;
        }
        Collections.sort(messageList, (message1, message2) -> {
            long createdAt1 = Long.valueOf(message1.getCreatedAt());
            long createdAt2 = Long.valueOf(message2.getCreatedAt());
            if (createdAt1 > createdAt2)
                return 1;
            else {
                if (createdAt1 == createdAt2)
                    return 0;
                else return -1;
            }
        });
        String createdAt = messageList.get(messageList.size() - 1).getCreatedAt();
        SharePreUtil.getInstance().putString("robot_time", createdAt);
    }

    /**
     * Both topics are removed first so at most one stays subscribed: auth 2 gets "Auth", any other
     * auth gets "User", and no broadcaster gets neither.
     */
    private void updatePushSubscriptions() {
        FirebaseMessaging.getInstance().unsubscribeFromTopic("User");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("Auth");
        if (MyApplication.getBroadcaster() != null) {
            if (MyApplication.getBroadcaster().getAuth() == 2) {
                FirebaseMessaging.getInstance().subscribeToTopic("Auth");
            } else {
                FirebaseMessaging.getInstance().subscribeToTopic("User");
            }
        }
    }

    /**
     * Reschedules itself before doing any work, so the two-minute cadence does not depend on the
     * request or its response.
     */
    private Runnable robotPollTask = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 120000);
            String robot_time = SharePreUtil.getInstance().getStringValue("robot_time");
            // With no stored time, polling starts from one day ago in epoch milliseconds. Example:
            // now 1,000,000,000 ms gives 1,000,000,000 − 86,400,000 = 913,600,000.
            if (TextUtils.isEmpty(robot_time)) {
                Calendar instance = Calendar.getInstance();
                instance.add(Calendar.DAY_OF_MONTH, -1);
                robot_time = "" + instance.getTime().getTime();
            }

            ApiService.buildHeaders().fetchSince(robot_time, new ResponseCallback() {
                @Override
                public void onSuccess(String responseBody) {
                    RobotMessageResult commonParseModel = JsonUtil.fromJson2(responseBody, RobotMessageResult.class);
                    // A result of 0 is the only success case; robot_time advances and messages are
                    // saved only then, followed by a "receive_message" broadcast for other
                    // listeners.
                    if (commonParseModel != null && commonParseModel.getResult() == 0) {
                        List<RobotMessage> messageList = commonParseModel.getData();
                        saveRobotTime(messageList);
                        saveRobotMessages(messageList);
                        Intent intent = new Intent();
                        intent.setAction("receive_message");
                        sendBroadcast(intent);
                    }
                }
            });


        }
    };

    /**
     * When location is unavailable, a fixed string resource is stored as local_city. A resolved
     * address sends latitude, longitude, country, admin area and locality to the server, and the
     * response is only logged. Exceptions while starting are swallowed.
     */
    private void requestLocation() {
        try {
            LocationUtils.start(this, new LocationUtils.onListener() {
                @Override
                public void onLocationUnavailable() {
                    SharePreUtil.getInstance().putString("local_city", getString(2131821041));
                }

                @Override
                public void onAddressResolved(Address address) {
                    if (address != null) {
                        ApiService.buildHeaders().updateLocation(String.valueOf(address.getLatitude()), String.valueOf(address.getLongitude()), address.getCountryName(), address.getAdminArea(), address.getLocality(), new ResponseCallback() {
                            @Override
                            public void onFailure(Map<String, ?> data) {
                                Log.i("zzz", "onFailure: " + data);
                            }

                            @Override
                            public void onSuccess(String responseBody) {
                                Log.i("zzz", "onSuccess: " + responseBody);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the default broadcaster record; on a parsed result of 0 with data, it stores the
     * record in MyApplication and then asks RongConnectionManager to check its connection. An
     * empty body is ignored.
     */
    private void loginRongCloud() {
        selectTab(currentTab, true);
        ApiService.buildHeaders().fetchDefault(new ResponseCallback() {
            @Override
            public void onSuccess(String responseBody) {
                Logger.logInfo("loginRongCloud", responseBody);
                if (!TextUtils.isEmpty(responseBody)) {
                    BroadcasterInfoResult commonParseModel = JsonUtil.fromJson2(responseBody, BroadcasterInfoResult.class);
                    if (commonParseModel != null && commonParseModel.getResult() == 0 && commonParseModel.getData() != null) {
                        MyApplication.saveBroadcaster(commonParseModel.getData());
                        RongConnectionManager.InstanceHolder.getInstance().checkConnection();
                    } else {
                        Logger.logInfo("loginRongCloud", "解析失败");
                    }
                }
            }
        });

    }

    private void showClauseDialog() {
        // The clause dialog appears only when the "agree_login" preference is true; its callback
        // ignores the answer.
        if (SharePreUtil.getInstance().getBoolean("agree_login")) {
            new DialogUi(this).showClause(agree -> {
            });
        }
    }

    private void registerMainReceiver() {
        activityReceiver = new ActivityActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("main_activity_receive");
        filter.addAction("read_message");
        filter.addAction("main_activity_intent");
        registerReceiver(activityReceiver, filter);
    }

    /**
     * The fourth page depends on the stored broadcaster: auth 2 gets SelfNewFragment, anything
     * else, including no broadcaster, gets ProfileFragment2.
     */
    private void setupFragments() {
        indexFragment = new IndexFrg();
        fragments.add(indexFragment);
        fragments.add(new IndexRoomFrg());
        messageFragment = new MessageFragment();
        fragments.add(messageFragment);
        if (MyApplication.getBroadcaster() != null && MyApplication.getBroadcaster().getAuth() == 2) {
            selfFragment = new SelfNewFragment();
            fragments.add(selfFragment);
        } else {
            profileFragment = new ProfileFragment2();
            fragments.add(profileFragment);
        }
        // A limit of 3 keeps all four pages attached, so messageFragment stays created for
        // doHandler and onPageSelected.
        main_framelayout.setOffscreenPageLimit(3);
        main_framelayout.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions outside the list yield null instead of throwing.
                if (position >= 0 && position < fragments.size()) {
                    return fragments.get(position);
                }
                return null;
            }

            @Override
            public int getCount() {
                return fragments != null ? fragments.size() : 0;
            }
        });
    }

    private void startPeriodicTask() {
        // Posting without delay runs the first tick right away; later ticks are scheduled by the
        // task itself.
        if (periodicTask == null) {
            periodicTask = new PeriodicTask();
            handler.post(periodicTask);
        }
    }

    private void startRobotPolling() {
        // Removing a pending copy first means repeated calls never create two polling loops.
        handler.removeCallbacks(robotPollTask);
        handler.post(robotPollTask);
    }

    /**
     * Registers the screen on/off receiver, asks AutoCallDispatcher for user info and starts
     * HeartbeatService; the receiver must be unregistered in onDestroy.
     */
    private void initServices() {
        IntentFilter filter;
        bootReceiver = new BootCompleteReceiver();
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(bootReceiver, filter);
        autoCallDispatcher = new AutoCallDispatcher(this);
        autoCallDispatcher.fetchUserInfo();
        Intent intent2 = new Intent(getBaseContext(), HeartbeatService.class);
        startService(intent2);
    }

    private void uploadVideoRecords() {
        VideoRecordUtil videoRecordUtil = new VideoRecordUtil();
        videoRecordUtil.uploadChatRecords();
    }

    /**
     * 结束上次没有结束的通话
     */
    private void endUnfinishedCall() {
        // The server result is only logged, success or failure.
        ApiService.buildHeaders().leaveVideoCall(new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> data) {
                Logger.logInfo("MainActivity", "服务器请求错误");
            }

            @Override
            public void onSuccess(String responseBody) {
                Logger.logInfo("MainActivity", "结束上次没有结束的通话" + responseBody);
            }
        });
    }

    @Override
    public void afterInitWorkThread() {
        super.afterInitWorkThread();
    }

    /**
     * Message 5 recounts unread records: a positive count updates the badge and reloads
     * messageFragment, while zero or a null list clears the badge.
     */
    @Override
    public void doHandler(Message msg) {
        switch (msg.what) {
            case 104:
                showToastMSg((String) msg.obj);
                break;
            case 5:
                List<ChatRecord> unreadRecords = ChatRecordDao.getInstance().getUnreadRecords();
                if (unreadRecords != null) {
                    unreadCount = unreadRecords.size();
                    if (unreadCount > 0) {
                        setUnreadCount(unreadCount);
                        messageFragment.initData();
                    } else {
                        setUnreadCount(0);
                    }
                } else {
                    setUnreadCount(0);
                }
                break;
            case 10000089:
                // msg.obj must be a String; it is passed as intend_data to MemberInfoActivity,
                // with invite_show set to −1.
                Intent intent = new Intent(MainActivity.this, MemberInfoActivity.class);
                intent.putExtra("intend_data", (String) msg.obj);
                intent.putExtra("invite_show", -1);
                startActivity(intent);
                break;
            case LiveKit.LOGIN_TokenIncorrect:
                // The only action of this alert is logOut, when its button is pressed.
                DialogUtil.showCancelableAlert(MainActivity.this, false, "", getString(2131821039), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logOut(MainActivity.this);
                    }
                });
                break;
            default:
                break;
        }

    }

    private void onReadMessage(int count) {
        Logger.logInfo("readMessageEvent", "");
        uiHandler.obtainMessage(5).sendToTarget();
    }

    @Override
    protected void preAttachEvent() {

    }

    /**
     * Registers ActivityActionReceiver and the pager listener; this runs for each created
     * instance, matched by the unregister in onDestroy.
     */
    @Override
    protected void initEvent() {
        registerMainReceiver();
        main_framelayout.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position >= 0 && position < fragments.size()) {
                    // Icons are updated without moving the pager, because the pager itself
                    // reported the change.
                    selectTab(position, false);
                }
                // Entering page 2 always reloads the message list.
                if (position == 2) {
                    messageFragment.initData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Detects a swipe past the first page. Example on page 0: a right swipe gives
                // DRAGGING (false) then IDLE without SETTLING, so the flag is still false and
                // SearchActivity opens. A swipe that moves the pager passes SETTLING, which sets
                // the flag true, so nothing opens.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (main_framelayout.getCurrentItem() == 0) {
                            if (!isDragging) {
                                Logger.logInfo("1", "不能向前滑动了");
                                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(MainActivity.this).toBundle());
                            }
                        }
                        isDragging = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        isDragging = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        isDragging = true;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @OnClick({2131296733, 2131296735, R.id.tv_new_login, 2131296737, 2131296739})
    public void onClick(View v) {
        // tv_new_login and main_tab1 both select tab 1; every click moves the pager through
        // selectTab.
        switch (v.getId()) {
            case R.id.main_tab0:
                currentTab = 0;
                break;
            case R.id.main_tab1:
            case R.id.tv_new_login:
                currentTab = 1;
                break;
            case R.id.main_tab3:
                currentTab = 3;
                break;
            case R.id.main_tab2:
                currentTab = 2;
                break;
            default:
                break;
        }
        selectTab(currentTab, true);
    }


    @Override
    protected void onDestroy() {
        // Records the end time, unregisters both receivers, stops both handler loops and clears
        // instance.
        super.onDestroy();
        SharePreUtil.getInstance().putLong("local_time_end", System.currentTimeMillis());
        if (activityReceiver != null) {
            unregisterReceiver(activityReceiver);
        }
        cancelPeriodicTask();
        instance = null;
        if (bootReceiver != null) {
            unregisterReceiver(bootReceiver);
        }
        handler.removeCallbacks(robotPollTask);
    }

    private void cancelPeriodicTask() {
        if (periodicTask != null) {
            handler.removeCallbacks(periodicTask);
            periodicTask = null;
        }
    }

    @Override
    protected void deInitUIandEvent() {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handed to handleBackPress; super is not called, and false is returned for every
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();

        }
        return false;
    }


    /**
     * 定时器任务
     */
    class PeriodicTask implements Runnable {
        @Override
        public void run() {
            handler.postDelayed(periodicTask, 30000);
            Logger.log("main", "zzz" + elapsedSeconds);
            if (!AppUtil.getInstance().isAppInBackground(MainActivity.this)) {
                MyApplication.getInstance().sendHeartbeat();
                boolean is_send_diamonds = SharePreUtil.getInstance().getBoolean("is_send_diamonds");
                // elapsedSeconds counts foreground ticks only. Example: after a resume, ticks at
                // 0, 30, … 150 s bring it to 180, the sixth tick meets the threshold, and the
                // reward request goes out if is_send_diamonds is false and the broadcaster exists
                // and is created.
                elapsedSeconds += 30;
                if (elapsedSeconds >= 180 && !is_send_diamonds) {
                    if (MyApplication.getBroadcaster() != null && MyApplication.getBroadcaster().isCreated()) {
                        fetchDepositReward();
                    }
                }
                if (autoCallDispatcher != null) {
                    // The dispatcher is kept only while shouldRunToday is true; on the first false
                    // it is dropped for good in this instance.
                    if (autoCallDispatcher.shouldRunToday()) {
                        autoCallDispatcher.dispatchAutoCall();
                    } else {
                        autoCallDispatcher = null;
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the flag is stored; the current tab is not changed here.
        openMineMessage = intent.getBooleanExtra("mine_message", false);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // out comes from BaseActivity; the stored first_time_app value is firstTimeApp as it
        // stands.
        out();
        SharePreUtil.getInstance().putString("first_time_app", firstTimeApp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the 30-second loop if nothing is scheduled, stops sound effects for the stored
        // language and recounts unread messages.
        startPeriodicTask();
        StaticUtil.stopSoundEffect(SharePreUtil.getInstance().getIntOrZero("language"));
        uiHandler.obtainMessage(5).sendToTarget();

    }

    private void setUnreadCount(int count) {
        updateUnreadBadge(count);
    }

    @SuppressLint("SetTextI18n")
    public void updateUnreadBadge(int count) {
        try {
            if (unReadLayout == null || unreadView == null) {
                return;
            }
            if (count > 0) {
                unReadLayout.setVisibility(View.VISIBLE);
                unreadView.setText(count + "");
            } else {
                unReadLayout.setVisibility(View.INVISIBLE);
                unreadView.setText("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void reloadIndex() {
        if (indexFragment != null) {
            indexFragment.hideTip();
        }
    }

    public void resumeIndex() {
        if (indexFragment != null) {
            indexFragment.selectProfileTab();

        }
    }

    private void saveIncomingMessage(String content, String timestamp, String senderId) {
        // MessageController takes senderId before timestamp, the reverse of this method's
        // parameters. The broadcast that follows comes back through ActivityActionReceiver as a
        // recount.
        MessageController.saveRobotMessage(content, senderId, timestamp);
        Intent intent = new Intent();
        intent.setAction("main_activity_receive");
        sendBroadcast(intent);
    }

    /**
     * changePager is false only when the pager already moved; an index outside 0–3 leaves all
     * icons unselected.
     */
    public void selectTab(int index, boolean changePager) {
        resetTabIcons();
        currentTab = index;
        if (changePager) {
            main_framelayout.setCurrentItem(currentTab);
        }
        switch (currentTab) {
            case 0:
                mainImg0.setImageResource(2131624084);
                break;
            case 1:
                mainImg1.setImageResource(2131624090);
                break;
            case 3:
                mainImg3.setImageResource(2131624086);
                break;
            case 2:
                mainImg2.setImageResource(2131624088);
                break;
            default:
                break;
        }
    }

    public void fetchDepositReward() {

        // Expects a CommonParseModel<Integer>. On result 0 it stores the number as the deposit and
        // sets is_send_diamonds, which stops PeriodicTask from asking again, then shows the dialog
        // on the UI thread only if the activity is still alive. Parse errors are swallowed.
        ApiService.buildHeaders().fetchBanners( new ResponseCallback() {
            @Override
            public void onFailure(Map<String, ?> data) {
                super.onFailure(data);

            }

            @Override
            public void onSuccess(String responseBody) {
                try {
                    CommonParseModel<Integer> model = JsonUtil.fromJsonType(responseBody, new TypeToken<CommonParseModel<Integer>>() {
                    }.getType());
                    if (model != null && model.getResult() == 0) {
                        MyApplication.getBroadcaster().setDeposit(model.data);
                        SharePreUtil.getInstance().putBoolean("is_send_diamonds", true);
                        runOnUiThread(() -> {
                            if (DialogUtil.isActivityAlive(MainActivity.this)) {
                                new DialogUi(MainActivity.this).showSeendDialog(b -> {
                                });
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        });

    }
}
