package com.teldalix.daokoudai.view.activity.account;

import static com.teldalix.daokoudai.Screens.accountTab;
import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.toastSays;
import static com.teldalix.daokoudai.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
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

/** Balance records, funds, return rate, calendar and bills, coupons (jobs 36 to 38, 40, 41), from 我的. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    private ApiStubState state;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
    }

    private static String tab(CouponManagerActivity screen, int i) {
        return String.valueOf(screen.getTabLayout().getTabAt(i).getText());
    }

    private static CouponManagerActivity coupons(Activity main) throws Exception {
        click(main, R.id.coupon);
        CouponManagerActivity coupons = next(main, CouponManagerActivity.class);
        ApiStub.idleUntil(() -> !tab(coupons, 0).equals("现金券") && !tab(coupons, 1).equals("加息券"));
        return coupons;
    }

    @Test
    public void job41_couponTabsAndACodeRedeemedOnceAndTheInvitePage() throws Exception {
        TabMainActivity main = accountTab("13800138000");
        CouponManagerActivity coupons = coupons(main);
        assertEquals("现金券(1)", tab(coupons, 0));
        assertEquals("加息券(0)", tab(coupons, 1)); // the seed's rate coupon is past its deadline
        RecyclerView cash = coupons.findViewById(R.id.recycler);
        ApiStub.idleUntil(() -> cash.getChildCount() > 0);
        assertEquals(true, AppHost.texts(cash.getChildAt(0)).contains("50"));

        coupons.getTabLayout().getTabAt(2).select();
        click(coupons, R.id.btn_code_exchange);
        toastSays("兑换码为空");
        type(coupons, R.id.et_coupon_code_input, "DK00XX");
        click(coupons, R.id.btn_code_exchange);
        toastSays("兑换码不存在");
        type(coupons, R.id.et_coupon_code_input, "DKJX05");
        click(coupons, R.id.btn_code_exchange);
        toastSays("兑换完成");
        click(coupons, R.id.btn_code_exchange);
        toastSays("该兑换码已兑换");
        assertEquals("加息券(1)", tab(coupons(main), 1));

        click(coupons, R.id.invitation);
        WebBrowserActivity invite = next(coupons, WebBrowserActivity.class);
        String token = UserInfoCache.getInstance().getUser().getToken();
        assertEquals(state.url("wap/invite/invite?token=" + token + "&app=android"),
                shadowOf((WebView) invite.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The record list of the balance screen's tab i, once it shows a row. */
    private static RecyclerView records(BalanceActivity balance, int i) throws Exception {
        ((TabLayout) balance.findViewById(R.id.tab)).getTabAt(i).select();
        ViewPager pager = balance.findViewById(R.id.view_pager);
        ApiStub.idleUntil(() -> ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView() != null);
        RecyclerView list = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.recyclerView);
        ApiStub.idleUntil(() -> list.getChildCount() > 1);
        return list;
    }

    @Test
    public void job36_aRechargeShowsInTheRecordsWithTheBalanceAfterIt() throws Exception {
        state.data.put("quickChargeFlag", true);
        TabMainActivity main = accountTab("13800138000");
        click(main, R.id.btn_recharge);
        Intent[] intent = new Intent[1];
        ApiStub.idleUntil(() -> (intent[0] = shadowOf(main).getNextStartedActivity()) != null);
        LanmaoRechargeActivity recharge = com.teldalix.daokoudai.Screens.open(LanmaoRechargeActivity.class, intent[0]);
        ApiStub.idleUntil(() -> TabAccountFragmentTest.text(recharge, R.id.tv_bank_name).length() > 0);
        type(recharge, R.id.et_quick_transfer_recharge_value, "2000");
        click(recharge, R.id.bt_quick_recharge_transfer_commit);
        BankPage.complete(next(recharge, WebBrowserLmActivity.class));

        click(main, R.id.available_amt);
        BalanceActivity balance = next(main, BalanceActivity.class);
        ApiStub.idleUntil(() -> text(balance.getWindow().getDecorView(), R.id.txt_amount).equals("￥14,500.00"));
        assertEquals("1,000.00", text(balance.getWindow().getDecorView(), R.id.txt_invested_amount));
        assertEquals(View.GONE, balance.findViewById(R.id.layout_frozen).getVisibility());
        RecyclerView all = records(balance, 0);
        assertEquals("充值", text(all.getChildAt(0), R.id.text_title));
        assertEquals("+2000.00", text(all.getChildAt(0), R.id.text_amount));
        assertEquals("14,500.00", text(all.getChildAt(0), R.id.text_time));
        assertEquals("-1000.00", text(all.getChildAt(1), R.id.text_amount));
        assertEquals("12,500.00", text(all.getChildAt(1), R.id.text_time));
        all.getChildAt(1).performClick();
        assertEquals("T20240504001", next(balance, InvestDetailActivity.class).getIntent().getStringExtra("transId"));

        RecyclerView withdrawals = records(balance, 2);
        assertEquals("-2000.00", text(withdrawals.getChildAt(0), R.id.text_amount));
        assertEquals(2, withdrawals.getAdapter().getItemCount()); // the seed's one withdrawal and the footer
        click(balance, R.id.img_frozen_hint);
        TabAccountFragmentTest.dialogSays("昨日充值、今日回款金额因余额收益进行归集，一般情况下当日9点之前解冻。");
    }

    @Test
    public void job37_fundsSumTheRecordsAndExplainTheCapitalAndTheLegacyBalance() throws Exception {
        TabMainActivity main = accountTab("13800138000");
        click(main, R.id.fund_manager);
        FundManagerActivity funds = next(main, FundManagerActivity.class);
        View root = funds.getWindow().getDecorView();
        ApiStub.idleUntil(() -> text(root.findViewById(R.id.item_total_recharge), R.id.text_content).equals("55,000.00"));
        assertEquals("53,000.00", text(root.findViewById(R.id.item_total_spend), R.id.text_content));
        assertEquals("2,000.00", text(root.findViewById(R.id.item_total_withdraw), R.id.text_content));
        assertEquals("3,620.18", text(root.findViewById(R.id.item_total_profit), R.id.text_content));
        assertEquals("50.00", text(root.findViewById(R.id.item_total_award), R.id.text_content));
        assertEquals("1,000.00", text(root.findViewById(R.id.head_invest_freeze), R.id.text_fund_content));
        assertEquals(View.GONE, root.findViewById(R.id.head_withdraw_freeze).getVisibility());

        click(funds, R.id.iv_fix_funds);
        PopActivity pop = next(funds, PopActivity.class);
        assertEquals(true, text(pop.getWindow().getDecorView(), R.id.theme_title).startsWith("原始本金"));
        click(funds, R.id.head_fund_rebate);
        TabAccountFragmentTest.dialogSays("由于平台已与支付公司-联动优势停止合作，您的联动优势余额需与联动优势联系提取，热线电话：400-112-5883，如有疑问可联系平台客服咨询");
    }

    @Test
    public void job38_returnRateShowsWhatWasEarnedAndWhatIsExpectedWithTheChart() throws Exception {
        TabMainActivity main = accountTab("13800138000");
        click(main, R.id.average_rate);
        ReturnRateActivity rate = next(main, ReturnRateActivity.class);
        View root = rate.getWindow().getDecorView();
        ApiStub.idleUntil(() -> text(root, R.id.tv_rate_of_return).equals("+8.2%"));
        assertEquals("3620.18元", text(root, R.id.tv_cum_interest));
        assertEquals("50.00元", text(root, R.id.tv_bonus));
        assertEquals("3670.18元", text(root, R.id.tv_current_invest));
        com.github.mikephil.charting.charts.LineChart chart = rate.findViewById(R.id.line_chart);
        assertEquals(2 * 2, chart.getData().getEntryCount()); // two lines over the seed's daily points
        click(rate, R.id.btn_forecast);
        assertEquals(2 * 4, chart.getData().getEntryCount()); // and over its monthly ones
        ((TabLayout) rate.findViewById(R.id.tab_layout)).getTabAt(1).select();
        ApiStub.idleUntil(() -> rate.findViewById(R.id.tv_forecast_invest).isShown()); // the group shows it at the next layout
        assertEquals(View.GONE, rate.findViewById(R.id.tv_current_invest).getVisibility());
        assertEquals("5476.53元", text(root, R.id.tv_forecast_invest));
    }
}
