/*
 * Holds a year, month and day, plus a column the calendar view sets on a tapped day.
 */
package com.teldalix.daokoudai.view.activity.temp.oldCalendar;

import java.io.Serializable;

/*
  日期类
 */
public class CalendarDate implements Serializable {

  public int column;

  //年份
  public int year;

  //月份
  public int month;

  //天
  public int day;

  /**
   * Any month above 12 becomes January of the next year and any below 1 becomes December of the
   * previous one; day is stored unchecked.
   */
  public CalendarDate(int year, int month, int day) {
    if (month > 12) {
      month = 1;
      year++;
    } else if (month < 1) {
      month = 12;
      year--;
    }

    this.year = year;
    this.month = month;
    this.day = day;
  }

  public static CalendarDate withDay(CalendarDate d, int day){
    return new CalendarDate(d.year, d.month, day);
  }

  @Override
  public String toString() {
    return year + "-" + month + "-" + day;
  }

  /**
   * Defaults to today's date.
   */
  public CalendarDate() {
    year = CalendarUtils.getCurrentYear();
    month = CalendarUtils.getCurrentMonth();
    day = CalendarUtils.getTodayDay();
  }
}
