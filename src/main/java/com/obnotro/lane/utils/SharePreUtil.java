/*
 * Wraps the private "config" SharedPreferences in a process-wide singleton with typed getters and
 * setters, the user id under "my_userid" and a logout cleanup. init must run before any other
 * method, since sp is assigned only there.
 */
package com.obnotro.lane.utils;

import android.content.Context;
import android.content.SharedPreferences;

/***
 * preference工具类
 */
public class SharePreUtil {

    private SharedPreferences sp;
    private static SharePreUtil sharePreUtil = new SharePreUtil();

    /**
     * The instance is created eagerly when the class loads, so this returns the same object on
     * every call.
     */
    public synchronized static SharePreUtil getInstance() {
        if (sharePreUtil == null) {
            sharePreUtil = new SharePreUtil();
        }
        return sharePreUtil;
    }

    public void init(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public String getUserId() {

        // MessageController builds own message ids from this same key.
        return getStringValue("my_userid");
    }

    public void setUserId(String userId) {
        putString("my_userid", userId);
    }

    /***
     * 添加整型值
     * @param key
     * @param value
     */
    public void putInt(String key, int value) {
        SharedPreferences.Editor e = sp.edit();
        e.putInt(key, value);
        // commit writes synchronously, so the value is on disk when the method returns.
        e.commit();
    }

    /***
     * 获取整型值，默认0
     * @param key
     * @return
     */
    public int getIntOrZero(String key) {
        // getIntOrZero falls back to 0 and getIntValue to -1, so callers must pick the default
        // they check for.
        return sp.getInt(key, 0);
    }

    public void putLong(String key, Long value) {
        SharedPreferences.Editor e = sp.edit();
        // A null Long throws on unboxing.
        e.putLong(key, value);
        e.commit();
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public boolean getBooleanOrTrue(String key) {
        return sp.getBoolean(key, true);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean(key, value);
        e.commit();
    }

    /***
     * 添加字符串字段
     *
     * @param key
     * @param value
     */
    public void putString(String key, String value) {
        SharedPreferences.Editor e = sp.edit();
        e.putString(key, value);
        e.commit();
    }

    /**
     * 获取字符串字段
     *
     * @param key
     * @return
     */
    public String getStringValue(String key) {
        // A missing key returns an empty string, never null.
        return sp.getString(key, "");
    }

    public int getIntValue(String key) {
        return sp.getInt(key, -1);
    }

    public long getLongValue(String key) {
        return sp.getLong(key, 0);
    }

    public int getIntWithDefault(String key, int fallback) {
        return sp.getInt(key, fallback);
    }


    /***
     * 删除字段
     *
     * @param key
     */
    public void remove(String key) {
        SharedPreferences.Editor e = sp.edit();
        e.remove(key);
        e.commit();
    }

    /**
     * 清除本地用户数据
     */
    public void clearUserData(){
        // Removes login tokens, the user id and per-user cached state in a single edit.
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("apikey");
        editor.remove("RTMtoken");
        editor.remove("RCtoken");
        editor.remove("my_userid");
        editor.remove("channel");
        editor.remove("joinKey");
        editor.remove("chat_record");
        editor.remove("order");
        editor.remove("request_gift_time");
        editor.remove("request_charge_time");
        // apply saves asynchronously, unlike the commit used by the single-key setters.
        editor.apply();
    }



}
