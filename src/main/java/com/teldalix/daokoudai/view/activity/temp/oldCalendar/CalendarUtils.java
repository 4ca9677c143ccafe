/*
 * Static date helpers on java.util.Calendar in the default time zone: today's day, year and month,
 * month lengths with leap years, and the weekday of a month's 1st, which the calendar view uses to
 * lay out its grid.
 */
package com.teldalix.daokoudai.view.activity.temp.oldCalendar;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarUtils {
  static {
    String[] weekNames = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
  }

  /**
   * @return 今天是这个月的第几天
   */
  public static int getTodayDay() {
    Calendar cal = Calendar.getInstance();
    return cal.get(Calendar.DAY_OF_MONTH);
  }

  /**
   * 根据年 月 获取对应的月份 天数
   *
   * @param year  年份
   * @param month 月份
   * @return 天数
   */
  public static int getDaysInMonth(int year, int month) {
    //若为12月或者1月比对应月份
    if (month > 12) {
      // Months wrap as in CalendarDate, so month 0 means December of the previous year, which
      // buildMonth relies on for the month before January.
      month = 1;
      year++;
    } else if (month < 1) {
      month = 12;
      year--;
    }
    int[] arr = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

      int days = 0;

    // A year divisible by 100 but not by 400 keeps 28 days in February.
    if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
      arr[1] = 29; // 闰年2月份29天
    }
    try {
      // Months are 1-based here; an index outside the table is caught and 0 is returned.
      days = arr[month - 1];
    } catch (Exception e) {
      e.getStackTrace();
    }

    return days;

  }

  //获得当前年份
  public static int getCurrentYear() {
    return Calendar.getInstance().get(Calendar.YEAR);
  }

  // 传入年份和月份，获得对应的日期
  @SuppressLint("SimpleDateFormat")
  public static Date toDate(int year, int month) {
    // Builds a zero-padded yyyy-MM-01 string; a parse failure returns null.
    String dateStr = year + "-" + (month > 9 ? month : ("0" + month)) + "-01";

    Date date = null;
    try {
      date = new SimpleDateFormat("yyyy-MM-dd").parse(dateStr);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return date;
  }

  /*
     获取这个月一号是星期几（周日为0）
   */
  public static int getFirstWeekday(int year, int month) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(toDate(year, month));
    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives a Sunday-first
    // column from 0 to 6.
    int res = cal.get(Calendar.DAY_OF_WEEK) - 1;
    return res < 0 ? 0 : res;
  }

  /*返回几月份
     */
  public static int getCurrentMonth() {
    // Calendar.MONTH is 0-based, so 1 is added to match the 1 to 12 months used by CalendarDate.
    return Calendar.getInstance().get(Calendar.MONTH) + 1;
  }

  /*
     记录这是不是当前月
   */
  public static boolean isCurrentMonth(CalendarDate date) {
    return date.year == getCurrentYear() && date.month == getCurrentMonth();
  }
}
