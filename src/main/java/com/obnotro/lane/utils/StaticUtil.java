/*
 * Holds storage paths under the external storage root and static helpers that format durations,
 * dates and message times, compute ages and random numbers, encode PNG bytes and build JSON from
 * Params lists. The path fields are computed once when the class loads; cachedPath and cachedName
 * are plain mutable statics.
 */
package com.obnotro.lane.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import com.obnotro.lane.R;
import com.obnotro.lane.base.MyApplication;
import com.obnotro.lane.entity.Params;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软件变量保存类
 *
 */
public class StaticUtil {
    public static String rootDir = Environment.getExternalStorageDirectory().getPath() + "/LANE";
    /**
     * These are computed once from rootDir at class load, so assigning rootDir later does not
     * change them.
     */
    public static final String avatarDir = rootDir + "/avatar";
    public static final String videoDir = rootDir + "/video";
    public static final String chatDir = rootDir + "/chat";
    public static final String giftDir = rootDir + "/gift";
    public static final String crashDir = rootDir +"/crash";
    public static final String disconnectDir = rootDir + "/disconnect";
    public static String externalStorageDir = Environment.getExternalStorageDirectory().getPath();

    public static String videoFilePath(String name) {
        return videoDir + "/" + name;
    }

    public static String getImagePath(String name) {
        return avatarDir + "/" + name;
    }

    public static String formatSeconds(int time) {
        // 3725 seconds gives hour 1, minute 2, second 5, which format as "01:02:05". Hours of 100
        // or more print in full.
        int hour = time / 3600;
        int minute = time / 60 % 60;
        int second = time % 60;
        return (hour == 0 ? "00" : hour <= 9 ? "0" + hour : "" + hour)
                + ":" + (minute == 0 ? "00" : minute <= 9 ? "0" + minute : "" + minute)
                + ":" + (second == 0 ? "00" : second <= 9 ? "0" + second : "" + second);
    }

    public static void stopSoundEffect(int soundId){
        MyApplication.getInstance().setLanguage(soundId);
    }

    public static int getMonth(long time) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        return date.get(Calendar.MONTH);
    }

    public static int getYear(long time) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        return date.get(Calendar.YEAR);
    }

    public static int getDayOfMonth(long time) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        return date.get(Calendar.DAY_OF_MONTH);
    }

    /***
     * 按给定格式返回日期
     *
     * @param format
     * @param time
     * @return
     */
    public static String formatDate(SimpleDateFormat format, long time) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        return format.format(date.getTime());
    }

    public static int getAge(long time) {
        // The age is the difference in years, taken one lower while this year's birthday is still
        // ahead.
        int year = getYear(time);
        Calendar date = Calendar.getInstance();
        Calendar birthday = Calendar.getInstance();
        birthday.setTimeInMillis(time);
        birthday.set(Calendar.YEAR, date.get(Calendar.YEAR));
        // One year less while this year's birthday is still to come.
        return date.get(Calendar.YEAR) - year - (birthday.after(date) ? 1 : 0);
    }

    public static String getCurrentDateString() {
        Date date = new Date();
        // Uses the deprecated Date getters: years since 1900, a zero-based month and the weekday
        // (0 for Sunday).
        return date.getYear() + "-" + date.getMonth() + "-" + date.getDay();
    }

    public static boolean isRecent(Context context, long time) {
        // True only for time strictly between 0 and 1209600000; the context is not read.
        if (time < 1209600000 && time > 0)
            return true;
        return false;
    }

    public static String getGenderLabel(Context context, int gender) {
        // 1 is male, 0 is female, and any other value is uncategorized.
        if (gender == 1)
            return context.getString(R.string.label_male);
        else if (gender == 0)
            return context.getString(R.string.label_female);
        return context.getString(R.string.label_uncategorized);
    }

    public static void showToast(Context context, String toast) {
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * 格式化成 分钟
     *
     * @param time
     * @return
     */
    public static String formatMinutes(int time) {
        // The input is minutes: 125 gives "02:05:00", with seconds always "00".
        int hour = time / 60;
        int minute = time % 60;
        String timeStr = (hour == 0 ? "00" : hour <= 9 ? "0" + hour : "" + hour)
                + ":" + (minute == 0 ? "00" : minute <= 9 ? "0" + minute : "" + minute)
                + ":00";
        Logger.logInfo("broad", "----->>>" + timeStr);
        return timeStr;
    }

    public static boolean isWithinOneMinute(long time1, long time2) {
        // Inclusive: a difference of exactly 60000 ms counts.
        return Math.abs(time1 - time2) <= (1000 * 60);
    }

    public static String formatElapsedTime(Context context, long time) {
        // Anything under ten minutes returns "-1", so the minute branch only handles 10 to 59
        // minutes: 1,500,000 ms gives 25 plus the minute label.
        if (time < 10 * 60 * 1000) {
            return "-1";

        } else if (time >= 60 * 1000 && time < 60 * 60 * 1000) {
            long minute = time / (60 * 1000);
            return minute + context.getResources().getString(R.string.time_minute);
        } else if (time >= 60 * 60 * 1000 && time < 24 * 60 * 60 * 1000) {
            long hour = time / (60 * 60 * 1000);
            return hour + context.getResources().getString(R.string.time_hour);
        } else if (time >= 24 * 60 * 60 * 1000) {
            long day = time / (24 * 60 * 60 * 1000);
            return day + context.getResources().getString(R.string.time_day);
        }
        // Reached only for negative times, which already returned "-1", so in practice this empty
        // string is not returned.
        return "";
    }

    public static String formatMessageTime(Context context, long msTime) {
        String timeString = "";
        Calendar msDate = Calendar.getInstance();
        msDate.setTimeInMillis(msTime);
        Date msgTime = msDate.getTime();
        int msgYear = msDate.get(Calendar.YEAR);
        int msgMonth = msDate.get(Calendar.MONTH);


        int msgDay = msDate.get(Calendar.DAY_OF_MONTH);
        int msgHour = msDate.get(Calendar.HOUR_OF_DAY);
        int msgMinute = msDate.get(Calendar.MINUTE);

        Calendar now = Calendar.getInstance();

        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int nowDay = now.get(Calendar.DAY_OF_MONTH);
        int nowHour = now.get(Calendar.HOUR);
        int nowMinute = now.get(Calendar.MINUTE);
        String min = "" + msgMinute;
        if (msgMinute < 10) {
            min = "0" + min;
        }
        // Today gives a morning or afternoon label plus time. Yesterday is matched only within the
        // same month, so the previous month's last day falls to the date branch. Anything else
        // gets "MM-dd" followed directly by the label.
        if (nowYear == msgYear && nowMonth == msgMonth && nowDay == msgDay) {
            if (msgHour >= 12) {
                // Calendar.HOUR is 0 to 11, so 12:05 shows as "0:05" after the afternoon label.
                timeString = context.getString(R.string.label_afternoon) + " " + msDate.get(Calendar.HOUR) + ":" + min;
            } else {
                timeString = context.getString(R.string.label_morning) + " " + msDate.get(Calendar.HOUR) + ":" + min;
            }
        } else if (nowYear == msgYear && nowMonth == msgMonth && (nowDay - msgDay) == 1) {
            if (msgHour >= 12) {
                timeString = context.getString(R.string.yesterday_afternoon) + " " + msDate.get(Calendar.HOUR) + ":" + min;
            } else {
                timeString = context.getString(R.string.yesterday_morning) + " " + msDate.get(Calendar.HOUR) + ":" + min;
            }
        } else {
            timeString = formatDate(new SimpleDateFormat("MM-dd"), msTime);
            if (msgHour >= 12) {
                timeString += context.getString(R.string.label_afternoon) + " " + msDate.get(Calendar.HOUR) + ":" + min;
            } else {
                timeString += context.getString(R.string.label_morning) + " " + msDate.get(Calendar.HOUR) + ":" + min;
            }
        }
        return timeString;
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        byte[] bitmapBytes;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        bitmapBytes = outputStream.toByteArray();
        return bitmapBytes;
    }

    /**
     * 生成 [minIndex,maxIndex] 范围内的随机数
     *
     * @param maxIndex
     * @param minIndex
     * @return
     */
    public static int randomInRange(int maxIndex, int minIndex) {

        Random rand = new Random();
        // With maxIndex 10 and minIndex 5, nextInt gives 0 to 9, the modulo 6 maps that to 0 to 5,
        // and adding 5 gives 5 to 10. maxIndex must be positive, or nextInt throws.
        int random = rand.nextInt(maxIndex);
        random = (random % (maxIndex - minIndex + 1)) + minIndex;
        return random;
    }

    public static String formatTime(String type, Long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(type);
        String date = simpleDateFormat.format(new Date(time));
        return date;
    }

    public static String paramsToJson(List<Params> list) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (Params p : list) {
                // A later entry with the same key replaces the earlier one. On a JSONException the
                // loop stops, and the entries already put are kept.
                jsonObject.put(p.getKey(), p.getValues());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String driveIdPath="/system_android_ds_drveid";
    /**
     * 缓存存储路径
     */
    public  static String  cachedPath="";
    /**
     * 缓存名字
     */
    public static String cachedName="";
}
