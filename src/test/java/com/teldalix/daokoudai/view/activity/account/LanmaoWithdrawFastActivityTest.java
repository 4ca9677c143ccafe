/*
 * Tests the withdrawal screen opened from the account tab. An occupation is asked for first when
 * the user has none. A fee is confirmed once the free withdrawals are used up. The amount is
 * checked, and the bank's page completes or refuses the withdrawal. Each test resets the stub
 * state and keeps the seed user's account object, editing its fields before opening and checking
 * its available amount at the end. submit waits three real seconds before each tap, so every call
 * adds that delay to the test.
 */
package com.teldalix.daokoudai.view.activity.account;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.toastSays;
import static com.teldalix.daokoudai.Screens.type;
import static com.teldalix.daokoudai.view.activity.account.LanmaoAccountOpenActivityTest.returnTo;
import static com.teldalix.daokoudai.view.activity.account.TabAccountFragmentTest.dialogSays;
import static com.teldalix.daokoudai.view.activity.account.TabAccountFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.BankPage;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.Screens;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.ProfessionActivity;
import com.teldalix.daokoudai.view.activity.common.ProfessionListActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserLmActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.api.ApiStubState;

/** Withdraw from 我的: the occupation first when there is none, the fee, the bank's page. */
@RunWith(RobolectricTestRunner.class)
public class LanmaoWithdrawFastActivityTest {

    private ApiStubState state;
    /**
     * The seed user's account JSON as the stub holds it. Edits made here, even after the screen
     * opened, change what the server reports.
     */
    private JSONObject account;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
        account = state.users.get("13800138000").getJSONObject("account");
    }

    private LanmaoWithdrawFastActivity withdraw() throws Exception {
        TabMainActivity main = Screens.accountTab("13800138000");
        click(main, R.id.btn_refund);
        LanmaoWithdrawFastActivity withdraw = next(main, LanmaoWithdrawFastActivity.class);
        // The amount line fills only after the account data arrives. Returning earlier would let a
        // test type into a screen that has no balance yet.
        ApiStub.idleUntil(() -> text(withdraw, R.id.text_view_3).startsWith("可提现金额"));
        return withdraw;
    }

    /** Types the amount and taps 确认提现, enabled (which takes one tap in 3 seconds, of the real clock). */
    private void submit(LanmaoWithdrawFastActivity withdraw, String amount) throws InterruptedException {
        // Sleeps on the real clock because the button's one-tap-per-3-seconds limit is measured
        // there, not on Robolectric's scheduler. Without the sleep, a second submit in a row would
        // find the button disabled.
        Thread.sleep(3000);
        type(withdraw, R.id.et_amount_2, amount);
        assertTrue("确认提现 is disabled", withdraw.findViewById(R.id.btn_confirm_2).isEnabled());
        click(withdraw, R.id.btn_confirm_2);
    }

    private void pick(ProfessionActivity profession, int level, int row) throws Exception {
        click(profession, level);
        ProfessionListActivity list = next(profession, ProfessionListActivity.class);
        ListView view = list.findViewById(R.id.list_view);
        // performItemClick needs a row view. One is built from the adapter, since the list is not
        // laid out, and the row index also serves as the id.
        view.performItemClick(view.getAdapter().getView(row, null, view), row, row);
        // Hands the picked occupation back to the profession screen as its result.
        returnTo(profession, list);
    }

    @Test
    public void withoutAnOccupationItIsAskedFirstThenTheWithdrawLowersTheBalance() throws Exception {
        // Removing both the base info and the occupation makes the withdraw button open the
        // occupation screen instead of the withdrawal.
        state.users.get("13800138000").getJSONObject("accountStatus").remove("userBaseInfo");
        state.users.get("13800138000").remove("occupation");
        TabMainActivity main = Screens.accountTab("13800138000");
        click(main, R.id.btn_refund);
        ProfessionActivity profession = next(main, ProfessionActivity.class);
        // The first level is tapped until it starts the list, because it starts nothing before the
        // occupations load.
        ApiStub.idleUntil(() -> {
            click(profession, R.id.text_first_level);
            return shadowOf(profession).peekNextStartedActivity() != null;
        });
        // The started intent is consumed here, so the one that next() finds inside pick comes from
        // pick's own tap.
        shadowOf(profession).getNextStartedActivity();
        assertFalse("the loading dialog stays over the occupations", ShadowDialog.getLatestDialog().isShowing());
        pick(profession, R.id.text_first_level, 0);
        pick(profession, R.id.text_second_level, 0);
        // Row 0 at both levels yields 银行职员 for this seed.
        assertEquals("银行职员", text(profession, R.id.text_second_level));
        click(profession, R.id.btn_confirm);
        LanmaoWithdrawFastActivity withdraw = next(profession, LanmaoWithdrawFastActivity.class);
        // Confirming stores the occupation in the stub user's base info before the withdrawal
        // screen opens.
        assertEquals("银行职员", state.users.get("13800138000").getJSONObject("accountStatus")
                .getJSONObject("userBaseInfo").getJSONObject("userOccupationType").getString("name"));

        ApiStub.idleUntil(() -> text(withdraw, R.id.text_view_3).equals("可提现金额  12,500.00 元"));
        assertEquals("尾号5678", text(withdraw, R.id.withdraw_bank_card_tv));
        submit(withdraw, "1000");
        LanmaoCompleteActivity done = BankPage.complete(next(withdraw, WebBrowserLmActivity.class));
        ApiStub.idleUntil(() -> text(done, R.id.lanmao_result_text).equals("恭喜您，提现成功！"));
        // With no fee, all 1000 arrives, and the available balance falls from 12,500 to 11,500.
        assertEquals("预计到账1000.00元，手续费0.00元", text(done, R.id.lanmao_result_reminder));
        assertEquals(11500, account.getDouble("availableAmt"), 0.001);
    }

    @Test
    public void pastTheFreeWithdrawalsTheFeeIsConfirmedAndTakenFromTheAmount() throws Exception {
        // Three recorded withdrawals use up the free ones for this seed, so a fee applies from
        // here on.
        account.put("withdrawCount", 3);
        LanmaoWithdrawFastActivity withdraw = withdraw();
        // 1.5 is below the fee, so a toast refuses it.
        submit(withdraw, "1.5");
        toastSays("提现金额应该大于手续费");
        submit(withdraw, "500");
        dialogSays("2.0元");
        // Closing the fee dialog cancels the withdrawal. The same amount has to be submitted again
        // for the dialog to return.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_close_dialog_2).performClick(); // 取消, then sent again
        submit(withdraw, "500");
        java.util.List<String> fee = dialogSays("2.0元");
        // 500 less the 2.00 fee gives 498.00 arriving.
        assertTrue(fee.toString(), fee.contains("498.00元"));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_2).performClick();
        LanmaoCompleteActivity done = BankPage.complete(next(withdraw, WebBrowserLmActivity.class));
        ApiStub.idleUntil(() -> text(done, R.id.lanmao_result_text).equals("恭喜您，提现成功！"));
        assertEquals("预计到账498.00元，手续费2.00元", text(done, R.id.lanmao_result_reminder));
        // The balance drops by the whole 500, fee included: from 12,500 to 12,000.
        assertEquals(12000, account.getDouble("availableAmt"), 0.001);
    }

    @Test
    public void amountChecksFrozenFundsAndTheBanksRefusal() throws Exception {
        // 5000 frozen out of 12,500 leaves 7,500 withdrawable.
        account.put("frozenAmt", 5000);
        LanmaoWithdrawFastActivity withdraw = withdraw();
        assertEquals("可提现金额  7,500.00 元", text(withdraw, R.id.text_view_3));
        // An empty amount, zero, an amount over the 1000000 cap and one over the balance are each
        // refused by a toast, in that order.
        submit(withdraw, "");
        toastSays("提现金额不能为空！");
        submit(withdraw, "0");
        toastSays("提现金额应大于0元");
        submit(withdraw, "1000001");
        toastSays("提现金额不能超过1000000.0元");
        submit(withdraw, "20000");
        toastSays("可提现金额不足");
        // 10000 is under the 12,500 balance but over the 7,500 withdrawable. No toast appears; a
        // dialog shows instead, and no depository request reaches the stub.
        submit(withdraw, "10000");
        ApiStub.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, state.depository.size());

        ShadowDialog.getLatestDialog().dismiss();
        submit(withdraw, "7000");
        WebBrowserLmActivity bank = next(withdraw, WebBrowserLmActivity.class);
        // The frozen amount is raised only after the bank page opens. 7000 passed the screen's
        // check, but it is over the 12,500 − 6000 = 6,500 left when the page completes.
        account.put("frozenAmt", 6000);
        LanmaoCompleteActivity done = BankPage.complete(bank);
        ApiStub.idleUntil(() -> text(done, R.id.lanmao_result_text).equals("很遗憾，提现失败！"));
        assertEquals("可提现余额不足", text(done, R.id.lanmao_result_reminder));
        // The refused withdrawal leaves the balance untouched at 12,500.
        assertEquals(12500, account.getDouble("availableAmt"), 0.001);
    }
}
