/*
 * Tests the screens reached from the account tab that show records: coupons and code redemption,
 * balance records after a recharge, the funds summary, the return rate chart, and the repayment
 * calendar with its monthly bills. Each test resets the stub state. The calendar tests first
 * rewrite one seeded project so that its repayment began last month, and switch the default time
 * zone to China time; tearDown restores the zone saved when the class loaded. Helpers wait on the
 * stub with ApiStub.idleUntil until lists show rows. Views that Robolectric does not lay out or
 * animate are driven by dispatching touch events or by calling their listeners directly.
 */
package com.teldalix.daokoudai.view.activity.account;

import static com.teldalix.daokoudai.Screens.accountTab;
import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.toastSays;
import static com.teldalix.daokoudai.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.AppHost;
import com.teldalix.daokoudai.BankPage;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserLmActivity;
import com.teldalix.daokoudai.view.activity.invest.ReturnRateActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.api.ApiStubState;

/** Balance records, funds, return rate, calendar and bills, coupons, from 我的. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * The default zone when the class loads. The calendar tests change the zone process-wide, so
     * it is restored after every test.
     */
    private static final java.util.TimeZone HOST_ZONE = java.util.TimeZone.getDefault();
    private ApiStubState state;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
    }

    @org.junit.After
    public void tearDown() {
        // Without this, later tests in the same JVM would run in China time.
        java.util.TimeZone.setDefault(HOST_ZONE);
    }

    private static String tab(CouponManagerActivity screen, int i) {
        // The tab's label, for example 现金券(1) once the counts are in.
        return String.valueOf(screen.getTabLayout().getTabAt(i).getText());
    }

    private static CouponManagerActivity coupons(Activity main) throws Exception {
        click(main, R.id.coupon);
        CouponManagerActivity coupons = next(main, CouponManagerActivity.class);
        // Waits until both labels differ from their bare names, which means the counts have been
        // appended.
        ApiStub.idleUntil(() -> !tab(coupons, 0).equals("现金券") && !tab(coupons, 1).equals("加息券"));
        return coupons;
    }

    @Test
    public void couponTabsAndACodeRedeemedOnceAndTheInvitePage() throws Exception {
        TabMainActivity main = accountTab("13800138000");
        CouponManagerActivity coupons = coupons(main);
        assertEquals("现金券(1)", tab(coupons, 0));
        assertEquals("加息券(0)", tab(coupons, 1)); // the seed's rate coupon is past its deadline
        RecyclerView cash = coupons.findViewById(R.id.recycler);
        ApiStub.idleUntil(() -> cash.getChildCount() > 0);
        // The first cash coupon row shows the amount 50.
        assertEquals(true, AppHost.texts(cash.getChildAt(0)).contains("50"));

        // Tab 2 holds the code redemption field.
        coupons.getTabLayout().getTabAt(2).select();
        click(coupons, R.id.btn_code_exchange);
        toastSays("兑换码为空");
        // Tries an unknown code, then a valid one, then the same valid one again. A code redeems
        // only once.
        type(coupons, R.id.et_coupon_code_input, "DK00XX");
        click(coupons, R.id.btn_code_exchange);
        toastSays("兑换码不存在");
        type(coupons, R.id.et_coupon_code_input, "DKJX05");
        click(coupons, R.id.btn_code_exchange);
        toastSays("兑换完成");
        click(coupons, R.id.btn_code_exchange);
        toastSays("该兑换码已兑换");
        // Opening the coupons again from the tab reloads the counts, and the redeemed code has
        // added one rate coupon.
        assertEquals("加息券(1)", tab(coupons(main), 1));

        click(coupons, R.id.invitation);
        WebBrowserActivity invite = next(coupons, WebBrowserActivity.class);
        String token = UserInfoCache.getInstance().getUser().getToken();
        // The invite page URL carries the signed-in user's token and app=android.
        assertEquals(state.url("wap/invite/invite?token=" + token + "&app=android"),
                shadowOf((WebView) invite.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * Reads a TextView under any root, so list rows and dialog windows are read the same way.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The record list of the balance screen's tab i, once it shows a row. */
    private static RecyclerView records(BalanceActivity balance, int i) throws Exception {
        ((TabLayout) balance.findViewById(R.id.tab)).getTabAt(i).select();
        ViewPager pager = balance.findViewById(R.id.view_pager);
        // The tab's fragment has a view only after the pager creates it. Only then can its list be
        // looked up, and the test waits again for more than one child in that list.
        ApiStub.idleUntil(() -> ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView() != null);
        RecyclerView list = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.recyclerView);
        ApiStub.idleUntil(() -> list.getChildCount() > 1);
        return list;
    }

    @Test
    public void aRechargeShowsInTheRecordsWithTheBalanceAfterIt() throws Exception {
        // A 2000 quick recharge through the bank's page becomes the newest record.
        state.data.put("quickChargeFlag", true);
        TabMainActivity main = accountTab("13800138000");
        LanmaoRechargeActivity recharge = LanmaoRechargeActivityTest.recharge(main, true);
        ApiStub.idleUntil(() -> TabAccountFragmentTest.text(recharge, R.id.tv_bank_name).length() > 0);
        type(recharge, R.id.et_quick_transfer_recharge_value, "2000");
        click(recharge, R.id.bt_quick_recharge_transfer_commit);
        BankPage.complete(next(recharge, WebBrowserLmActivity.class));

        click(main, R.id.available_amt);
        BalanceActivity balance = next(main, BalanceActivity.class);
        // 12,500 plus the 2000 recharged shows as ￥14,500.00.
        ApiStub.idleUntil(() -> text(balance.getWindow().getDecorView(), R.id.txt_amount).equals("￥14,500.00"));
        assertEquals("1,000.00", text(balance.getWindow().getDecorView(), R.id.txt_invested_amount));
        // Nothing is frozen in this seed, so the frozen line is hidden.
        assertEquals(View.GONE, balance.findViewById(R.id.layout_frozen).getVisibility());
        RecyclerView all = records(balance, 0);
        // Newest first: the recharge with the balance after it, then an earlier −1000 with the
        // balance before the recharge. In these rows text_time holds the balance.
        assertEquals("充值", text(all.getChildAt(0), R.id.text_title));
        assertEquals("+2000.00", text(all.getChildAt(0), R.id.text_amount));
        assertEquals("14,500.00", text(all.getChildAt(0), R.id.text_time));
        assertEquals("-1000.00", text(all.getChildAt(1), R.id.text_amount));
        assertEquals("12,500.00", text(all.getChildAt(1), R.id.text_time));
        // Tapping the −1000 row opens its investment detail with that record's transaction id.
        all.getChildAt(1).performClick();
        assertEquals("T20240504001", next(balance, InvestDetailActivity.class).getIntent().getStringExtra("transId"));

        RecyclerView withdrawals = records(balance, 2);
        assertEquals("-2000.00", text(withdrawals.getChildAt(0), R.id.text_amount));
        assertEquals(2, withdrawals.getAdapter().getItemCount()); // the seed's one withdrawal and the footer
        click(balance, R.id.img_frozen_hint);
        TabAccountFragmentTest.dialogSays("昨日充值、今日回款金额因余额收益进行归集，一般情况下当日9点之前解冻。");
    }

    @Test
    public void aRowBoundAgainForARecordWithoutATypeShowsNoTagOfTheRecordBefore() throws Exception {
        // Blanking the type of the balance-profit records turns them into untyped rows, titled
        // 余额收益 as the loop below expects.
        org.json.JSONArray seeded = state.users.get("13800138000").getJSONArray("transRecords");
        for (int i = 0; i < seeded.length(); i++) {
            if (seeded.getJSONObject(i).getString("accountOperType").equals("BALANCE_PROFIT")) {
                seeded.getJSONObject(i).put("accountOperType", "");
            }
        }
        TabMainActivity main = accountTab("13800138000");
        click(main, R.id.available_amt);
        RecyclerView all = records(next(main, BalanceActivity.class), 0);
        // One holder is created and bound again and again, position by position, the way a
        // recycled row would be.
        RecyclerView.ViewHolder row = all.getAdapter().createViewHolder(all, 100);
        int reward = -1;
        int untyped = -1;
        // The last item is the footer, so it is left out. The loop keeps the last position seen
        // for each title.
        for (int p = 0; p < all.getAdapter().getItemCount() - 1; p++) {
            all.getAdapter().bindViewHolder(row, p);
            reward = text(row.itemView, R.id.text_title).equals("奖励") ? p : reward;
            untyped = text(row.itemView, R.id.text_title).equals("余额收益") ? p : untyped;
        }
        // Bound to the reward row, the holder shows the reward's tag.
        all.getAdapter().bindViewHolder(row, reward);
        assertEquals("现金券奖励", text(row.itemView, R.id.text_tag));
        all.getAdapter().bindViewHolder(row, untyped); // the row scrolled out and reused
        // Bound again to the untyped row, the same holder must hide the tag and not keep the
        // reward's.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.tag_layout).getVisibility());
    }

    @Test
    public void aTabThatReachesTheEndOfItsRecordsLeavesTheFooterOfTheOthers() throws Exception {
        TabMainActivity main = accountTab("13800138000");
        click(main, R.id.available_amt);
        BalanceActivity balance = next(main, BalanceActivity.class);
        RecyclerView all = records(balance, 0);
        // The count on the all tab is kept so the test can check that the withdrawals tab does not
        // change it.
        int rows = all.getAdapter().getItemCount();
        RecyclerView withdrawals = records(balance, 2);
        // Dragging up from y=100 to y=20 on the withdrawals list asks for its next page, which
        // lies past the last record.
        long t = android.os.SystemClock.uptimeMillis(); // a drag at the end: the next page is past the last
        withdrawals.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 100, 0));
        withdrawals.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 10, 20, 0));
        withdrawals.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 10, 20, 0));
        // The withdrawals list drops its footer and keeps its single record, while the all tab
        // keeps its own count.
        ApiStub.idleUntil(() -> withdrawals.getAdapter().getItemCount() == 1);
        assertEquals(rows, all.getAdapter().getItemCount());
    }

    @Test
    public void fundsSumTheRecordsAndExplainTheCapitalAndTheLegacyBalance() throws Exception {
        TabMainActivity main = accountTab("13800138000");
        click(main, R.id.fund_manager);
        FundManagerActivity funds = next(main, FundManagerActivity.class);
        View root = funds.getWindow().getDecorView();
        // Each total sits in an included row under the shared text_content id.
        ApiStub.idleUntil(() -> text(root.findViewById(R.id.item_total_recharge), R.id.text_content).equals("55,000.00"));
        assertEquals("51,000.00", text(root.findViewById(R.id.item_total_spend), R.id.text_content));
        assertEquals("2,000.00", text(root.findViewById(R.id.item_total_withdraw), R.id.text_content));
        assertEquals("3,620.18", text(root.findViewById(R.id.item_total_profit), R.id.text_content));
        assertEquals("50.00", text(root.findViewById(R.id.item_total_award), R.id.text_content));
        assertEquals("1,000.00", text(root.findViewById(R.id.head_invest_freeze), R.id.text_fund_content));
        // No frozen withdrawal funds in this seed, so that head is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.head_withdraw_freeze).getVisibility());

        // The info icon opens a pop screen whose title begins with 原始本金.
        click(funds, R.id.iv_fix_funds);
        PopActivity pop = next(funds, PopActivity.class);
        assertEquals(true, text(pop.getWindow().getDecorView(), R.id.theme_title).startsWith("原始本金"));
        // The rebate head explains the legacy balance in a dialog.
        click(funds, R.id.head_fund_rebate);
        TabAccountFragmentTest.dialogSays("由于平台已与支付公司-联动优势停止合作，您的联动优势余额需与联动优势联系提取，热线电话：400-112-5883，如有疑问可联系平台客服咨询");
    }

    @Test
    public void returnRateShowsWhatWasEarnedAndWhatIsExpectedWithTheChart() throws Exception {
        TabMainActivity main = accountTab("13800138000");
        click(main, R.id.average_rate);
        ReturnRateActivity rate = next(main, ReturnRateActivity.class);
        View root = rate.getWindow().getDecorView();
        // The rate text fills after the stub answers.
        ApiStub.idleUntil(() -> text(root, R.id.tv_rate_of_return).equals("+8.2%"));
        assertEquals("3620.18元", text(root, R.id.tv_cum_interest));
        assertEquals("50.00元", text(root, R.id.tv_bonus));
        // 3620.18 earned plus the 50.00 bonus gives 3670.18.
        assertEquals("3670.18元", text(root, R.id.tv_current_invest));
        com.github.mikephil.charting.charts.LineChart chart = rate.findViewById(R.id.line_chart);
        assertEquals(2 * 2, chart.getData().getEntryCount()); // two lines over the seed's daily points
        click(rate, R.id.btn_forecast);
        assertEquals(2 * 4, chart.getData().getEntryCount()); // and over its monthly ones
        ((TabLayout) rate.findViewById(R.id.tab_layout)).getTabAt(1).select();
        ApiStub.idleUntil(() -> rate.findViewById(R.id.tv_forecast_invest).isShown()); // the group shows it at the next layout
        // On the forecast tab the current amount is hidden.
        assertEquals(View.GONE, rate.findViewById(R.id.tv_current_invest).getVisibility());
        assertEquals("5476.53元", text(root, R.id.tv_forecast_invest));
        click(rate, R.id.ib_cal); // beside the rate
        assertEquals(java.util.Arrays.asList("平均综合年化利率", "您的实际回报率高于平台出借人的平均综合年化利率（7.71%）", "我知道了"),
                TabAccountFragmentTest.dialogSays("平均综合年化利率"));
        click(rate, R.id.ib_return);
        // The return button finishes the screen.
        assertTrue(rate.isFinishing());
    }

    /** The seed user's 1,000.00 in GYL2024050101 (8.5%, 6 months, 7.08 interest a month) started repaying last month,
     *  the first period paid: its periods fall on day 1 + (today % 28) of this month and the five to come (China time,
     *  at noon). Gives that day. The device keeps China time, as the server does, so that both see the same month. */
    private int repaymentStartedLastMonth() throws Exception {
        // Set before the Calendar is made, so today and the start date are both reckoned in GMT+8.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT+8"));
        java.util.Calendar start = java.util.Calendar.getInstance();
        // For example, on the 30th, 30 % 28 + 1 = 3. Capping the day at 28 means it exists in
        // every month. It is also never today, since d % 28 + 1 differs from d for every d from 1
        // to 31.
        int day = start.get(java.util.Calendar.DAY_OF_MONTH) % 28 + 1;
        start.add(java.util.Calendar.MONTH, -1);
        start.set(java.util.Calendar.DAY_OF_MONTH, day);
        // Set to noon of that day, last month.
        start.set(java.util.Calendar.HOUR_OF_DAY, 12);
        for (int i = 0; i < state.data.getJSONArray("projects").length(); i++) {
            org.json.JSONObject project = state.data.getJSONArray("projects").getJSONObject(i);
            if (project.getString("projectNo").equals("GYL2024050101")) {
                // Marks the project as repaying six periods, one already returned, with interest
                // counted from that start time in milliseconds.
                project.put("status", "PAYBACK").put("paybackStatus", "NOMORL").put("totalReturnNum", "6").put("returnedNum", "1")
                        .put("interestDate", new org.json.JSONObject().put("time", start.getTimeInMillis()));
            }
        }
        return day;
    }

    /** The calendar from 我的 → 日历, on today (day mode), once its month has come: 当月 is tapped until it shows
     *  this month's figures. */
    private RestreamCalendarActivity calendar() throws Exception {
        TabMainActivity main = accountTab("13800138000");
        click(main, R.id.calendar);
        RestreamCalendarActivity calendar = next(main, RestreamCalendarActivity.class);
        // The screen opens on today in day mode. The payment day is never today, so the view
        // starts empty.
        assertEquals("当日无记录", text(calendar.getWindow().getDecorView(), R.id.empty_text));
        // Month mode is tapped until its detail shows, since the month's figures arrive from the
        // stub later.
        ApiStub.idleUntil(() -> calendar.findViewById(R.id.radio_btn_month).performClick() && calendar.findViewById(R.id.layout_detail).isShown());
        return calendar;
    }

    /** The entry list of a detail screen's tab i, once it shows a row. */
    private static RecyclerView entries(RestreamDetailActivity detail, int i) throws Exception {
        ViewPager pager = detail.findViewById(R.id.viewpager);
        ApiStub.idleUntil(() -> ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView() != null);
        RecyclerView list = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.recyclerView);
        ApiStub.idleUntil(() -> list.getChildCount() > 1);
        return list;
    }

    /** Taps a day of the month the calendar shows. */
    private static void tapDay(RestreamCalendarActivity calendar, int day) throws Exception {
        com.prolificinteractive.materialcalendarview.MaterialCalendarView view = calendar.findViewById(R.id.calendar_view);
        // The wanted date, in the month the calendar currently shows.
        com.prolificinteractive.materialcalendarview.CalendarDay date = com.prolificinteractive.materialcalendarview.CalendarDay.from(
                view.getCurrentDate().getYear(), view.getCurrentDate().getMonth(), day);
        // found by the date each day view holds, not by its label: the library formats labels with the time zone
        // of the sandbox's first calendar, and this test runs in China time
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(java.util.Collections.singleton(view));
        while (!views.isEmpty()) {
            View dayView = views.pop();
            if (dayView instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) dayView).getChildCount(); i++) {
                    views.push(((ViewGroup) dayView).getChildAt(i));
                }
            } else if (dayView.getClass().getSimpleName().equals("DayView") && dayView.getVisibility() == View.VISIBLE) {
                // getDate is called by reflection, since the class is matched by its name only.
                java.lang.reflect.Method getDate = dayView.getClass().getMethod("getDate");
                getDate.setAccessible(true);
                if (date.equals(getDate.invoke(dayView))) {
                    dayView.performClick();
                    return;
                }
            }
        }
        // Reached only when no visible cell holds that date.
        throw new AssertionError("no day " + date);
    }

    /** Pulls the bills down as far as a finger goes; the spinner then refreshes once its animation ends, which is
     *  played here (views are not drawn, so they do not animate). */
    private static void pull(android.support.v4.widget.SwipeRefreshLayout refresh) throws Exception {
        // Goes down at y=10, moves in steps of 30 to y=1000, then lifts: far past the distance
        // that starts a refresh.
        float x = refresh.getWidth() / 2f;
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 10; y <= 1000; y += 30) {
            refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        refresh.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, 1000, 0));
        // The spinner now shows as refreshing, but its listener would fire only when the animation
        // ends.
        assertEquals(true, refresh.isRefreshing());
        // The private mListener is read by reflection so onRefresh can be called, as the end of
        // the animation would call it.
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    @Test
    public void calendarShowsTheRepaymentPlanByMonthAndDayAndTheBillsToCome() throws Exception {
        // The repayment day in this month, for example 3 when the test runs on the 30th.
        int day = repaymentStartedLastMonth();
        RestreamCalendarActivity calendar = calendar();
        View root = calendar.getWindow().getDecorView();
        assertEquals("当月应收利息(元)", text(root, R.id.title2));
        // The month holds one period of 7.08 interest, already received, with no capital due.
        assertEquals("7.08", text(root, R.id.return_total_capital));
        assertEquals("7.08", text(root, R.id.return_capital)); // received
        assertEquals("0.00", text(root, R.id.return_total_interest)); // capital

        // Day mode on the repayment day shows the same 7.08.
        tapDay(calendar, day);
        assertEquals("当日应收利息(元)", text(root, R.id.title2));
        assertEquals("7.08", text(root, R.id.return_total_capital));
        click(calendar, R.id.layout_detail);
        // That day's detail lists one entry: the 7.08 interest.
        RecyclerView entries = entries(next(calendar, RestreamDetailActivity.class), 0);
        assertEquals("回收利息", text(entries.getChildAt(0), R.id.item_repaymentrecord_text_1));
        assertEquals("7.08", text(entries.getChildAt(0), R.id.item_repaymentrecord_amount));

        // The add button opens the monthly bills.
        click(calendar, R.id.title_bar_button_trade_flow_add);
        RestreamMonthActivity bills = next(calendar, RestreamMonthActivity.class);
        RecyclerView months = bills.findViewById(R.id.month_recycler_view);
        ApiStub.idleUntil(() -> months.getChildCount() > 0 && months.getChildAt(0).findViewById(R.id.tv_repay_interest_text) != null // a bill, not the loading row
                && text(months.getChildAt(0), R.id.tv_repay_interest_text).equals("7.08 元"));
        assertEquals("7.08 元", text(months.getChildAt(0), R.id.expect_interest_text));
        android.support.v4.widget.SwipeRefreshLayout refresh = bills.findViewById(R.id.refresh_layout);
        // The pull loads further months to come, and the test waits for the refresh to end.
        pull(refresh);
        ApiStub.idleUntil(() -> !refresh.isRefreshing());
        months.scrollToPosition(0); // the farthest month to come: the capital with the last interest
        ApiStub.idleUntil(() -> months.findViewHolderForAdapterPosition(0) != null);
        View last = months.findViewHolderForAdapterPosition(0).itemView;
        // The last period returns the 1,000.00 capital along with the last 7.08 of interest.
        assertEquals("1,000.00 元", text(last, R.id.remain_capital_text));
        assertEquals("7.08 元", text(last, R.id.remain_interest_text));
        last.performClick();
        RestreamDetailActivity month = next(bills, RestreamDetailActivity.class);
        // Five months from now is the last of the six periods. Its title is formatted in the
        // default zone, which is China time here.
        java.util.Calendar fifth = java.util.Calendar.getInstance();
        fifth.add(java.util.Calendar.MONTH, 5);
        assertEquals(new java.text.SimpleDateFormat("yyyy年MM月").format(fifth.getTime()),
                text(month.getWindow().getDecorView(), R.id.edu_action_tv_title));
        // That month's first entry is the capital returned.
        assertEquals("回收本金", text(entries(month, 0).getChildAt(0), R.id.item_repaymentrecord_text_1));
    }

    @Test
    public void emptyDayAndMonthMonthSwitchingAndNoMoreBillsToCome() throws Exception {
        repaymentStartedLastMonth();
        RestreamCalendarActivity calendar = calendar();
        View root = calendar.getWindow().getDecorView();
        com.prolificinteractive.materialcalendarview.MaterialCalendarView view = calendar.findViewById(R.id.calendar_view);
        view.goToNext(); // next month: the second period, not yet paid
        // The month's figures for the second period arrive when nothing has been received yet.
        ApiStub.idleUntil(() -> calendar.findViewById(R.id.layout_detail).isShown() && text(root, R.id.return_capital).equals("0.00"));
        assertEquals("当月应收利息(元)", text(root, R.id.title2));
        assertEquals("7.08", text(root, R.id.return_total_capital));
        view.goToPrevious();
        view.goToPrevious(); // last month: the plan had only begun
        // The count of requests that the stub logged as 1.3 shows that last month's answer has
        // arrived. The empty text is trusted only once the fourth such request is done.
        ApiStub.idleUntil(() -> state.requests.stream().filter("1.3"::equals).count() == 4 && text(root, R.id.empty_text).equals("当月无记录"));
        assertEquals(false, calendar.findViewById(R.id.layout_detail).isShown());
        click(calendar, R.id.btn_today); // back to this month, on today: nothing that day
        // The fifth such request answers for today, which holds nothing.
        ApiStub.idleUntil(() -> state.requests.stream().filter("1.3"::equals).count() == 5 && text(root, R.id.empty_text).equals("当日无记录"));
        assertEquals(true, ((android.widget.RadioButton) calendar.findViewById(R.id.radio_btn_day)).isChecked());
        assertEquals(false, calendar.findViewById(R.id.layout_detail).isShown());

        click(calendar, R.id.title_bar_button_trade_flow_add);
        RestreamMonthActivity bills = next(calendar, RestreamMonthActivity.class);
        RecyclerView months = bills.findViewById(R.id.month_recycler_view);
        // More than one item means bills have loaded, not just the loading row.
        ApiStub.idleUntil(() -> months.getChildCount() > 0 && months.getAdapter().getItemCount() > 1);
        android.support.v4.widget.SwipeRefreshLayout refresh = bills.findViewById(R.id.refresh_layout);
        // The first pull loads the remaining months. A second pull at the top finds no more and
        // shows the toast.
        pull(refresh);
        ApiStub.idleUntil(() -> !refresh.isRefreshing());
        months.scrollToPosition(0);
        pull(refresh);
        toastSays("未来没有更多数据了！");
    }
}
