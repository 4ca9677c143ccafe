/*
 * Callbacks the calendar view fires after building a month's grid and after a day is tapped.
 */
package com.teldalix.daokoudai.view.activity.temp.oldCalendar;

import com.teldalix.daokoudai.model.bean.account.BackPayPlan;

import java.util.List;

public interface CalendarDataListener {
  void onMonthLoaded(CalendarDate date, List<BackPayPlan> records);

  void onDaySelected(CalendarDate date, List<BackPayPlan> backDaysList);
}
