/*
 * Builds display strings and simple date comparisons, mostly by calling DateUtils with a fixed
 * pattern in GMT+8. It also returns year lists labelled with 年 and month lists labelled with 月.
 */
package com.teldalix.daokoudai.date;

import java.util.ArrayList;

public class DateStrings {
    //例：0625
    public static String todayMonthDay() {
        // getTodayStartMillis shifts the current instant by the gap between the device zone and
        // GMT+8, and formatDate reads it in the device zone. The result is therefore the GMT+8
        // month and day: on a UTC device, 20:00 becomes 04:00 of the next day before formatting.
        return DateUtils.formatDate(DateUtils.getTodayStartMillis(), "MMdd");
    }

    //例：1999-04-15 15:33:55
    public static String formatDateTime(long dateMillis) {
        return DateUtils.formatDateGmt8(dateMillis, "yyyy-MM-dd HH:mm:ss");
    }

    //例：1999-04-15 15:33
    public static String formatDateMinute(long dateMillis) {
        return DateUtils.formatDateGmt8(dateMillis, "yyyy-MM-dd HH:mm");
    }

    //例：1999-04-15
    public static String formatDate(long dateMillis) {
        return DateUtils.formatDateGmt8(dateMillis, "yyyy-MM-dd");
    }

    public static ArrayList<String> getYearPair() {
        ArrayList<String> yearPair = new ArrayList<>();
        int currentYear = DateUtils.getCurrentYear();
        yearPair.add(currentYear + "年");
        yearPair.add((currentYear + 1) + "年");
        return yearPair;
    }

    //例：15:01
    public static String formatHourMinute(long timeMillis) {
        return DateUtils.formatDateGmt8(timeMillis, "HH:mm");
    }

    public static boolean isOnOrBeforeDay(long millis, long dayMillis) {
        // getDayEnd adds a day first, so this is true up to 23:59:59.999 GMT+8 of the day after
        // dayMillis's day.
        long dayEnd = DateUtils.getDayEnd(dayMillis);
        return millis <= dayEnd;
    }

    public static boolean isBeforeNextDay(long millis, long dayMillis) {
        long nextDayStart = DateUtils.getNextDayStart(dayMillis);
        // True for any time before the GMT+8 midnight that ends dayMillis's day, so every earlier
        // time qualifies.
        return millis < nextDayStart;
    }

    public static ArrayList<String> getYearList() {
        ArrayList<String> yearList = new ArrayList<>();
        int currentYear = DateUtils.getCurrentYear();
        // The loop includes next year, so with current year Y the list holds Y − 2012 labels.
        for (int i = 2014; i <= (currentYear + 1); i++) {
            yearList.add(i + "年");
        }
        return yearList;
    }

    /**
     * 自 2014 年起迄今所有的年份.
     */
    public static ArrayList<String> getYearsUntilNow() {
        ArrayList<String> yearList = new ArrayList<>();
        int currentYear = DateUtils.getCurrentYear();
        // The loop stops at the current year, giving Y − 2013 labels. The list is empty when
        // getCurrentYear yields a year before 2014.
        for (int i = 2014; i < (currentYear + 1); i++) {
            yearList.add(i + "年");
        }
        return yearList;
    }

    public static boolean isWithinHour(long targetMillis, long nowMillis) {
        // Only an upper bound is checked, so any past target also counts as within the hour.
        return targetMillis < (nowMillis + 60 * 60 * 1000L);
    }

    public static String describeTimeAgo(long nowMillis, long thenMillis) {
        // Each branch truncates by integer division: 90 000 ms gives 1分钟前 and 47 hours gives 1天前.
        // A thenMillis later than nowMillis makes the difference negative, which falls into the
        // first branch as a negative seconds count.
        long milliSecondAgo = nowMillis - thenMillis;
        if (milliSecondAgo < 60 * 1000L) {
            return milliSecondAgo / 1000L + "秒前";
        } else if (milliSecondAgo < 60 * 60 * 1000L) {
            return milliSecondAgo / (60 * 1000L) + "分钟前";
        } else if (milliSecondAgo < 24 * 60 * 60 * 1000L) {
            return milliSecondAgo / (60 * 60 * 1000L) + "小时前";
        } else {
            return milliSecondAgo / (24 * 60 * 60 * 1000L) + "天前";
        }
    }


    public static ArrayList<String> getMonthList() {
        ArrayList<String> monthList = new ArrayList<>();
        monthList.add("01月");
        monthList.add("02月");
        monthList.add("03月");
        monthList.add("04月");
        monthList.add("05月");
        monthList.add("06月");
        monthList.add("07月");
        monthList.add("08月");
        monthList.add("09月");
        monthList.add("10月");
        monthList.add("11月");
        monthList.add("12月");
        return monthList;
    }

}
