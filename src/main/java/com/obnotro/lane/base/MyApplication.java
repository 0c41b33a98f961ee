/*
 * Application singleton. On start it sets up the preference store, the two DAOs,
 * SimpleInfoManager, the saved language, LiveKit and RtmManager, in that order. It keeps the
 * signed-in user as a static Broadcaster. Every setter alias funnels into saveBroadcaster, which
 * updates both memory and the private file "account", and every getter alias returns that same
 * object. It also holds the shared gift catalogue, the call engine's worker thread, the video
 * settings and lazily created shared helpers.
 */
package com.obnotro.lane.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Vibrator;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.gson.reflect.TypeToken;
import com.obnotro.lane.dao.BroadcasterDao;
import com.obnotro.lane.dao.ChatRecordDao;
import com.obnotro.lane.entity.Broadcaster;
import com.obnotro.lane.entity.Gifts;
import com.obnotro.lane.http.ApiService;
import com.obnotro.lane.model.SimpleInfoManager;
import com.obnotro.lane.rongcloud.LiveKit;
import com.obnotro.lane.rtm.RtmManager;
import com.obnotro.lane.utils.ConstantUtil;
import com.obnotro.lane.utils.FileUtil;
import com.obnotro.lane.utils.JsonUtil;
import com.obnotro.lane.utils.SharePreUtil;
import com.obnotro.lane.utils.SoundPlayer;
import com.obnotro.lane.utils.UrlUtils;
import com.obnotro.web.callback.ResponseCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import io.agora.openvcall.model.CurrentUserSettings;
import io.agora.openvcall.model.WorkerThread;

/**
 * The application: start-up of the stores and clients, and the signed-in user, kept in memory and
 * in the private file "account" that the start and login screens read back.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private static Broadcaster broadcaster;
    /**
     * Time in ms of the last saveBroadcaster call.
     */
    public static long lastSaveTime;
    public static boolean showTurntable = true;
    public static String supportPhone = "";
    public static String supportEmail = "";
    /**
     * Holds the signed-in user's uid, or null after null was saved.
     */
    public static Object currentUser;
    public static String versionName;
    public static GoogleSignInClient googleSignInClient;

    private final List<Gifts> gifts = new ArrayList<>();
    private final List<HashMap<String, String>> historyList = new ArrayList<>();
    private SoundPlayer soundPlayer;
    private WorkerThread workerThread;
    final CurrentUserSettings videoSettings = new CurrentUserSettings();
    private static HttpProxyCacheServer videoCache;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The preference store is initialised first, since setLanguage below reads and writes it.
        SharePreUtil.getInstance().init(this);
        ChatRecordDao.getInstance().init(this);
        BroadcasterDao.getInstance().init(this);
        SimpleInfoManager.getInstance().init(this);
        // If the package info cannot be read, versionName becomes an empty string rather than
        // staying null.
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            versionName = "";
        }
        // Stores the saved index again, or 0 when none is saved, and applies its locale at
        // start-up.
        setLanguage(SharePreUtil.getInstance().getIntOrZero("language"));
        LiveKit.init(this);
        RtmManager.getInstance().init(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Broadcaster getBroadcaster() {
        return broadcaster;
    }

    /**
     * Keeps the user in memory and writes it to the private file "account".
     */
    public static void saveBroadcaster(Broadcaster user) {
        broadcaster = user;
        currentUser = user == null ? null : user.getUid();
        lastSaveTime = System.currentTimeMillis();
        // Saving null clears the in-memory user and currentUser and writes an empty file.
        FileUtil.writePrivateFile("account", user == null ? "" : JsonUtil.toJson2(user), Context.MODE_PRIVATE);
    }

    /**
     * setBroadcaster, saveUser, setBroadcasterInfo and setCurrentUser all just call
     * saveBroadcaster.
     */
    public static void setBroadcaster(Broadcaster user) {
        saveBroadcaster(user);
    }

    public static void saveUser(Broadcaster user) {
        saveBroadcaster(user);
    }

    /**
     * getBroadcasterInfo, getUserInfo and getAccountManager return the same cached user as
     * getBroadcaster.
     */
    public static Broadcaster getBroadcasterInfo() {
        return broadcaster;
    }

    public static void setBroadcasterInfo(Broadcaster user) {
        saveBroadcaster(user);
    }

    public static Broadcaster getUserInfo() {
        return broadcaster;
    }

    public static Broadcaster getAccountManager() {
        return broadcaster;
    }

    public static void setCurrentUser(Broadcaster user) {
        saveBroadcaster(user);
    }

    /**
     * These instance getters read the cached user directly and require a signed-in user; with
     * none, broadcaster is null and they throw NullPointerException.
     */
    public String getUid() {
        return broadcaster.getUid();
    }

    public int getAuth() {
        return broadcaster.getAuth();
    }

    public int getIsValid() {
        return broadcaster.getIsValid();
    }

    public int getDeposit() {
        return broadcaster.getDeposit();
    }

    public long getTotalInpour() {
        return broadcaster.getTotalInpour();
    }

    public int getUserLevel() {
        return broadcaster.getLevel();
    }

    /**
     * Stores the chosen language index and applies its locale to the application's resources.
     */
    public void setLanguage(int index) {
        // The index is stored before getLocale runs, because getLocale reads it back from the
        // store.
        SharePreUtil.getInstance().putInt("language", index);
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(getLocale());
        // Changes the application's own resources; activities get the locale through
        // BaseActivity.attachBaseContext.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private Locale getLocale() {
        int index = SharePreUtil.getInstance().getIntOrZero("language");
        // An out-of-range index, negative ones included, falls back to the device locale; index 0,
        // for example, picks the first supported locale.
        return index >= 0 && index < ConstantUtil.supportedLocales.length ? ConstantUtil.supportedLocales[index] : Locale.getDefault();
    }

    /**
     * The language code sent in the request headers and used in the page links.
     */
    public String getLanguageCode() {
        return getLocale().getLanguage();
    }

    public boolean isArabic() {
        // True only when the chosen locale's language code is "ar".
        return "ar".equals(getLanguageCode());
    }

    public List<Gifts> getGifts2() {
        return gifts;
    }

    /**
     * Same list as getGifts2, without the element type.
     */
    public List getGifts() {
        return gifts;
    }

    /**
     * Loads the gift catalogue into the list that getGifts2 returns.
     */
    public void fetchGifts() {
        ApiService.buildHeaders().get(UrlUtils.giftsUrl, null, new ResponseCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject reply = new JSONObject(body);
                    // Only a reply with result 0 and a data field replaces the list; any other
                    // reply, a parse error or a failed request leaves the previous catalogue in
                    // place.
                    if (reply.optInt("result", -1) == 0 && reply.has("data")) {
                        List<Gifts> list = JsonUtil.fromJsonType(reply.get("data").toString(), new TypeToken<List<Gifts>>() {
                        }.getType());
                        if (list != null) {
                            // Clears and refills the same list object, so callers holding
                            // getGifts2's result see the new catalogue.
                            gifts.clear();
                            gifts.addAll(list);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void sendHeartbeat() {
        // The reply is ignored; nothing waits on this request.
        ApiService.buildHeaders().post(UrlUtils.heartbeatUrl, null, new ResponseCallback() {
        });
    }

    public void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Vibrates for 300 ms; does nothing when the vibrator service is unavailable.
            vibrator.vibrate(300);
        }
    }

    public SoundPlayer getSoundPlayer() {
        if (soundPlayer == null) {
            soundPlayer = new SoundPlayer(this);
        }
        return soundPlayer;
    }

    public List<HashMap<String, String>> getHistoryList() {
        return historyList;
    }

    /**
     * Returns the shared HttpProxyCacheServer, created on the first call with the given context.
     */
    public static HttpProxyCacheServer getImageLoader(Context context) {
        if (videoCache == null) {
            videoCache = new HttpProxyCacheServer(context);
        }
        return videoCache;
    }

    public synchronized void initWorkerThread() {
        // Synchronized and null-checked, so every activity shares the one worker thread made on
        // the first call.
        if (workerThread == null) {
            workerThread = new WorkerThread(getApplicationContext());
        }
    }

    public synchronized WorkerThread getWorkerThread() {
        return workerThread;
    }

    public CurrentUserSettings getVideoSettings() {
        return videoSettings;
    }
}
