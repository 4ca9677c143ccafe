/*
 * Date conversion and formatting helpers that mix three time bases. Some methods use fixed GMT+8
 * calendars, some use the device's default zone, and some use millisecond values shifted by the
 * device's UTC offset so that default-zone calendars read GMT+8 wall time. formatDate formats in
 * the device zone and formatDateGmt8 in GMT+8; both log and return null when the pattern is empty.
 * Month arithmetic goes through gmt8Calendar, while getYear, getMonth, startOfDay, firstDayOfMonth
 * and getMonthEndDate read the default zone, so values must be paired by base, as with
 * parseDateTime and getMonth.
 */
package com.teldalix.daokoudai.date;

import android.text.TextUtils;
import android.text.format.Time;

import com.teldalix.daokoudai.control.app.AppRoot;
import com.teldalix.daokoudai.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    public static final String TAG = "b";

    /**
     * Uses the device's default zone and locale. An empty or null fmt is logged and gives null,
     * but a non-empty malformed pattern makes SimpleDateFormat throw IllegalArgumentException,
     * which this catch does not cover.
     */
    public static String formatDate(long l, String fmt) {
        String result = null;
        try {
            String dateText = String.valueOf(l);
            if (TextUtils.isEmpty(dateText)) {
                throw new NullPointerException("dateText不能为空");
            }
            if (TextUtils.isEmpty(fmt)) {
                throw new NullPointerException("fmt不能为空");
            }
            SimpleDateFormat df = new SimpleDateFormat(fmt);
            result = df.format(new Date(l));
        } catch (NullPointerException e) {
            Logger.logError(AppRoot.getAppContext(),TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * 格式化日期
     */
    public static String formatDateGmt8(long l, String fmt) {
        String result = null;
        try {
            String dateText = String.valueOf(l);
            if (TextUtils.isEmpty(dateText)) {
                throw new NullPointerException("dateText不能为空");
            }
            if (TextUtils.isEmpty(fmt)) {
                throw new NullPointerException("fmt不能为空");
            }
            SimpleDateFormat df = new SimpleDateFormat(fmt);
            // The formatter and the calendar are both fixed to GMT+8, so the output does not
            // depend on the device zone. On a UTC device, 16:00 formats as 00:00 of the next day.
            df.setTimeZone(TimeZone.getTimeZone("GMT+8"));

            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
            cal.setTime(new Date(l));
            result = df.format(cal.getTime());
        } catch (NullPointerException e) {
            Logger.logError(AppRoot.getAppContext(),TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * 获取当前时间的毫秒数.
     */
    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 转换到 UTC 時間毫秒數;
     *
     * @param millis 当地時間毫秒數
     * @return UTC 時間毫秒數
     */
    public static long toUtcMillis(long millis) {
        Time time = toTime(millis);
        // Time.set reads millis in the device zone, and gmtoff is that zone's offset in seconds
        // east of UTC. On a GMT+8 device the result is 28 800 000 ms earlier; on a UTC device it
        // is unchanged.
        return millis - time.gmtoff * 1000L;
    }

    public static Time toTime(long millis) {
        Time time = new Time();
        time.set(millis);
        return time;
    }

    /**
     * 獲取指定毫秒數的年.
     *
     * @return 年
     */
    public static int getYear(long millis) {
        // Negative input returns 0 instead of a year before 1970. Otherwise the year is read in
        // the device zone.
        if (millis < 0) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.YEAR);

    }

    /**
     * 獲得次日凌晨零點的時間戳
     */
    public static long getNextDayStart(long millis) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        cal.setTime(new Date(millis));
        // The day is added before the time fields are zeroed, so the calendar rolls over month and
        // year ends. The last day of a month yields midnight on the first of the next month.
        cal.add(Calendar.DAY_OF_MONTH, 1); // 加1天
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * 取当前日期的年.
     */
    public static int getCurrentYear() {
        long todayStartMillis = getTodayStartMillis();
        return getYear(todayStartMillis);
    }

    /**
     * 將日期轉為 GMT+8 時間戳.
     */
    public static long toGmt8Millis(long millis) {
        long utcMillis = toUtcMillis(millis);
        // The net effect is millis minus the device offset plus eight hours. The value is
        // unchanged on a GMT+8 device and eight hours later on a UTC device, so default-zone
        // calendars read it as GMT+8 wall time.
        return utcMillis + 8 * 60 * 60 * 1000L;
    }

    /**
     * 取得 GMT+8 日曆的當前時間戳.
     *
     * @return GMT + 8
     */
    public static long getNowGmt8Millis() {
        // The zone only affects calendar fields; getTimeInMillis still returns the current
        // instant, the same value as currentMillis.
        return Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).getTimeInMillis();
    }

    /**
     * 获取日期当天零点整.
     *
     * @param date 某天
     * @return 某天零点
     */
    public static Date startOfDay(Date date) {
        Calendar cal = Calendar.getInstance();
        if (date == null) {
            // Calendar months are zero-based, so month 1 here is February. The time fields still
            // come from now and are zeroed below.
            cal.set(1970, 1, 1);
        } else {
            cal.setTime(date);
        }
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }

    /**
     * 获取当前时间转为 GMT+8 后的毫秒数.
     */
    public static long getTodayStartMillis() {
        // Returns the current time shifted by toGmt8Millis, not a midnight value. getCurrentYear
        // and DateStrings.todayMonthDay read it with default-zone calendars to get GMT+8 fields.
        return toGmt8Millis(System.currentTimeMillis());
    }

    /**
     * 获取某天所在月的第一天
     */
    public static Date firstDayOfMonth(Date date) {
        // Normalising to midnight first makes the result midnight on day 1 in the device zone. A
        // null date goes through startOfDay's fallback.
        date = startOfDay(date);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return cal.getTime();
    }

    /**
     * 獲得次日 23:59:59.999 的時間戳.
     */
    public static long getDayEnd(long millis) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        cal.setTime(new Date(millis));
        // The day is advanced before the fields are set. The result is the last millisecond of the
        // day after millis in GMT+8, which is one day minus one millisecond after
        // getNextDayStart(millis).
        cal.add(Calendar.DAY_OF_MONTH, 1); // 加1天
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        return cal.getTimeInMillis();
    }

    //例：1999-04-15 15:33:55
    public static String formatDateTime(long millis) {
        // Delegates to DateStrings, which calls back into formatDateGmt8, so the output is in
        // GMT+8.
        return DateStrings.formatDateTime(millis);
    }

    //例：1999-04-15
    public static String formatDateIso(long millis) {
        return DateStrings.formatDate(millis);
    }

    //例：1999.04.15
    public static String formatDateDot(long millis) {
        return formatDateGmt8(millis, "yyyy.MM.dd");
    }

    /**
     * 今天的日期, 例：1999-04-15
     */
    public static String getTodayDate() {
        return formatDateGmt8(getNowGmt8Millis(), "yyyy-MM-dd");
    }

    /**
     * 解析以 yyyy-MM-dd 开头的日期(后面的时间部分被忽略), 取本机时区当天零点, 调用方再用本机时区的
     * SimpleDateFormat 写回同一天; 无法解析时返回 0
     */
    public static long parseDateTime(String date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // parse reads only the leading yyyy-MM-dd and ignores any trailing text, so a full
            // date-time string yields local midnight of that day. Null, empty or malformed input
            // is caught and returns 0.
            return df.parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private static Calendar gmt8Calendar(long millis) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        cal.setTimeInMillis(millis);
        return cal;
    }

    /**
     * parseDateTime 所得日期的月份, 1 到 12
     */
    public static int getMonth(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        // Calendar.MONTH is zero-based, hence the +1. The default zone keeps this consistent with
        // parseDateTime's local midnight.
        return cal.get(Calendar.MONTH) + 1;
    }

    public static int getDayOfMonth(long millis) {
        return gmt8Calendar(millis).get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 往前推 months 个月后的月份(1 到 12), 例：5 月往前推 6 个月是 11
     */
    public static int getMonthWithOffset(long millis, int months) {
        Calendar cal = gmt8Calendar(millis);
        // A negative months value moves forward in time. With months 1, a time in January gives
        // 12.
        cal.add(Calendar.MONTH, -months);
        return cal.get(Calendar.MONTH) + 1;
    }

    /**
     * 往前推 months 个月后的年份
     */
    public static int getYearMinusMonths(long millis, int months) {
        Calendar cal = gmt8Calendar(millis);
        // With months 1, a time in January gives the previous year, because the calendar rolls the
        // year back when the month underflows.
        cal.add(Calendar.MONTH, -months);
        return cal.get(Calendar.YEAR);
    }

    /**
     * 两个时间之间相差的月数, 只看年月, 例：1 月 31 日到 2 月 1 日是 1
     */
    public static int monthsBetween(long start, long end) {
        Calendar s = gmt8Calendar(start);
        Calendar e = gmt8Calendar(end);
        // Day and time are ignored, and the result is negative when end precedes start. November
        // to February of the next year gives 1 × 12 + 1 − 10 = 3.
        return (e.get(Calendar.YEAR) - s.get(Calendar.YEAR)) * 12 + e.get(Calendar.MONTH) - s.get(Calendar.MONTH);
    }

    /**
     * 往前推 months 个月那个月的第一天, withTime 时带 " 00:00:00", 例：1999-04-01
     */
    public static String getMonthStartString(long millis, int months, boolean withTime) {
        Calendar cal = gmt8Calendar(millis);
        cal.add(Calendar.MONTH, -months);
        // Subtracting months may clamp the day, for example the 31st moving into a 30-day month.
        // Setting day 1 afterwards makes that clamp irrelevant.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // In the withTime pattern the digits and colons are literal text, so the time always
        // prints as 00:00:00 whatever the calendar's time is.
        return formatDateGmt8(cal.getTimeInMillis(), withTime ? "yyyy-MM-dd 00:00:00" : "yyyy-MM-dd");
    }

    /**
     * parseDateTime 所得日期所在月的最后一天, 例：1999-04-30
     */
    public static String getMonthEndDate(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        // getActualMaximum follows month length and leap years, giving 29 for February in a leap
        // year. Both the calendar and formatDate use the device zone, matching parseDateTime.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return formatDate(cal.getTimeInMillis(), "yyyy-MM-dd");
    }
}
