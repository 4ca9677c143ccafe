/*
 * Shows a month calendar of the logged-in account's repayment and lending records, with a detail
 * panel below it for either the selected day or the displayed month. requestRecords posts a date
 * to the calendar endpoint. Its success callback stores the AccountOverview, derives earliestTime
 * from the account opening date and passes the day list to renderMonthRecords, which sorts days
 * into decorator groups and then fills the panel through showRecordsForMode. The selection,
 * today-button and month-change callbacks keep selectedDay, selectedDate and the two header radio
 * buttons in step, and updateHeader always ends in showDayDetail. Tapping the panel opens
 * RestreamDetailActivity with the date and mode last shown.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.analytics.TrackingKeys;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.date.DateUtils;
import com.teldalix.daokoudai.model.bean.account.AccountOverview;
import com.teldalix.daokoudai.model.bean.account.AccountSummary;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.calendar.decorator.AllDaysDecorator;
import com.teldalix.daokoudai.calendar.decorator.BitmapBottomDecorator;
import com.teldalix.daokoudai.calendar.decorator.BitmapCenterDecorator;
import com.teldalix.daokoudai.calendar.decorator.BitmapLeftDecorator;
import com.teldalix.daokoudai.calendar.decorator.BitmapRightDecorator;
import com.teldalix.daokoudai.calendar.decorator.CircleCenterDecorator;
import com.teldalix.daokoudai.calendar.decorator.CircleLeftDecorator;
import com.teldalix.daokoudai.calendar.decorator.CircleMidDecorator;
import com.teldalix.daokoudai.calendar.decorator.CircleRightDecorator;
import com.teldalix.daokoudai.calendar.decorator.HighlightDaysDecorator;
import com.teldalix.daokoudai.calendar.decorator.SelectedDayDecorator;
import com.teldalix.daokoudai.calendar.decorator.TodayDecorator;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RestreamCalendarActivity extends AppBaseActivity implements OnDateSelectedListener, OnMonthChangedListener, View.OnClickListener {
    private MaterialCalendarView calendarView;
    private TextView dayText;
    private final SelectedDayDecorator selectionHelper = new SelectedDayDecorator();
    // 需要记录当前选择的日期，是因为用户可能在查看其他月份，如果触发其他月份的事件，就让选中日期的天数跟随变化，这样可以得到最近的日期，不会出现无效の日期
    private int selectedDay;
    /**
     * Day whose header and detail are shown; month mode compares the first day of its month
     * against earliestTime.
     */
    private CalendarDay selectedDate;
    /**
     * Last parsed response. Month mode reads it only after the earliestTime check passes, and
     * earliestTime becomes positive only after this field is assigned, so it is non-null there.
     */
    private AccountOverview monthRecord;
    private RadioButton monthRadio;
    private RadioButton dayRadio;
    /**
     * Moved to the selected date together with selectionHelper on each selection and on the today
     * button.
     */
    private TodayDecorator selectionMonitor;
    /**
     * Day-list keys in iteration order; index i here matches index i in recordedDays because both
     * lists are filled in one pass.
     */
    private ArrayList<String> recordDates;
    /**
     * Day list keyed by yyyy-MM-dd strings; each value is parsed with AccountSummary.fromJson.
     */
    private JSONObject recordJson;
    private ArrayList<CalendarDay> recordedDays;
    private LinearLayout detailLayout;
    /**
     * Set together with detailDate only when the detail panel is filled, and sent as extras when
     * the panel is tapped.
     */
    private boolean isMonthMode;
    private Date detailDate;
    private TextView emptyText;
    /**
     * Milliseconds of the first day of the account-opening month. It stays 0 until a response
     * carries an opening date; while it is 0, month mode shows the empty hint and month changes
     * send no request.
     */
    private long earliestTime;
    /**
     * Set by the today button and read and cleared by the next renderMonthRecords, which then
     * shows day detail instead of the month summary.
     */
    private boolean isTodaySelected;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_calendar);

        // Default so that tapping the panel before any detail is shown still sends a valid time.
        detailDate = new Date();

        TextView todayBtn = (TextView) ViewFinder.findView(getContentView(), R.id.btn_today);
        todayBtn.setOnClickListener(this);

        ViewFinder.findViewCached(getContentView(), R.id.layout_detail).setOnClickListener(this);
        detailLayout = (LinearLayout) ViewFinder.findViewCached(getContentView(), R.id.layout_detail);
        emptyText = (TextView) ViewFinder.findViewCached(getContentView(), R.id.empty_text);

        dayText = (TextView) ViewFinder.findViewCached(getContentView(), R.id.day_text);
        dayRadio = (RadioButton) ViewFinder.findView(getContentView(), R.id.radio_btn_day);
        monthRadio = (RadioButton) ViewFinder.findView(getContentView(), R.id.radio_btn_month);

        dayRadio.setOnClickListener(this);
        monthRadio.setOnClickListener(this);
        // showDayDetail also runs here; with no records loaded yet it shows the day-empty hint if
        // day mode is checked.
        updateHeader(CalendarDay.today());

        calendarView = (MaterialCalendarView) findViewById(R.id.calendar_view);
        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(this);

        Calendar calendar = Calendar.getInstance();
        // Seeds the day number that onMonthChanged carries into other months.
        selectedDay = CalendarDay.today().getDay();
        selectedDate = CalendarDay.today();

        // Weekday labels come from the calendar_week string array, in the order the formatter
        // expects.
        calendarView.setWeekDayFormatter(new com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter(getResources().getTextArray(R.array.calendar_week)));

        calendarView.setTopbarVisible(false);
        Calendar cal = Calendar.getInstance();
        cal.set(cal.get(Calendar.YEAR), Calendar.JANUARY, 1);
        Calendar instance = Calendar.getInstance();
        instance.set(instance.get(Calendar.YEAR), Calendar.DECEMBER, 31);

        calendarView.state().edit().commit();

        calendarView.addDecorators(new AllDaysDecorator(this), selectionHelper);
        selectionMonitor = new TodayDecorator(this);
        calendarView.addDecorator(selectionMonitor);

        SimpleDateFormat simpDate = new SimpleDateFormat("yyyy-MM-dd");
        // First request, for the month containing today.
        requestRecords(simpDate.format(CalendarDay.today().getDate()));

        // Runs the btn_today branch: selects today, checks the day radio and sets isTodaySelected
        // for the first render.
        todayBtn.performClick();
    }

    // 返回日历中选中的日期，未选中时返回今天
    private CalendarDay getSelectedDateOrToday() {
        // getSelectedDate is null when nothing is selected, so callers always get a usable day.
        CalendarDay selDate = calendarView.getSelectedDate();
        if (selDate == null) {
            selDate = CalendarDay.today();
        }
        return selDate;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Intent intent;
        switch (v.getId()) {
            case R.id.radio_btn_month:
                showRecordsForMode(2);
                break;
            case R.id.radio_btn_day:
                showRecordsForMode(1);
                break;
            case R.id.btn_today:
                isTodaySelected = true;
                selectedDay = CalendarDay.today().getDay();
                calendarView.setSelectedDate(CalendarDay.today());
                calendarView.setCurrentDate(CalendarDay.today());
                // Checked before updateHeader because showDayDetail returns early unless the day
                // radio is checked.
                this.dayRadio.setChecked(true);
                this.selectionMonitor.setDate(CalendarDay.today().getDate());
                this.selectionHelper.setDate(CalendarDay.today().getDate());
                calendarView.invalidateDecorators();
                // Reads the calendar's selection back, which is today after setSelectedDate above.
                selectedDate = getSelectedDateOrToday();
                updateHeader(CalendarDay.today());
                break;
            case R.id.layout_detail:
                // RestreamDetailActivity reads these three extras in setupDefaults; is_from_cal
                // limits it to four tabs.
                intent = new Intent(activity, RestreamDetailActivity.class);
                intent.putExtra("is_month", isMonthMode);
                intent.putExtra("mdate", detailDate.getTime());
                intent.putExtra("is_from_cal", true);
                startActivity(intent);
                break;
            case R.id.title_bar_button_back:
                finish();
                break;
            case R.id.title_bar_button_trade_flow_add:
                MobclickAgent.onEvent(activity, TrackingKeys.ACCOUNT_CALENDER_BILL);
                startActivity(new Intent(activity, RestreamMonthActivity.class));
                break;
        }
    }

    /**
     * Fills the panel for one day, in day mode only. A day missing from recordedDays shows the
     * day-empty hint, and that includes every day before the first successful render.
     */
    private void showDayDetail(CalendarDay date) {
        boolean isDayMode = this.dayRadio.isChecked();
        if (!isDayMode) {
            return;
        }

        if (recordedDays == null || !this.recordedDays.contains(date)) {
            showEmptyHint(100);
        } else {
            detailLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);

            // The index found by CalendarDay equality also picks the matching key in recordDates,
            // because the two lists are parallel.
            int idx = recordedDays.indexOf(date);
            String dateStr = recordDates.get(idx);
            JSONObject obj = recordJson.optJSONObject(dateStr);
            AccountSummary ao = AccountSummary.fromJson(obj);

            // Two fixed decimals, for example 1234.5 becomes "1234.50".
            DecimalFormat numFormat = new DecimalFormat("0.00");

            TextView t1 = (TextView) ViewFinder.findView(getContentView(), R.id.title1);
            TextView t2 = (TextView) ViewFinder.findView(getContentView(), R.id.title2);
            TextView t3 = (TextView) ViewFinder.findView(getContentView(), R.id.title3);
            t1.setText("当日应收本金(元)");
            t2.setText("当日应收利息(元)");
            t3.setText("当日新增出借(元)");

            TextView t21 = (TextView) ViewFinder.findView(getContentView(), R.id.return_total_interest);
            TextView t22 = (TextView) ViewFinder.findView(getContentView(), R.id.return_interest);
            TextView t23 = (TextView) ViewFinder.findView(getContentView(), R.id.return_total_capital);
            TextView t20 = (TextView) ViewFinder.findView(getContentView(), R.id.return_capital);
            TextView t24 = (TextView) ViewFinder.findView(getContentView(), R.id.investing_amount);
            // Month mode fills these same five views with the same pairing of getters, so change
            // both places together.
            t22.setText(numFormat.format(ao.getReturnCapital()));
            t21.setText(numFormat.format(ao.getReturnCapitalTotal()));
            t20.setText(numFormat.format(ao.getReturnInterest()));
            t23.setText(numFormat.format(ao.getReturnInterestTotal()));
            t24.setText(numFormat.format(ao.getInvestingAmountTotal()));

            // Remembered so that tapping the panel opens this day's detail.
            detailDate = date.getDate();
            isMonthMode = false;
        }
    }

    /**
     * Posts the user token and a yyyy-MM-dd date. A success replaces monthRecord, earliestTime and
     * the day list and redraws the calendar.
     */
    private void requestRecords(String date) {
        // When no user info is cached, only a toast is shown and all earlier data and decorators
        // stay as they are.
        if (UserInfoCache.getInstance().getUserInfo() == null) {
            Toast toast = Toast.makeText(activity, R.string.not_login_hint, Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            return;
        }

        String strAccounts = AppSettings.getAccountNum();
        String[] accounts = strAccounts.split(",");
        String lastAccount = "";
        if (accounts.length > 0) {
            lastAccount = accounts[accounts.length - 1];
        }

        // Endpoint path appended to cacheDir from the base activity.
        final String url = cacheDir + "calendar/1.3";
        final Map<String, String> params = new HashMap<>();
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            paramsJson.put("date", date);
            // The server receives a single "params" field holding the JSON text; if a put throws,
            // the request goes out without it.
            params.put("params", paramsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // onStart shows a cancelable loading dialog, and both onError and onSuccess dismiss it.
        // onError changes nothing else.
        RequestManager.addRequest(new ApiRequest(url, params, new ApiErrorCallback() {
            @Override
            public void onError() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                DialogUtils.dismissLoadingDialog();
                JSONObject responseJson = ApiRequest.parseJsonObject(response);
                // An unparseable response leaves the previous records and decorators in place.
                if (responseJson == null) {
                    return;
                }

                monthRecord = AccountOverview.fromJson(responseJson);
                // For example, an opening time in the middle of a month gives the first day of
                // that month, per DateUtils.firstDayOfMonth, so the whole opening month counts as
                // available.
                if (monthRecord.getOpenAccountDate() != null) {
                    long firstTime = monthRecord.getOpenAccountDate().optLong("time");
                    Date d = DateUtils.firstDayOfMonth(new Date(firstTime));
                    earliestTime = d.getTime();
                }

                // Without a day list the month-empty hint is shown, and recordJson, recordDates
                // and recordedDays keep their previous values.
                if (monthRecord.getDayList() != null) {
                    renderMonthRecords(monthRecord);
                } else {
                    showEmptyHint(101);
                }
            }


            @Override
            public void onStart() {
                DialogUtils.showCancelableLoadingDialog(activity);
            }
        }), getPageName());
    }

    /**
     * Rebuilds recordDates and recordedDays from the day list, groups the days by their amounts,
     * adds one decorator per group and then chooses day or month display.
     */
    private void renderMonthRecords(AccountOverview monthAccount) {
        recordJson = monthAccount.getDayList();
        Iterator<String> keys = recordJson.keys();
        recordDates = new ArrayList<>();
        while (keys.hasNext()) {
            String date = keys.next();
            recordDates.add(date);
        }

        // Days with new lending get the background highlight regardless of which other group they
        // fall in.
        ArrayList<CalendarDay> log_investing = new ArrayList<>();

        ArrayList<CalendarDay> log_interest_total = new ArrayList<>();
        ArrayList<CalendarDay> log_capital = new ArrayList<>();

        // 利息已收（收到的）
        ArrayList<CalendarDay> log_interest_returned = new ArrayList<>();
        // 本金已收（收到的）
        ArrayList<CalendarDay> log_capital_returned = new ArrayList<>();
        // 本金已收，利息未收
        ArrayList<CalendarDay> log_capital_both_capital_return = new ArrayList<>();
        ArrayList<CalendarDay> log_capital_both_return = new ArrayList<>();
        ArrayList<CalendarDay> log_capital_both_notreturn = new ArrayList<>();
        ArrayList<CalendarDay> log_capital_both = new ArrayList<>();

        recordedDays = new ArrayList<>();

        for (int i = 0; i < recordDates.size(); i++) {
            String date = recordDates.get(i);
            JSONObject dateOverview = recordJson.optJSONObject(date);
            AccountSummary ao = AccountSummary.fromJson(dateOverview);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // If parsing fails, d keeps the current time, so that entry is drawn on today.
            Date d = new Date();
            try {
                d = sdf.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            CalendarDay cd = CalendarDay.from(d);


            double investing = ao.getInvestingAmountTotal();

            double capitalTotal = ao.getReturnCapitalTotal();
            double interestTotal = ao.getReturnInterestTotal();

            double returnCapital = ao.getReturnCapital();
            double returnInterest = ao.getReturnInterest();

            if (investing > 0) {
                log_investing.add(cd);
            }

            // Every key is recorded, even one with all amounts at zero, so selecting that day
            // shows the panel with zeros rather than the empty hint.
            recordedDays.add(cd);

            // Days with interest below 0.01 and some capital go to the capital groups. Days with
            // capital below 0.01 and some interest go to the interest groups. Days with both go to
            // one of the four combined groups, and days with neither go to no group. An amount
            // counts as unreceived only when the received value is below its total: the compare
            // rules out equality and the negated > rules out overpayment. For example, total 100
            // with 40 received is unreceived, while 100 with 100 or with 120 is received.
            if (interestTotal < 0.01 && returnInterest < 0.01 && (capitalTotal > 0 || returnCapital > 0)) {
                // 全部无利息，只有本金
                if (Double.compare(capitalTotal, returnCapital) != 0 && !(returnCapital > capitalTotal)) {
                    // 本金未收
                    log_capital.add(cd);
                } else {
                    // 本金已收
                    log_capital_returned.add(cd);
                }
            } else if (capitalTotal < 0.01 && returnCapital < 0.01 && (interestTotal > 0 || returnInterest > 0)) {
                // 全部无本金，只有利息
                if (Double.compare(interestTotal, returnInterest) != 0 && !(returnInterest > interestTotal)) {
                    // 利息未收
                    log_interest_total.add(cd);
                } else {
                    // 利息已收
                    log_interest_returned.add(cd);
                }
            } else if ((capitalTotal > 0 || returnCapital > 0)
                    && (interestTotal > 0 || returnInterest > 0)) {
                // 既有本金，又有利息
                // 本金
                if (Double.compare(capitalTotal, returnCapital) != 0 && !(returnCapital > capitalTotal)) {
                    // 本金未收
                    // 利息
                    if (Double.compare(interestTotal, returnInterest) != 0 && !(returnInterest > interestTotal)) {
                        // 利息未收
                        log_capital_both_notreturn.add(cd);
                    } else {
                        // 利息已收
                        log_capital_both_return.add(cd);
                    }
                } else {
                    // 本金已收
                    if (Double.compare(interestTotal, returnInterest) != 0 && !(returnInterest > interestTotal)) {
                        // 利息未收
                        log_capital_both_capital_return.add(cd);
                    } else {
                        // 利息已收
                        log_capital_both.add(cd);
                    }
                }
            }
        }
        // selectionHelper is added again after the highlight decorator. Each combined group gets a
        // left and a right decorator, which pair a circle or a bitmap on each side.
        HighlightDaysDecorator log_investing_background = new HighlightDaysDecorator(this, log_investing);
        calendarView.addDecorators(log_investing_background, selectionHelper);

        CircleMidDecorator log_capital_decorator = new CircleMidDecorator(-562589, log_capital);
        calendarView.addDecorator(log_capital_decorator);

        BitmapCenterDecorator log_capital_returned_decorator = new BitmapCenterDecorator(-562589, log_capital_returned);
        calendarView.addDecorator(log_capital_returned_decorator);

        CircleCenterDecorator log_interest_decorator = new CircleCenterDecorator(-7188823, log_interest_total);
        calendarView.addDecorator(log_interest_decorator);

        BitmapBottomDecorator log_interest_returned_decorator = new BitmapBottomDecorator(-7188823, log_interest_returned);
        calendarView.addDecorator(log_interest_returned_decorator);

        CircleLeftDecorator log_both_capital_returned = new CircleLeftDecorator(-562589, log_capital_both_notreturn);
        calendarView.addDecorator(log_both_capital_returned);
        CircleRightDecorator log_both_interest_returned = new CircleRightDecorator(-7188823, log_capital_both_notreturn);
        calendarView.addDecorator(log_both_interest_returned);

        BitmapLeftDecorator log_both_capital_returned3 = new BitmapLeftDecorator(-562589, log_capital_both_capital_return);
        calendarView.addDecorator(log_both_capital_returned3);
        CircleRightDecorator log_both_interest_returned3 = new CircleRightDecorator(-7188823, log_capital_both_capital_return);
        calendarView.addDecorator(log_both_interest_returned3);

        CircleLeftDecorator log_both_capital_returned2 = new CircleLeftDecorator(-562589, log_capital_both_return);
        calendarView.addDecorator(log_both_capital_returned2);
        BitmapRightDecorator log_both_interest_returned2 = new BitmapRightDecorator(-562589, log_capital_both_return);
        calendarView.addDecorator(log_both_interest_returned2);

        BitmapLeftDecorator log_both_capital = new BitmapLeftDecorator(-562589, log_capital_both);
        calendarView.addDecorator(log_both_capital);
        BitmapRightDecorator log_both_interest = new BitmapRightDecorator(-562589, log_capital_both);
        calendarView.addDecorator(log_both_interest);

        // After a today click, day mode shows today's detail; otherwise the month summary is
        // shown.
        if (this.isTodaySelected) {
            this.isTodaySelected = false;
            this.dayRadio.setChecked(true);
            showRecordsForMode(1);
        } else {
            this.monthRadio.setChecked(true);
            showRecordsForMode(2);
        }
    }

    // mode 1: 显示选中日期的明细，其他: 显示当月汇总
    private void showRecordsForMode(int mode) {
        // Mode 1 takes the calendar's current selection, and showDayDetail applies its own
        // day-radio check.
        if (mode == 1) {
            this.selectedDate = calendarView.getSelectedDate();
            showDayDetail(this.selectedDate);
        } else {
            // A month earlier than the opening month, or any month while earliestTime is still 0,
            // shows the month-empty hint.
            if (earliestTime <= 0
                    || DateUtils.firstDayOfMonth(this.selectedDate.getDate()).getTime() < earliestTime) {
                showEmptyHint(101);
                return;
            }

            // The summary shows unless all four return amounts are NaN or all five amounts are
            // below 0.001. NaN is never below 0.001, so a NaN amount keeps the second test from
            // matching.
            if (!(Double.isNaN(monthRecord.getReturnCapital()) && Double.isNaN(monthRecord.getReturnCapitalTotal())
                    && Double.isNaN(monthRecord.getReturnInterest()) && Double.isNaN(monthRecord.getReturnInterestTotal()))
                    && !(monthRecord.getReturnCapitalTotal() < 0.001
                    && monthRecord.getReturnCapital() < 0.001
                    && monthRecord.getReturnInterestTotal() < 0.001
                    && monthRecord.getReturnInterest() < 0.001
                    && monthRecord.getInvestingAmountTotal() < 0.001
            )) {
                detailLayout.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);

                DecimalFormat numFormat = new DecimalFormat("0.00");

                // Takes the month currently displayed, so the detail page covers that month.
                detailDate = calendarView.getCurrentDate().getDate();
                isMonthMode = true;

                TextView t1 = (TextView) ViewFinder.findView(getContentView(), R.id.title1);
                TextView t2 = (TextView) ViewFinder.findView(getContentView(), R.id.title2);
                TextView t3 = (TextView) ViewFinder.findView(getContentView(), R.id.title3);
                t1.setText("当月应收本金(元)");
                t2.setText("当月应收利息(元)");
                t3.setText("当月新增出借(元)");

                TextView t21 = (TextView) ViewFinder.findView(getContentView(), R.id.return_total_interest);
                TextView t22 = (TextView) ViewFinder.findView(getContentView(), R.id.return_interest);
                TextView t23 = (TextView) ViewFinder.findView(getContentView(), R.id.return_total_capital);
                TextView t20 = (TextView) ViewFinder.findView(getContentView(), R.id.return_capital);
                TextView t24 = (TextView) ViewFinder.findView(getContentView(), R.id.investing_amount);
                t22.setText(numFormat.format(this.monthRecord.getReturnCapital()));
                t21.setText(numFormat.format(this.monthRecord.getReturnCapitalTotal()));
                t20.setText(numFormat.format(this.monthRecord.getReturnInterest()));
                t23.setText(numFormat.format(this.monthRecord.getReturnInterestTotal()));
                t24.setText(numFormat.format(this.monthRecord.getInvestingAmountTotal()));
            } else {
                showEmptyHint(101);
            }
        }
    }

    // 选中某一天时，更新选中标记、记录的天数和头部信息
    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        // Both decorators move to the tapped day before the redraw so that it draws them there.
        selectionHelper.setDate(date.getDate());
        selectionMonitor.setDate(date.getDate());
        widget.invalidateDecorators();

        CalendarDay selDate = getSelectedDateOrToday();
        selectedDay = selDate.getDay();
        this.selectedDate = selDate;

        // Checked before updateHeader so that showDayDetail fills the panel instead of returning
        // early.
        this.dayRadio.setChecked(true);

        updateHeader(this.selectedDate);
    }

    /**
     * getMonth is zero-based here, hence the +1. The call always finishes by refreshing the day
     * detail for selDate.
     */
    private void updateHeader(CalendarDay selDate) {
        dayText.setText("" + selDate.getYear());
        monthRadio.setText((selDate.getMonth() + 1) + "月");
        dayRadio.setText((selDate.getDay()) + "日");
        showDayDetail(selDate);
    }

    // 第一次月份变化回调不处理
    private boolean skipFirstChange = true;

    // 切换月份时，保持选中的天数（超出当月天数时取当月最后一天），并请求当月记录
    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        // The first month-change callback returns without moving the selection or sending a
        // request.
        if (skipFirstChange) {
            skipFirstChange = false;
            return;
        }
        // Keeps the same day number when the new month has it, or clamps to the month's last day
        // otherwise. For example, day 31 moving into a 30-day month becomes 30, and selectedDay
        // stays 30 for later months.
        int maxDay = getMaxDayOfMonth(date.getCalendar());
        if (selectedDay <= maxDay) {
            this.selectedDate = CalendarDay.from(date.getYear(), date.getMonth(), this.selectedDay);
            widget.setSelectedDate(this.selectedDate);
        } else {
            this.selectedDate = CalendarDay.from(date.getYear(), date.getMonth(), maxDay);
            this.selectedDay = maxDay;
            widget.setSelectedDate(this.selectedDate);
        }

        updateHeader(this.selectedDate);

        SimpleDateFormat simpDate = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = simpDate.format(date.getDate());
        Date d = date.getDate();
        long thisTime = d.getTime();
        // Only months at or after the opening month are requested; earlier months, or any month
        // while earliestTime is 0, get the month-empty hint.
        if (earliestTime > 0 && thisTime >= earliestTime) {
            requestRecords(dateStr);
        } else {
            showEmptyHint(101);
        }
    }

    /**
     * Mutates the passed Calendar. roll wraps inside the month without changing the month, so day
     * 1 rolled back by one lands on the last day, for example 30 in a 30-day month.
     */
    public int getMaxDayOfMonth(Calendar cal) {
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.roll(Calendar.DAY_OF_MONTH, -1);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    // mode 100: 当日无记录，其他: 当月无记录
    private void showEmptyHint(int mode) {
        // The month case also checks the month radio so that the header matches the hint.
        detailLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        if (mode == 100) {
            emptyText.setText("当日无记录");
        } else {
            this.monthRadio.setChecked(true);
            emptyText.setText("当月无记录");
        }
    }

}
