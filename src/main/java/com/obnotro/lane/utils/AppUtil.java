/*
 * Gathers facts about this install and device behind a lazily created singleton bound to the
 * application context. Screen size is read once when the singleton is made, so it does not follow
 * later rotation or display changes. Version name and code come from the package info, the version
 * tag from application meta-data, and getAppInfo joins them with build facts into one descriptive
 * string. getDeviceId prefers the system Android id and falls back to a random UUID kept in
 * preferences.
 */
package com.obnotro.lane.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.obnotro.lane.base.MyApplication;

import java.util.List;
import java.util.UUID;

/**
 * Screen size, version and device facts of this install.
 */
public class AppUtil {

    private static AppUtil instance;
    /**
     * Pixel sizes captured at construction; a portrait 1080 by 2340 display gives 1080 and 2340
     * and keeps them even after rotation.
     */
    public int screenWidth;
    public int screenHeight;
    private final Context context;

    private AppUtil(Context context) {
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static synchronized AppUtil getInstance() {
        if (instance == null) {
            // The application context is used so the singleton holds no activity.
            instance = new AppUtil(MyApplication.getInstance().getApplicationContext());
        }
        return instance;
    }

    /**
     * Null only when the package lookup fails; callers map that to "" or 0.
     */
    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The string meta-data of the application under this name, or "".
     */
    public String getVersionTag(String metaName) {
        try {
            // GET_META_DATA must be passed, otherwise metaData is not filled in.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(metaName) != null) {
                // String.valueOf turns a numeric or boolean meta-data value into its text, so an
                // integer 12 comes back as "12".
                return String.valueOf(info.metaData.get(metaName));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The user agent sent with requests: app name and version, system and device.
     */
    public String getAppInfo() {
        // Shape: "packagename/versionname (Android release; manufacturer model)", with an empty
        // version name when the package info is missing.
        return context.getPackageName() + "/" + getVersionName() + " (Android " + Build.VERSION.RELEASE + "; "
                + Build.MANUFACTURER + " " + Build.MODEL + ")";
    }

    /**
     * The system's id of this device, or an id made once for this install when the system has none.
     */
    public String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty system id falls back to a UUID made once and stored under "device_id",
        // so it stays the same until the app's data is cleared.
        if (TextUtils.isEmpty(id)) {
            id = SharePreUtil.getInstance().getStringValue("device_id");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                SharePreUtil.getInstance().putString("device_id", id);
            }
        }
        return id;
    }

    /**
     * Uses the passed context, not the singleton's; NameNotFoundException means the package is
     * absent.
     */
    public boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns true when this process is missing from the list or not at foreground importance, so
     * an unknown state counts as background.
     */
    public boolean isAppInBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }
}
