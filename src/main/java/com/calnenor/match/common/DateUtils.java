/*
 * Static helpers used across the app: date parsing, elapsed-time and relative-time text in Chinese
 * units, a star-sign lookup from a birthday, and Android chores such as toasts, popup placement,
 * network checks and version lookup. The date methods use the "yyyy-MM-dd HH:mm:ss" pattern.
 * formatRelativeTime parses through parseDate, and both read per-thread formatters held in two
 * ThreadLocals, while secondsSince builds a fresh formatter on each call.
 */
package com.calnenor.match.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * One row per month, indexed by month minus one; element 0 is the sign for days before that
     * month's cutoff, element 1 the sign from the cutoff day on.
     */
    static String[][] zodiacNames = new String[][]{
            {"摩羯座", "水瓶座"}, /*1-1~1-19摩羯座  1-20~~2-18水瓶座*/
            {"水瓶座", "双鱼座"}, /*双鱼座2-19~3-20*/
            {"双鱼座", "白羊座"}, /*白羊座如3-21~4-19*/
            {"白羊座", "金牛座"}, /*金牛座4-20~5-20*/
            {"金牛座", "双子座"}, /*双子座5-21~6-21*/
            {"双子座", "巨蟹座"}, /*巨蟹座6-22~7-22*/
            {"巨蟹座", "狮子座"}, /*狮子座7-23~8-22*/
            {"狮子座", "处女座"}, /*8-23~9-22处女座*/
            {"处女座", "天秤座"}, /*天秤座9-23~10-23*/
            {"天秤座", "天蝎座"}, /*10-24~11-22天蝎座*/
            {"天蝎座", "射手座"},  /*11-23~12-21射手座*/
            {"射手座", "摩羯座"} /*12-22~12-31摩羯座*/
    };
    /**
     * Cutoff day for each month, indexed like zodiacNames; a day equal to the cutoff already takes
     * the second name.
     */
    static int[] zodiacCutoffDays = new int[]{
            20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22
    };

    /**
     * Parses createdAt in local time to epoch seconds and subtracts validPeriod, which must be a
     * decimal integer; parsing with a ParsePosition returns null rather than throwing, so
     * createdAt must begin with a matching date-time.
     */
    public static long secondsSince(String createdAt, String validPeriod) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = dateFormat.parse(createdAt, new ParsePosition(0));
        return date.getTime() / 1000 - Long.parseLong(validPeriod);
    }

    /**
     * Splits seconds into days, hours, minutes and seconds, pads the last three to two digits and
     * drops a zero day part. Example: 90061 gives 1, 1, 1, 1, so 1天01小时01分钟01秒. Negative input
     * returns the zero text.
     */
    public static String formatDuration(long duration) {
        if (duration < 0) {
            return "00小时00分钟00秒";
        }
        int day = (int) (duration / (24 * 60 * 60));
        int hour = (int) ((duration % (24 * 60 * 60)) / (60 * 60));
        int minute = (int) ((duration % (60 * 60)) / (60));
        int second = (int) (duration % 60);
        String s = day == 0 ? "" : day + "天";
        s += hour < 10 ? "0" + hour + "小时" : hour + "小时";
        s += minute < 10 ? "0" + minute + "分钟" : minute + "分钟";
        s += second < 10 ? "0" + second + "秒" : second + "秒";
        return s;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * From API 24 the popup sits at screen x = distance and y = anchor bottom plus height; only
     * API 25 also shrinks its height to the space left below, e.g. a 1920 screen, anchor at 200,
     * 100 tall, height 0 leaves 1620. Older versions ignore both and drop down from the anchor.
     */
    public static void showPopup(PopupWindow popupWindow, View anchor, int distance, int height) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                WindowManager windowManager = (WindowManager) popupWindow.getContentView().getContext().getSystemService(Context.WINDOW_SERVICE);
                int screenHeight = windowManager.getDefaultDisplay().getHeight();
                popupWindow.setHeight(screenHeight - location[1] - anchor.getHeight() - height);
            }
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, distance, location[1] + anchor.getHeight() + height);
        } else {
            popupWindow.showAsDropDown(anchor);
        }
    }

    public static void logUrl(String s) {
        Log.e("url", "log==" + s);
    }

    /**
     * False for a null context or no active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }

        return false;
    }

    /**
     * Returns the empty string when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Takes month and day from the first ten characters, which must be yyyy-MM-dd. Example:
     * 1990-03-25 picks row 2 with cutoff 21, and since 25 ≥ 21 returns the second name.
     */
    public static String getZodiac(String birthday) {
        String result;
        String[] date = birthday.substring(0, 10).split("-");
        int cutoffDay = zodiacCutoffDays[Integer.parseInt(date[1]) - 1];
        String[] names = zodiacNames[Integer.parseInt(date[1]) - 1];
        if (Integer.parseInt(date[2]) >= cutoffDay) {
            result = names[1];
        } else {
            result = names[0];
        }
        return result;
    }

    //SimpleDateFormat非线程安全,每个线程各用一个实例
    private static final ThreadLocal<SimpleDateFormat> parser = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormatter();
        }

        protected SimpleDateFormat createFormatter() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };
    private static final ThreadLocal<SimpleDateFormat> formatter = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createFormatter();
        }

        protected SimpleDateFormat createFormatter() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    /**
     * The yyyy-MM-dd prefixes decide whether the date is today in local time; today gives whole
     * hours, or minutes under an hour. Otherwise d of 1 or 2 gives fixed words, 3 to 10 a day
     * count, over 10 the full timestamp, and a negative d returns the empty string.
     */
    public static String formatRelativeTime(String stringDate) {
        String relativeTime = "";
        Date date = parseDate(stringDate);
        if (date == null) {
            return "Unknown";
        }

        Calendar calendar = Calendar.getInstance();
        String todayTime = formatter.get().format(calendar.getTime()).substring(0, 10);
        String dateTime = formatter.get().format(date).substring(0, 10);
        if (todayTime.equals(dateTime)) {
            int h = (int) ((calendar.getTimeInMillis() - date.getTime()) / 3600000);
            if (h == 0) {
                long m = (calendar.getTimeInMillis() - date.getTime()) / 60000;
                // Clamped so anything under a minute old, or slightly ahead of now, reads as 1
                // minute.
                long mins = Math.max(m, 1);
                relativeTime = mins + "分钟前";
            } else {
                relativeTime = h + "小时前";
            }
        } else {
            // Counts local day boundaries crossed by dividing local-time millis by whole days. Example:
            // 23:59 to 00:01 gives d=1 even though only 2 minutes passed.
            int d = (int) ((calendar.getTimeInMillis() + calendar.getTimeZone().getOffset(calendar.getTimeInMillis())) / (24 * 3600000)
                    - (date.getTime() + calendar.getTimeZone().getOffset(date.getTime())) / (24 * 3600000));
            // Prefixes differ but the day count is zero, so the same-day hour and minute wording
            // is used.
            if (d == 0) {
                int h = (int) ((calendar.getTimeInMillis() - date.getTime()) / 3600000);
                if (h == 0) {
                    long m = (calendar.getTimeInMillis() - date.getTime()) / 60000;
                    long mins = Math.max(m, 1);
                    relativeTime = mins + "分钟前";
                } else {
                    relativeTime = h + "小时前";
                }
            } else if (d == 1) {
                relativeTime = "昨天";
            } else if (d == 2) {
                relativeTime = "前天";
            } else if (d > 2 && d <= 10) {
                relativeTime = d + "天前";
            } else if (d > 10) {
                relativeTime = formatter.get().format(date);
            }
        }
        return relativeTime;
    }

    /**
     * Returns null instead of throwing on unparseable text, which formatRelativeTime turns into
     * "Unknown".
     */
    public static Date parseDate(String stringDate) {
        Date date;
        try {
            date = parser.get().parse(stringDate);
        } catch (ParseException e) {
            date = null;
        }
        return date;
    }
}
