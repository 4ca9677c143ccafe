/*
 * Drives debt transfers against the stubbed API from both sides: a seller builds a transfer from a
 * held investment in two steps, principal then price, confirms with an SMS code and later cancels
 * or ends it, and a buyer opens a transferred debt from the investment records and orders it
 * through the bank page. Each test resets the stub; helpers walk screens in order and wait on a
 * text that appears only once the screen's request has answered. The project and bought fields
 * keep screens between helper calls within a test, and checks read the screens and then the stub's
 * attorns, users and investments.
 */
package com.teldalix.daokoudai.view.activity.account;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.toastSays;
import static com.teldalix.daokoudai.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.AppHost;
import com.teldalix.daokoudai.BankPage;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.Screens;
import com.teldalix.daokoudai.view.activity.common.PdfViewActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserLmActivity;
import com.teldalix.daokoudai.view.activity.common.WenjuanActivity;
import com.teldalix.daokoudai.view.activity.invest.AttornRulesActivity;
import com.teldalix.daokoudai.view.activity.invest.InvestAttornDetailActivity;
import com.teldalix.daokoudai.view.activity.invest.InvestAttornOrderActivity;
import com.teldalix.daokoudai.view.activity.invest.InvestTargetActivity;
import com.teldalix.daokoudai.view.widget.ActionBar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.api.ApiStubState;

/** Transfer one investment, track and cancel transfers, buy a transferred debt. */
@RunWith(RobolectricTestRunner.class)
public class AttornTest {

    /**
     * The seller account every test here uses; its seeded records include the transferable
     * investment and the bought transfer.
     */
    static final String ME = "13800138000";
    private ApiStubState state;
    /**
     * Set by build and transferring, so a test can still reach the transfer list after moving on
     * to later screens.
     */
    private AttornProjectActivity project;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        state.reset();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** 我的 → 我的转让 (question icon) → 可转让 → row 0's 转让 button; the build screen once the rule has come. */
    private AttornBuildActivity build() throws Exception {
        Activity main = Screens.accountTab(ME);
        click(main, R.id.icon_question);
        project = next(main, AttornProjectActivity.class);
        // Row 0 is waited for until it shows a transferable amount, which marks it as a loaded
        // investment row.
        View row = row(project.findViewById(R.id.recycler_view), 0, R.id.tv_transferable_amount);
        assertEquals("20,000.00元", text(row, R.id.tv_transferable_amount));
        row.findViewById(R.id.btn_transfer).performClick();
        AttornBuildActivity build = next(project, AttornBuildActivity.class);
        TextView amount = build.findViewById(R.id.amount_et);
        // The hint reflects the loaded transfer rule, a 1000 minimum in steps of 100, which the
        // amount checks below use.
        ApiStub.idleUntil(() -> amount.getHint() != null && amount.getHint().toString().equals("1000元起，100元递增"));
        return build;
    }

    /** Step 1 with this principal: the price step once its amounts have come. */
    private static void principal(AttornBuildActivity build, String capital) throws Exception {
        type(build, R.id.amount_et, capital);
        click(build, R.id.next_btn);
        // The second step's container becomes visible only after the principal passes its checks
        // and the amounts for it have come.
        ApiStub.idleUntil(() -> build.findViewById(R.id.con_2nd).isShown());
    }

    private JSONObject attorn(String transferNo) throws Exception {
        // Linear search over the stub's attorns by transfer number; returns null when none
        // matches.
        for (int i = 0; i < state.data.getJSONArray("attorns").length(); i++) {
            if (state.data.getJSONArray("attorns").getJSONObject(i).getString("transferNo").equals(transferNo)) {
                return state.data.getJSONArray("attorns").getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject lastAttorn() throws Exception {
        // New transfers are appended, so the last entry is the one just created.
        return state.data.getJSONArray("attorns").getJSONObject(state.data.getJSONArray("attorns").length() - 1);
    }

    @Test
    public void transferPartOfAnInvestment() throws Exception {
        AttornBuildActivity build = build();
        principal(build, "10000");
        // 10,000 of principal with 70.00 interest makes 10,070.00 to transfer.
        assertEquals("转让金额：10,070.00元", text(build.getWindow().getDecorView(), R.id.total_tv));
        assertEquals("50.00元", text(build.getWindow().getDecorView(), R.id.serviceprice_tv));
        type(build, R.id.price_et, "9900");
        // The seller's proceeds: the 9,900 price less the 50.00 service fee gives 9,850.00.
        assertEquals("9,850.00元", text(build.getWindow().getDecorView(), R.id.transferprice_tv));
        ((CheckBox) build.findViewById(R.id.readed_cb)).setChecked(true);
        click(build, R.id.transfer_btn);
        // The confirm dialog is found by its code field and repeats the proceeds.
        Dialog confirm = TransfersTest.dialogWith(R.id.code_et);
        assertEquals("9,850.00元", ((TextView) confirm.findViewById(R.id.service_fee_tv)).getText().toString());
        confirm.findViewById(R.id.reset_code_tv).performClick();
        // Requesting a code makes the stub record one for this purpose and account; the test reads
        // it back instead of an SMS.
        ApiStub.idleUntil(() -> state.verifyCode("CREDIT_TRANSFER", ME) != null);
        ((TextView) confirm.findViewById(R.id.code_et)).setText(state.verifyCode("CREDIT_TRANSFER", ME));
        confirm.findViewById(R.id.confirm_btn).performClick();
        AttornCompleteActivity complete = next(build, AttornCompleteActivity.class);
        assertEquals("转让申请成功！", text(complete.getWindow().getDecorView(), R.id.aacc_tv_status));
        JSONObject attorn = lastAttorn();
        // The new attorn carries the transfer id, 10000.00 capital, 70.00 interest, the 9900.00
        // price and the transferring status.
        assertEquals("T20240101001 10000.00 70.00 9900.00 TRANSFERRING", attorn.getString("transId") + " " + attorn.getString("capitalAmt")
                + " " + attorn.getString("interestAmt") + " " + attorn.getString("price") + " " + attorn.getString("status"));

        TextView deals = build.findViewById(R.id.tv_4th);
        ((Spanned) deals.getText()).getSpans(deals.length() - 1, deals.length(), ClickableSpan.class)[0].onClick(deals);
        AttornOtherActivity other = next(build, AttornOtherActivity.class);
        ApiStub.idleUntil(() -> text(other.getWindow().getDecorView(), R.id.transfer_name).equals("华能供应链"));
        ((ActionBar) project.findViewById(R.id.action_bar)).getBtnRight().performClick();
        AttornRulesActivity rules = next(project, AttornRulesActivity.class);
        ApiStub.idleUntil(() -> text(rules.getWindow().getDecorView(), R.id.tv_rules).startsWith("1. 回款中的项目可转让"));
    }

    @Test
    public void amountChecks() throws Exception {
        AttornBuildActivity build = build();
        // 500 is under the 1000 minimum, 25000 over the 20000 transferable, 1050 not a multiple of
        // 100, and 19500 would leave 500, under the 1000 that must remain.
        String[][] principals = {{"500", "转让金额应大于最低转让金额（1000.0元）"}, {"25000", "转让金额应小于可转让金额"},
                {"1050", "请输入100的整数倍"}, {"19500", "剩余可转让金额不能小于1000"}};
        for (String[] check : principals) {
            type(build, R.id.amount_et, check[0]);
            click(build, R.id.next_btn);
            toastSays(check[1]);
        }
        principal(build, "10000");
        click(build, R.id.transfer_btn);
        // The agreement tick is checked before the price, so an empty price is reported only after
        // ticking.
        toastSays("请勾选协议！");
        ((CheckBox) build.findViewById(R.id.readed_cb)).setChecked(true);
        click(build, R.id.transfer_btn);
        toastSays("输入金额不能为空");
        type(build, R.id.price_et, "8000");
        click(build, R.id.transfer_btn);
        // 8000 is below the 9000.00 floor the message names, so no dialog opens.
        toastSays("输入金额不能少于9000.00");
        type(build, R.id.price_et, "9000"); // 89% of capital and interest: a warning first
        click(build, R.id.transfer_btn);
        // The warning is confirmed first, then the code dialog opens.
        TransfersTest.dialogWith(R.id.cancel_dialog).findViewById(R.id.confirm_btn).performClick();
        Dialog confirm = TransfersTest.dialogWith(R.id.code_et);
        confirm.findViewById(R.id.confirm_btn).performClick();
        // An empty code and a wrong code are each refused by toast.
        toastSays("验证码不能为空！");
        ((TextView) confirm.findViewById(R.id.code_et)).setText("000000");
        confirm.findViewById(R.id.confirm_btn).performClick();
        toastSays("短信验证码错误");
        // No attempt added a transfer; the stub still has its three seeded attorns.
        assertEquals(3, state.data.getJSONArray("attorns").length());
    }

    /** Row i of a list once it is laid out as a data row (one with this view). */
    private static View row(RecyclerView list, int i, int id) throws Exception {
        // Scrolling inside the wait brings row i into layout on each try; the id check passes only
        // once the row is a data row.
        ApiStub.idleUntil(() -> {
            list.scrollToPosition(i);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            return row != null && row.itemView.findViewById(id) != null;
        });
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The rows of a pager page's list, once it has n. */
    private static RecyclerView rows(View page, int list, int n) throws Exception {
        RecyclerView rows = page.findViewById(list);
        // At least n rows, since the page may load more than the test needs.
        ApiStub.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= n);
        return rows;
    }

    /** 我的转让's 转让中 page, opened from the account tab, once it shows a row. */
    private RecyclerView transferring(Activity main) throws Exception {
        click(main, R.id.icon_question);
        project = next(main, AttornProjectActivity.class);
        ((android.support.design.widget.TabLayout) project.findViewById(R.id.tabLayout)).getTabAt(1).select();
        return rows(project.fragments.get(1).getView(), R.id.recycler_view, 1);
    }

    @Test
    public void transferringThenCancelledThenReviewed() throws Exception {
        Activity main = Screens.accountTab(ME);
        RecyclerView transferring = transferring(main);
        ApiStub.idleUntil(() -> { // the list is loaded again as the page resumes: taps until a row opens
            RecyclerView.ViewHolder row = transferring.findViewHolderForAdapterPosition(0);
            if (row != null && row.itemView.findViewById(R.id.money_view) != null) {
                row.itemView.performClick();
            }
            return org.robolectric.Shadows.shadowOf(project).peekNextStartedActivity() != null;
        });
        AttornDetailActivity detail = next(project, AttornDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        ApiStub.idleUntil(() -> text(screen, R.id.tv_project_no).equals("(ZR2024050101)"));
        // The 5,037.50 total splits into 2,015.00 still transferring and 3,022.50 that can be
        // transferred.
        assertEquals("5,037.50元 2,015.00元 3,022.50元", text(screen, R.id.tv_total_transfer_money) + " "
                + text(screen, R.id.tv_transfering) + " " + text(screen, R.id.tv_can_transfer));
        click(detail, R.id.btn_cancel_transfer_confirm);
        Dialog amounts = TransfersTest.dialogWith(R.id.remind_view);
        assertEquals("1,950.00元", ((TextView) amounts.findViewById(R.id.service_fee_tv)).getText().toString()); // 2000 of 5000 sold at 4900, less the fee
        amounts.findViewById(R.id.ok_dialog).performClick();
        AttornTransResultActivity result = next(detail, AttornTransResultActivity.class);
        // 5000 offered less 2000 sold leaves 3000.00 principal back as transferable, and the
        // stub's attorn becomes FINISHED.
        assertEquals("撤销成功，3000.00元本金已回到可转让", text(result.getWindow().getDecorView(), R.id.tv_result));
        assertEquals("FINISHED", attorn("ZR2024050101").getString("status"));

        click(main, R.id.icon_question); // 我的转让 again: 转让结束
        project = next(main, AttornProjectActivity.class);
        ((android.support.design.widget.TabLayout) project.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Tab 2's list has its own view id; row 0 counts as loaded once its actual amount shows.
        row(project.fragments.get(2).getView().findViewById(R.id.rv_transfering_list), 0, R.id.actual).performClick();
        AttornFinishDetailActivity done = next(project, AttornFinishDetailActivity.class);
        ApiStub.idleUntil(() -> text(done.getWindow().getDecorView(), R.id.tv_project_no).contains("ZR2024050101"));
        click(done, R.id.view_transfer_user_buy_record);
        com.teldalix.daokoudai.view.activity.invest.AttornBuyRecordActivity buyers = next(done, com.teldalix.daokoudai.view.activity.invest.AttornBuyRecordActivity.class);
        // The buyer's phone number is masked in the buy record.
        assertEquals("136****6016", text(row(buyers.findViewById(R.id.recyclerView), 0, R.id.user), R.id.user));
    }

    @Test
    public void aTransferringRowsButtonEndsTheTransfer() throws Exception {
        RecyclerView transferring = transferring(Screens.accountTab(ME));
        ApiStub.idleUntil(() -> { // the list is loaded again as the page resumes: taps until the amounts come
            RecyclerView.ViewHolder row = transferring.findViewHolderForAdapterPosition(0);
            if (row != null && row.itemView.findViewById(R.id.transfer_progress_button) != null) {
                row.itemView.findViewById(R.id.transfer_progress_button).performClick();
            }
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.remind_view) != null;
        });
        // Confirming ends the transfer as the detail screen's cancel does.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog).performClick();
        next(project, AttornTransResultActivity.class);
        assertEquals("FINISHED", attorn("ZR2024050101").getString("status"));
    }

    /**
     * Keeps the bought record's detail screen, so later calls to offer in the same test tap its
     * number again instead of walking back through the records; JUnit builds a new instance per
     * test, so it starts null each time.
     */
    private InvestDetailActivity bought;

    /** 我的 → 出借记录 → the seed user's part of ZR2024030101 (row 4) → its number (again): the transfer once it has come. */
    private InvestAttornDetailActivity offer() throws Exception {
        if (bought == null) {
            Activity records = Screens.records(Screens.accountTab(ME));
            // Waits for at least five rows, since row 4 is tapped.
            RecyclerView list = rows(records.getWindow().getDecorView(), R.id.mainList, 5);
            Screens.clickRow(list, 4);
            bought = next(records, InvestDetailActivity.class);
            ApiStub.idleUntil(() -> text(bought.getWindow().getDecorView(), R.id.tv_no).equals("ZR2024030101"));
        }
        // Tapping the number each time opens a fresh transfer screen that reloads stub data
        // changed since the last call.
        click(bought, R.id.tv_no);
        InvestAttornDetailActivity offer = next(bought, InvestAttornDetailActivity.class);
        // A non-empty buyer count marks the transfer as loaded.
        ApiStub.idleUntil(() -> text(offer.getWindow().getDecorView(), R.id.tv_count).length() > 0);
        return offer;
    }

    /** 立即购买: the order once the transfer and the buyer's balance have come. */
    private static InvestAttornOrderActivity order(InvestAttornDetailActivity offer) throws Exception {
        click(offer, R.id.btn_bid_buy);
        InvestAttornOrderActivity order = next(offer, InvestAttornOrderActivity.class);
        // Both the tips and the balance must have come before the amount checks have anything to
        // compare against.
        ApiStub.idleUntil(() -> text(order.getWindow().getDecorView(), R.id.tv_tips).length() > 0
                && text(order.getWindow().getDecorView(), R.id.tv_amount).length() > 0);
        return order;
    }

    @Test
    public void buyTheRestOfATransfer() throws Exception {
        InvestAttornDetailActivity offer = offer();
        View screen = offer.getWindow().getDecorView();
        // 20,000 was offered and 12,000 of principal is left after the first buyer.
        assertEquals("目前有1人购买 20,000元 1000元起，100元递增 剩余本金12,000元", text(screen, R.id.tv_count) + " " + text(screen, R.id.tv_amount)
                + " " + text(screen, R.id.tv_amount_min) + " " + text(screen, R.id.tv_residual_principal_repayed));
        InvestAttornOrderActivity order = order(offer);
        // For a transfer the plain submit is shown, not the bid order button.
        assertTrue(order.findViewById(R.id.submit_button).isShown() && !order.findViewById(R.id.btnOrder).isShown());
        type(order, R.id.amount_input, "12000");
        // The price for 12,000 of capital is 99 per 100: 12,000 × 0.99 = 11,880.00.
        assertEquals("11,880.00元", text(order.getWindow().getDecorView(), R.id.tv_yield));
        ((CheckBox) order.findViewById(R.id.agree_checkbox)).setChecked(true);
        click(order, R.id.submit_button);
        ApiStub.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.agree_check) != null);
        Dialog reminder = ShadowDialog.getLatestDialog(); // 10,000 or more: the risk reminders first
        reminder.findViewById(R.id.agree_check).performClick();
        reminder.findViewById(R.id.ok_dialog).performClick();
        WebBrowserLmActivity bank = next(order, WebBrowserLmActivity.class);
        BankPage.submit(bank);
        LanmaoCompleteActivity done = next(bank, LanmaoCompleteActivity.class);
        assertTrue(AppHost.texts(done.getWindow().getDecorView()).contains("恭喜您，购买成功！"));
        // The buyer's stub balance is 620 after paying 11,880.
        assertEquals(620.0, state.users.get(ME).getJSONObject("account").getDouble("availableAmt"), 0.001);
        assertEquals(12140.0, state.users.get("13600136016").getJSONObject("account").getDouble("availableAmt"), 0.001); // price less the fee
        assertEquals("FINISHED", attorn("ZR2024030101").getString("status"));
        JSONObject mine = state.investments.get(state.investments.size() - 1);
        // The newest investment is the buyer's part, 12000.00 of capital bought for 11880.00.
        assertEquals("ZR2024030101 12000.00 11880.00", mine.getString("transferNo") + " " + mine.getString("amount") + " " + mine.getString("price"));
        assertEquals(11, state.investments.size()); // the seller's record has gone for the buyer's
        // Buying the rest makes the transfer FINISHED, and the buyer who already held part is
        // still counted once.
        assertEquals("目前有1人购买", text(offer().getWindow().getDecorView(), R.id.tv_count)); // one buyer, two purchases
    }

    /** Types the capital, sets the agreements' tick and submits; waits for the toast. */
    private static void refused(InvestAttornOrderActivity order, String amount, boolean ticked, String toast) throws Exception {
        type(order, R.id.amount_input, amount);
        ((CheckBox) order.findViewById(R.id.agree_checkbox)).setChecked(ticked);
        // Submit is enabled by force so the click reaches the checks even when the screen had
        // disabled the button for this input.
        order.findViewById(R.id.submit_button).setEnabled(true);
        click(order, R.id.submit_button);
        toastSays(toast);
    }

    @Test
    public void orderAmountChecks() throws Exception {
        // A large balance leaves only the amount rules, not the balance, to refuse the smaller
        // amounts.
        state.users.get(ME).getJSONObject("account").put("availableAmt", 100000);
        InvestAttornDetailActivity offer = offer();
        InvestAttornOrderActivity order = order(offer);
        refused(order, "", true, "请输入出借金额");
        refused(order, "500", true, "出借金额应大于起投金额（1000.0元）");
        // 102,000 of capital costs 100,980 at 99 per 100, over the 100,000 balance.
        refused(order, "102000", true, "账户可用余额不足"); // 99 for 100 of capital
        refused(order, "80000", true, "出借总金额超出项目限额"); // the base project's limit, 28,000 held
        // 13,000 is over the 12,000 left.
        refused(order, "13000", true, "出借金额应小于项目剩余金额");
        // 11,500 would leave 500, under the 1,000 minimum.
        refused(order, "11500", true, "出借后项目剩余金额低于起投金额，请全部投满或减少出借金额");
        refused(order, "1050", true, "不符合金额递增规则");
        // A valid amount without the tick is refused for the unread notices.
        refused(order, "2000", false, "请阅读并知悉相关提示！");

        attorn("ZR2024030101").put("soldAmt", "19500.00"); // less than the least left: all of it at once
        order = order(offer);
        // With 500 left, under the 1,000 minimum, the field is filled with all 500.00 and locked,
        // and a reminder shows.
        assertEquals("500.00", text(order.getWindow().getDecorView(), R.id.amount_input));
        assertTrue(!order.findViewById(R.id.amount_input).isEnabled() && order.findViewById(R.id.withdrawRemind).isShown());
        attorn("ZR2024030101").put("soldAmt", "20000.00");
        order(offer);
        // With nothing left the order screen refuses at once with the full-project toast.
        toastSays("您来晚了哦。\n该项目已经投满，敬请关注平台的其他项目");
    }

    @Test
    public void gatesBeforeTheOrder() throws Exception {
        InvestAttornDetailActivity offer = offer();
        click(offer, R.id.tv_agreement);
        // The contract link opens the PDF viewer.
        assertEquals(PdfViewActivity.class.getName(), shadowOf(offer).getNextStartedActivity().getComponent().getClassName());

        JSONObject status = state.users.get(ME).getJSONObject("accountStatus");
        // The gates are passed in turn: bank card binding, the risk assessment's validity, the
        // signed risk disclosure and the investor certification, then the base project's state.
        status.put("lmUnBindStatus", "UNBIND");
        // offer is called again so the buy button is tapped on a screen loaded after the status
        // change.
        click(offer(), R.id.btn_bid_buy);
        assertEquals("未绑卡", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title_dialog));

        status.put("lmUnBindStatus", "BIND").getJSONObject("riskResult").put("answerValid", false);
        offer = offer();
        click(offer, R.id.btn_bid_buy);
        // An invalid assessment offers a retake; the second button opens the questionnaire.
        assertEquals("您的风险承受能力评估已于2026年01月01日过期", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_action_2).performClick();
        assertEquals(WenjuanActivity.class.getName(), shadowOf(offer).getNextStartedActivity().getComponent().getClassName());

        status.put("userInvestIdentifyStatus", "UN_SUBMIT").getJSONObject("riskResult").put("answerValid", true);
        state.users.get(ME).put("riskRevealValid", false);
        offer = offer();
        click(offer, R.id.btn_bid_buy); // the risk disclosure: signed after its countdown
        ApiStub.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_2) != null);
        // Advances the main looper's clock by eleven seconds so the disclosure's countdown ends
        // and its confirm button takes effect.
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_2).performClick();
        // Signing is recorded in the stub, and the uncertified account is then sent to the
        // certification questionnaire.
        next(offer, AttestationTopicActivity.class);
        assertTrue(state.users.get(ME).getBoolean("riskRevealValid"));

        status.put("userInvestIdentifyStatus", "PASS");
        // The stub's project at index 4 is the base project; marking it overdue and removing its
        // contract URL closes the transfer.
        state.data.getJSONArray("projects").getJSONObject(4).put("paybackStatus", "OVERDUE").remove("agreementUrl");
        offer = offer();
        View screen = offer.getWindow().getDecorView();
        assertEquals("原项目GYL2024010101已逾期，暂停购买其债权。", text(screen, R.id.tv_risk_reminder));
        click(offer, R.id.btn_bid_buy);
        // The buy button and the contract both refuse by toast, while the base project link still
        // opens.
        toastSays("您不可购买债转项目");
        click(offer, R.id.tv_agreement);
        toastSays("暂无可查看合同");
        click(offer, R.id.tv_base_project_detail);
        assertEquals("GYL2024010101", next(offer, InvestTargetActivity.class).projectNo);
    }

    @Test
    public void anOverdueProjectsTransferStaysClosedOnceTheRiskDisclosureIsSigned() throws Exception {
        // An unsigned disclosure and an overdue base project are set together, so the disclosure
        // comes first and the overdue check still applies after signing.
        state.users.get(ME).put("riskRevealValid", false);
        state.data.getJSONArray("projects").getJSONObject(4).put("paybackStatus", "OVERDUE");
        InvestAttornDetailActivity offer = offer();
        click(offer, R.id.btn_bid_buy);
        ApiStub.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_2) != null);
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_2).performClick();
        toastSays("您不可购买债转项目");
        // No screen was started after the refusal.
        assertTrue(shadowOf(offer).getNextStartedActivity() == null);
    }
}
