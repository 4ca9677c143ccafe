/*
 * Tests the lending order flow end to end against the API stub. setUp resets the stub, opens
 * project row 5 from the user's records and taps 出借. It then waits until the order screen shows
 * both the available balance and the project's remaining amount, so every test starts on a loaded
 * order. Tests type amounts, tick the agreement and submit. The success path goes through the bank
 * page via BankPage.submit and checks the stub's account, coupons, investments and project totals.
 * The state field is the stub's own state, so edits to it change what the app loads on its next
 * reload.
 */
package com.teldalix.daokoudai.view.activity.invest;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.toastSays;
import static com.teldalix.daokoudai.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.AppHost;
import com.teldalix.daokoudai.BankPage;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.Screens;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.account.LanmaoCompleteActivity;
import com.teldalix.daokoudai.view.activity.account.LanmaoRechargeActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserLmActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.api.ApiStubState;

/** Lending to a project: 出借 on the project page, the order, the bank's page, the result. */
@RunWith(RobolectricTestRunner.class)
public class InvestOrderActivityTest {

    private ApiStubState state;
    private InvestOrderActivity order;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
        InvestTargetActivity project = (InvestTargetActivity) Screens.projectOfRecord(5);
        TextView remaining = project.findViewById(R.id.tv_remain_amount_value);
        // Waiting for the remaining amount makes sure the project data has rendered before 出借 is
        // tapped.
        ApiStub.idleUntil(() -> remaining.getText().length() > 0);
        click(project, R.id.tv_invest_action);
        order = next(project, InvestOrderActivity.class);
        TextView balance = order.findViewById(R.id.tvAvailableBalance);
        // Both texts must be filled: tvAvailableBalance holds the user's balance and txtBalance
        // the project's remaining amount, as the later checks for 100,000 and 500元 show.
        ApiStub.idleUntil(() -> balance.getText().length() > 0 && ((TextView) order.findViewById(R.id.txtBalance)).getText().length() > 0);
    }

    @Test
    public void lendThroughTheBankTakesTheBalanceAndAddsTheInvestment() throws Exception {
        type(order, R.id.amount, "6000");
        ((CheckBox) order.findViewById(R.id.cbAgreement)).setChecked(true);
        // An amount of 6000 passes the 5000 threshold, so the order pre-selects the 50 cashback
        // coupon.
        assertEquals("单笔满5000返现50", ((TextView) order.findViewById(R.id.txtCoupon)).getText().toString());
        click(order, R.id.btnOrder);
        assertEquals("确定", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm)).getText().toString()); // the coupon picker
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        WebBrowserLmActivity bank = next(order, WebBrowserLmActivity.class);
        BankPage.submit(bank);
        LanmaoCompleteActivity done = next(bank, LanmaoCompleteActivity.class);
        assertTrue(AppHost.texts(done.getWindow().getDecorView()).contains("恭喜您，出借成功！"));
        JSONObject user = state.users.get("13800138000");
        // After the bank submission the stub must show an available amount of 6500 and the first
        // coupon marked USED.
        assertEquals(6500.0, user.getJSONObject("account").getDouble("availableAmt"), 0.001);
        assertEquals("USED", user.getJSONArray("investCoupons").getJSONObject(0).getString("status"));
        // Index 11 is the twelfth investment, the one just appended; its project number matches
        // the project at index 1, the one row 5 opened.
        assertEquals(12, state.investments.size());
        assertEquals("6000.00", state.investments.get(11).getString("amount"));
        assertEquals("GYL2024050102", state.investments.get(11).getString("projectNo"));
        // The project totals 300000, since a raisedAmt of 299500 later leaves 500元. A remaining
        // 30,000 therefore means 270000 raised, and adding 6000 gives 276000.
        assertEquals("276000.00", state.data.getJSONArray("projects").getJSONObject(1).getString("raisedAmt"));
    }

    /** Types the amount, sets the agreements' tick and submits; waits for the toast. */
    private void refused(String amount, boolean ticked, String toast) throws Exception {
        type(order, R.id.amount, amount);
        ((CheckBox) order.findViewById(R.id.cbAgreement)).setChecked(ticked);
        // Forcing the button on lets each check reach the order's own validation even when the
        // screen would keep the button disabled.
        order.findViewById(R.id.btnOrder).setEnabled(true);
        click(order, R.id.btnOrder);
        toastSays(toast);
    }

    /** 充值 and back, which reloads the project and the user's side. */
    private void rechargeAndBack() throws Exception {
        click(order, R.id.btnInvest);
        Intent[] recharge = new Intent[1];
        // The one-element array lets the lambda hand out the intent it found, because a lambda
        // cannot assign a local variable.
        ApiStub.idleUntil(() -> (recharge[0] = shadowOf(order).getNextStartedActivity()) != null);
        assertEquals(LanmaoRechargeActivity.class.getName(), recharge[0].getComponent().getClassName());
        // RESULT_OK from the recharge screen triggers the reload. Idling, sleeping 300 ms and
        // idling again lets the reload's responses arrive and be handled on the main looper.
        shadowOf(order).receiveResult(recharge[0], android.app.Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void orderAmountChecks() throws Exception {
        // Each call isolates one rule: empty input, below the 1000 minimum, above the balance, off
        // the increment step, and a valid 2000 refused only because the box is unticked.
        refused("", true, "请输入出借金额");
        refused("500", true, "出借金额应大于起投金额（1000.0元）");
        refused("13000", true, "账户可用余额不足");
        refused("1050", true, "不符合金额递增规则");
        refused("2000", false, "请阅读并知悉相关提示！");

        // A large balance takes the balance rule out of play so the project limits can be reached.
        // The stub change only shows after rechargeAndBack reloads.
        state.users.get("13800138000").getJSONObject("account").put("availableAmt", 100000);
        rechargeAndBack();
        ApiStub.idleUntil(() -> ((TextView) order.findViewById(R.id.tvAvailableBalance)).getText().toString().contains("100,000"));
        // 46000 breaks the per-user total limit. 31000 exceeds the remaining 30,000. 29500 would
        // leave 500, which is under the 1000 minimum.
        refused("46000", true, "出借总金额超出项目限额");
        refused("31000", true, "出借金额应小于项目剩余金额");
        refused("29500", true, "出借后项目剩余金额低于起投金额，请全部投满或减少出借金额");

        JSONObject project = state.data.getJSONArray("projects").getJSONObject(1);
        // A raisedAmt of 299500 leaves 500, less than the minimum, so any amount short of all of
        // it is refused with 请全部投满.
        project.put("raisedAmt", "299500.00");
        rechargeAndBack();
        ApiStub.idleUntil(() -> ((TextView) order.findViewById(R.id.txtBalance)).getText().toString().equals("500元"));
        refused("400", true, "请全部投满");
        // With the project fully raised, the reload alone brings up the sold-out toast, without
        // any submit.
        project.put("raisedAmt", "300000.00");
        rechargeAndBack();
        toastSays("您来晚了哦。\n该项目已经投满，敬请关注平台的其他项目");
    }

    @Test
    public void aLargeOrderAsksToAcknowledgeTheRisksBeforeTheBank() throws Exception {
        state.users.get("13800138000").getJSONObject("account").put("availableAmt", 100000);
        rechargeAndBack();
        ApiStub.idleUntil(() -> ((TextView) order.findViewById(R.id.tvAvailableBalance)).getText().toString().contains("100,000"));
        type(order, R.id.amount, "20000");
        ((CheckBox) order.findViewById(R.id.cbAgreement)).setChecked(true);
        click(order, R.id.btnOrder);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        // The risk reminder replaces the coupon picker as the latest dialog, so the poll waits
        // until the latest dialog has agree_check.
        ApiStub.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.agree_check) != null);
        android.app.Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(reminder.getWindow().getDecorView()).toString().contains("分散出借"));
        assertEquals(java.util.Arrays.asList("我已阅读并知悉相关提示", "取消", "确定"), com.teldalix.daokoudai.Screens.buttons(reminder));
        assertFalse(reminder.findViewById(R.id.ok_dialog).isEnabled()); // until the box is ticked
        reminder.findViewById(R.id.agree_check).performClick();
        reminder.findViewById(R.id.ok_dialog).performClick();
        BankPage.submit(next(order, WebBrowserLmActivity.class));
        // The stub keeps 80000, which is 100000 minus the 20000 order.
        assertEquals(80000.0, state.users.get("13800138000").getJSONObject("account").getDouble("availableAmt"), 0.001);
    }
}
