/*
 * Formats and computes date strings with SimpleDateFormat in the default locale and time zone.
 * Most methods build a fresh formatter on each call. formatDate instead stores its formatter in
 * the shared static sdf field, and GetDateTimeNow and GetDateTimeNowFormat route the current time
 * through it. The relative-day helpers subtract whole 24-hour spans from the current time, and
 * formatSecond turns a count of seconds into a zero-padded hours:minutes:seconds string.
 */
package com.obnotro.chatroom.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static String maxDate = "2030-1-1 00:00";

    public static String minDate = "1960-1-1 00:00";

    public static String dateFomat = "yyyyMMdd";

    public static String fielDate = "yyyyMMdd_HHmmss_SSS";

    public static String dateFomatEn = "yyyy/MM/dd";

    /**
     * Reassigned on every formatDate call; no other method reads it.
     */
    private static SimpleDateFormat sdf;

    /**
     * 格式化日期
     *
     * @param date
     * @param dateFormat 日期格式
     */
    public static String DateFormat(Date date, String dateFormat) {
        return new SimpleDateFormat(dateFormat, Locale.getDefault()).format(date);
    }

    /**
     * 格式化日期 当天的日期显示 H:mm  否则显示 M-d H:mm
     *
     * @param date
     */
    public static String DateFormat2(Date date) {
        // Picks H:mm only when the year, month and day-of-month all match now. So a time today at
        // 9:05 shows as 9:05, while any other day, even the same day last month, shows as for
        // example 3-14 9:05. A null date throws inside the try and returns an empty string.
        try {
            String dateFormat = "M-d H:mm";
            Date date2 = new Date();
            int datetype = 2;
            if (date2.getYear() == date.getYear() && date2.getMonth() == date.getMonth()) {
                if (date2.getDate() == date.getDate()) {
                    datetype = 0;
                } else {
                    datetype = 1;
                }
            }
            if (datetype < 1) {
                dateFormat = "H:mm";
            } else if (datetype == 1) {
                dateFormat = "M-d H:mm";
            } else {
                dateFormat = "M-d H:mm";
            }
            return DateFormat(date, dateFormat);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * 格式化日期 当天的日期显示  H:mm  不是当天的显示 M-d H:mm
     *
     * @param time 毫秒
     */
    public static String DateFormat3(long time) {
        return DateFormat2(new Date(time));
    }

    /**
     * 获取相对于今天的某天
     */
    public static String GetDateDayValue(int nowday) {
        // Shifts now back by nowday × 86,400,000 ms, so 1 gives yesterday and -1 gives tomorrow.
        // The yyyy-MM-dd pattern drops the time, and a literal 00:00 suffix is added in its place.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date((new Date().getTime() - 24L * 60L * nowday * 60L * 1000L))) + " 00:00";
    }

    /**
     * 获取相对于今天的某天
     */
    public static String GetDateDayValue2(int nowday) {
        // Uses the same shift as GetDateDayValue but returns compact yyyyMMdd with no time part;
        // for example, nowday 0 gives today's date as eight digits.
        return new SimpleDateFormat(dateFomat, Locale.getDefault()).format(new Date((new Date().getTime() - 24L * 60L * nowday * 60L * 1000L)));
    }

    /**
     * 获取明天
     */
    public static String GetDateMaxNow() {
        return GetDateDayValue(-1);

    }

    public static String GetDateNow() {
        return GetDateDayValue(0);
    }

    public static String GetDateTimeNow() {
        return GetDateTimeNowFormat("yyyy-MM-dd HH:mm:ss");
    }


    public static String GetDateTimeNowFormat(String format) {
        return formatDate(GetDateTimeNowlong(), format);
    }

    /**
     * 格式化日期，毫秒转时间
     */
    public static String formatDate(long data, String format) {
        sdf = new SimpleDateFormat(format, Locale.getDefault());
        Date date = new Date(data);
        return sdf.format(date);
    }

    /**
     * 获取当前系统日期时间
     */
    public static long GetDateTimeNowlong() {
        return System.currentTimeMillis();

    }


    /**
     * 获取当前日期的上一月的第一天
     */
    public static String GetLastMonth() {
        // The month minus one relies on Date normalizing out-of-range months, so in January the -1
        // month rolls back to December of the previous year.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(new Date().getYear(), (new Date().getMonth() - 1), 1)) + " 00:00";
    }

    public static Long StringToLong(String dateStr) {
        // Parses in the default time zone, so the result is that date's local midnight in epoch
        // milliseconds. Text after the date is ignored by parse.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing failed, date is still null here and so is the result.
        return date == null ? null : date.getTime();
    }


    /**
     * 格式化策划要求的时间:
     * 传入秒数，返回格式为  时:分:秒
     * 不足两位前面要补零  （2---->02）
     *
     * @param duration 间隔时长，传入秒数
     * @return 时:分:秒  格式
     */
    public static String formatSecond(int duration) {
        String s = "";
        // Example: 3725 seconds gives hour 1, minute 62 - 60 = 2 and second 3725 - 120 - 3600 = 5,
        // so the result is 01:02:05. Hours of 100 or more print all their digits.
        Integer hour = duration / 3600;
        Integer minute = duration / 60 - hour * 60;
        Integer second = duration - minute * 60 - hour * 60 * 60;
        if (hour < 10) {
            s += ("0" + hour + ":");
        } else {
            s += (hour + ":");
        }
        if (minute < 10) {
            s += ("0" + minute + ":");
        } else {
            s += (minute + ":");
        }
        if (second < 10) {
            s += "0" + second;
        } else {
            s += second;
        }
        return s;
    }

}
