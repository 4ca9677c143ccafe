/*
 * Robolectric tests for the account tab of TabMainActivity, run against the shared ApiStub server
 * state. Each test reshapes a user's JSON in that state before opening the tab, so the tab's
 * requests see the changed data. It then polls with ApiStub.idleUntil until the answers reach the
 * views, and checks view texts, the next started Intent or the latest dialog. The state and the
 * user info cache are reset before every test, so edits made in one test never reach the next.
 */
package com.teldalix.daokoudai.view.activity.account;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.AppHost;
import com.teldalix.daokoudai.BankPage;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.Screens;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.WebBrowserLmAuthActivity;
import com.teldalix.daokoudai.view.activity.home.MessageCenterActivity;
import com.teldalix.daokoudai.view.activity.invest.ReturnRateActivity;
import com.teldalix.daokoudai.view.activity.more.ClientServiceActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.api.ApiStubState;

/** 我的 and the account gate in front of recharge and withdraw. */
@RunWith(RobolectricTestRunner.class)
public class TabAccountFragmentTest {

    /**
     * Live handle on the server's mutable data; tests change users' JSON through it, and the app
     * reads those changes on its next request.
     */
    private ApiStubState state;

    @Before
    public void setUp() throws Exception {
        // The server is shared across tests, so its state is fetched anew and reset to the seeded
        // data each time.
        state = ApiStub.server().state();
        state.reset();
        // The user info cache is a singleton that outlives each test, so its expiry is scheduled
        // here alongside the reset.
        UserInfoCache.getInstance().scheduleExpiry();
    }

    /** The text of the view (none while the view is not there yet, e.g. a pager page before its layout). */
    static String text(Activity screen, int id) {
        // Gives "" rather than throwing when the view is absent, so idleUntil predicates can poll
        // before the page has laid out.
        TextView view = screen.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** The texts of the dialog shown last, once it shows this one. */
    static List<String> dialogSays(String text) throws Exception {
        // Loading dialogs can show and close before the wanted one. The wait holds until the
        // latest dialog is both showing and carries the text, and only then are all its texts
        // returned.
        ApiStub.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void accountShowsTheAmountsAndTheEyeMasksThemForGood() throws Exception {
        TabMainActivity main = Screens.accountTab("13800138000");
        // Waiting on one field is taken as a sign that the account answer has been applied; the
        // fields asserted after it come from that same load.
        ApiStub.idleUntil(() -> text(main, R.id.available_amt).equals("12,500.00"));
        // The login name shows only the first three and last four digits of the mobile, with the
        // middle masked.
        assertEquals("138****8000", text(main, R.id.login_name));
        assertEquals("86,520.35", text(main, R.id.emum_amount));
        assertEquals("累计收息(元) 3,620.18", text(main, R.id.integrate_income));
        assertEquals("实际回报率 8.20%", text(main, R.id.average_rate));
        assertEquals("3张可用", text(main, R.id.coupon_text));
        assertEquals("2", text(main, R.id.message_count));
        // A fully set-up user has no status hint. The coin row stays hidden while the account has
        // no goldAmt, whereas eachRowOpensItsScreen sets goldAmt and waits for it.
        assertFalse(main.findViewById(R.id.notify_text).isShown());
        assertFalse(main.findViewById(R.id.change_coin).isShown());

        // The eye switches every amount to "******", including the figure inside the rate label.
        click(main, R.id.eye);
        assertEquals("******", text(main, R.id.emum_amount));
        assertEquals("******", text(main, R.id.available_amt));
        assertEquals("实际回报率 ******", text(main, R.id.average_rate));
        // A fresh tab opened without signing in again still masks, so the masking choice outlives
        // the screen.
        TabMainActivity again = Screens.accountTab();
        ApiStub.idleUntil(() -> text(again, R.id.available_amt).equals("******"));
        assertEquals("累计收息(元) ******", text(again, R.id.integrate_income));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachRowOpensItsScreen() throws Exception {
        // Flags are set before the tab opens, so the first account answer already shows the coin
        // row and the rows these flags govern.
        state.users.get("13800138000").getJSONObject("account").put("goldAmt", 5).put("allTransferExit", true);
        TabMainActivity main = Screens.accountTab("13800138000");
        // Each pair maps a clickable view to the activity its click must start at once, without
        // waiting on a request.
        Object[][] rows = {
                {R.id.available_amt, BalanceActivity.class}, {R.id.emum_amount, FundManagerActivity.class},
                {R.id.fund_manager, FundManagerActivity.class}, {R.id.average_rate, ReturnRateActivity.class},
                {R.id.coupon, CouponManagerActivity.class}, {R.id.risk_tolerance, RiskResultActivity.class},
                {R.id.message_center, MessageCenterActivity.class}, {R.id.account_setting, AccountManagerActivity.class},
                {R.id.login_name, AccountManagerActivity.class}, {R.id.calendar, RestreamCalendarActivity.class},
                {R.id.icon_service, ClientServiceActivity.class}, {R.id.service_buy, AttornBuyActivity.class},
                {R.id.icon_question, AttornProjectActivity.class}, {R.id.invest_record, AttornInvestRecordActivity.class},
                {R.id.btn_refund, LanmaoWithdrawFastActivity.class}};
        // The coin row is the last to appear, so clicks begin only after the account answer has
        // been applied.
        ApiStub.idleUntil(() -> main.findViewById(R.id.change_coin).isShown());
        assertEquals("5", text(main, R.id.coin_text));
        for (Object[] row : rows) {
            click(main, (Integer) row[0]);
            // getNextStartedActivity takes the intent off the queue, so each row is checked
            // against its own start, not an earlier one.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
        }
        // These two rows start their screens only after a request, so next waits for the activity
        // instead of reading the queue at once.
        for (Object[] row : new Object[][] {{R.id.transfer, AttornCleanActivity.class}, {R.id.alarm_setting, RemindHomeActivity.class}}) {
            click(main, (Integer) row[0]);
            next(main, (Class<? extends Activity>) row[1]);
        }
        click(main, R.id.invest_record);
        // A second click on the invest record row must carry the overdueTab extra on its intent.
        assertTrue(shadowOf(main).getNextStartedActivity().hasExtra("overdueTab"));
        click(main, R.id.btn_recharge);
        // The default of true means a missing extra would fail here; the recharge intent must
        // carry quick_flag set to false.
        assertFalse(shadowOf(main).getNextStartedActivity().getBooleanExtra("quick_flag", true));

        // Clearing toasts first makes sure the toast read below comes from this click.
        ShadowToast.reset();
        // With no active network, recharge must show the network error toast and start nothing.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(main, R.id.btn_recharge);
        assertEquals(main.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void statusHintNamesTheFirstUnmetStepAndOpensItsFix() throws Exception {
        // The user for this mobile has no opened depository account, so the first unmet step is
        // opening it.
        TabMainActivity main = Screens.accountTab("13800138101");
        ApiStub.idleUntil(() -> text(main, R.id.notify_text).equals("请先开通新网银行资金存管账户"));
        click(main, R.id.notify_text);
        assertEquals(LanmaoAccountOpenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Once the account is open, an unsubmitted investor identification is the first unmet
        // step, ahead of the risk assessment.
        state.users.get("13800138000").getJSONObject("accountStatus").put("userInvestIdentifyStatus", "UN_SUBMIT");
        TabMainActivity identify = Screens.accountTab("13800138000");
        ApiStub.idleUntil(() -> text(identify, R.id.notify_text).equals("出借前请先完成合格出借人认证"));
        click(identify, R.id.notify_text);
        assertEquals(AttestationTopicActivity.class.getName(), shadowOf(identify).getNextStartedActivity().getComponent().getClassName());

        // With identification passed, an invalid risk answer gives the expired hint and an expired
        // label on the risk row.
        state.users.get("13800138000").getJSONObject("accountStatus").put("userInvestIdentifyStatus", "PASS")
                .getJSONObject("riskResult").put("answerValid", false);
        TabMainActivity expired = Screens.accountTab("13800138000");
        ApiStub.idleUntil(() -> text(expired, R.id.notify_text).equals("风险类型评估已过期"));
        assertEquals("已过期", text(expired, R.id.risk_result));

        // With no risk result at all, the hint asks for the assessment, and tapping it opens the
        // questionnaire.
        state.users.get("13800138000").getJSONObject("accountStatus").remove("riskResult");
        TabMainActivity none = Screens.accountTab("13800138000");
        ApiStub.idleUntil(() -> text(none, R.id.notify_text).equals("出借前请先完成风险类型评估"));
        click(none, R.id.notify_text);
        assertEquals(com.teldalix.daokoudai.view.activity.common.WenjuanActivity.class.getName(),
                shadowOf(none).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountGateStopsRechargeUntilTheAccountIsOpenActivatedAndHasACard() throws Exception {
        // Each mobile seeds a different account stage, and each stage makes the gate show its own
        // dialog instead of starting a screen.
        TabMainActivity notOpened = Screens.accountTab("13800138101");
        click(notOpened, R.id.btn_recharge);
        dialogSays("请先开通资金存管账户，然后才可使用充值、提现、出借等功能。");

        TabMainActivity opening = Screens.accountTab("13800138102");
        click(opening, R.id.btn_recharge);
        dialogSays("资金存管账户开户中，请稍后再试。");

        TabMainActivity stock = Screens.accountTab("13800138103");
        // For the migrated account, the activation hint must appear first. Its prompt may already
        // be up, so only a showing dialog is checked.
        ApiStub.idleUntil(() -> text(stock, R.id.notify_text).equals("请先激活新网银行资金存管账户"));
        click(stock, R.id.btn_recharge);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        TabMainActivity activating = Screens.accountTab("13800138104");
        // The withdraw button passes through the same gate as recharge.
        click(activating, R.id.btn_refund);
        dialogSays("存管账户激活中，请稍后查看结果！");

        TabMainActivity noCard = Screens.accountTab("13800138105");
        click(noCard, R.id.btn_recharge);
        dialogSays("您还未绑定银行卡，绑定银行卡后即可进行充值、提现操作");
        // Across all five stages, no screen may have been started behind the dialogs.
        for (Activity screen : new Activity[] {notOpened, opening, stock, activating, noCard}) {
            assertEquals(null, shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void activateTheMigratedAccountFromThePromptThroughTheBanksPage() throws Exception {
        // Opening the tab for the migrated account brings up the activation prompt unasked.
        TabMainActivity stock = Screens.accountTab("13800138103");
        dialogSays("立即激活");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog).performClick();
        WebBrowserLmAuthActivity page = next(stock, WebBrowserLmAuthActivity.class);
        assertEquals("激活账户", text(page, R.id.title));
        // BankPage.submit plays the bank's page and gives the return URL. The web view must then
        // have loaded a URL beginning with it.
        String back = BankPage.submit(page);
        String shown = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(shown.startsWith(back));
        // The server must have recorded the activation for this user.
        assertEquals("SUCCESS", state.users.get("13800138103").getJSONObject("accountStatus").getString("lmActivateStatus"));
        // The last loaded URL is fetched from the server itself to read the result text it serves.
        try (java.io.InputStream returned = new java.net.URL(shown).openStream()) { // the page the user is left on
            assertTrue(new String(returned.readAllBytes(), "UTF-8").contains("激活存管账户：成功"));
        }

        TabMainActivity again = Screens.accountTab();
        // After activation the hint goes away, and recharge passes the gate into the recharge
        // screen.
        ApiStub.idleUntil(() -> !again.findViewById(R.id.notify_text).isShown());
        click(again, R.id.btn_recharge);
        assertEquals(LanmaoRechargeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
