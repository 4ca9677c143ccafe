/*
 * Tests the recharge screen opened from the account tab: in quick mode through the bank's page,
 * and in transfer-only mode. Each test resets the stub state, and sets the quick-charge flag in it
 * where it needs quick mode, before opening the screen. The static recharge helper, also used by
 * other test classes, taps the recharge button until the started intent carries the wanted quick
 * flag, then opens the screen from that intent. The tests check the shown card and balance, the
 * amount checks, and the transfer account copied to the clipboard.
 */
package com.teldalix.daokoudai.view.activity.account;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.toastSays;
import static com.teldalix.daokoudai.Screens.type;
import static com.teldalix.daokoudai.view.activity.account.TabAccountFragmentTest.dialogSays;
import static com.teldalix.daokoudai.view.activity.account.TabAccountFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.BankPage;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.Screens;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.WebBrowserLmActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.api.ApiStubState;

/** Recharge from 我的: the 快捷充值 page through the bank's page, and the 转账充值 page. */
@RunWith(RobolectricTestRunner.class)
public class LanmaoRechargeActivityTest {

    /**
     * Stub state. Its data holds the quickChargeFlag read by the helper, and its users hold the
     * balances checked after a recharge.
     */
    private ApiStubState state;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
    }

    private LanmaoRechargeActivity recharge() throws Exception {
        // The wanted mode is read from the same flag the test set. optBoolean gives false when the
        // flag is absent, so a test that sets nothing expects the non-quick screen.
        return recharge(Screens.accountTab("13800138000"), state.data.optBoolean("quickChargeFlag"));
    }

    /** 充值 tapped (again) until it opens the recharge in the mode the stand-in gives: the tab reads the quick flag's
     *  answer at the tap. */
    static LanmaoRechargeActivity recharge(TabMainActivity main, boolean quick) throws Exception {
        // A one-element array lets the lambda keep the intent it found. A plain local could not be
        // assigned inside it.
        Intent[] intent = new Intent[1];
        // performClick is true when a click listener ran. The condition then takes the next
        // started intent and stops only when its quick_flag matches. Intents from taps made while
        // the tab still held an older flag answer are consumed and dropped.
        ApiStub.idleUntil(() -> main.findViewById(R.id.btn_recharge).performClick()
                && (intent[0] = shadowOf(main).getNextStartedActivity()) != null && intent[0].getBooleanExtra("quick_flag", false) == quick);
        assertEquals(LanmaoRechargeActivity.class.getName(), intent[0].getComponent().getClassName());
        // Robolectric only records the start, so the screen is built from the captured intent
        // itself.
        return Screens.open(LanmaoRechargeActivity.class, intent[0]);
    }

    @Test
    public void quickRechargeThroughTheBanksPageRaisesTheBalance() throws Exception {
        state.data.put("quickChargeFlag", true);
        LanmaoRechargeActivity recharge = recharge();
        // The card tail, bank, limits and balance show only after the stub answers, so the test
        // first waits on the card number.
        ApiStub.idleUntil(() -> text(recharge, R.id.tv_bank_card_no).equals("尾号5678"));
        assertEquals("招商银行", text(recharge, R.id.tv_bank_name));
        assertEquals("限额：5万/笔，20万/日，100万/月", text(recharge, R.id.tv_support_bank_info));
        assertEquals("12,500.00 元", text(recharge, R.id.tv_defaultBalance));
        type(recharge, R.id.et_quick_transfer_recharge_value, "2000");
        click(recharge, R.id.bt_quick_recharge_transfer_commit);

        WebBrowserLmActivity bank = next(recharge, WebBrowserLmActivity.class);
        LanmaoCompleteActivity done = BankPage.complete(bank);
        ApiStub.idleUntil(() -> text(done, R.id.lanmao_result_text).equals("恭喜您，充值成功！"));
        // The 12,500.00 shown before, plus the 2000 recharged, gives 14500 available.
        assertEquals(14500, state.users.get("13800138000").getJSONObject("account").getDouble("availableAmt"), 0.001);
        assertEquals(88520.35, state.users.get("13800138000").getJSONObject("account").getDouble("accountAmt"), 0.001);
    }

    @Test
    public void rechargeChecksTheAmount() throws Exception {
        state.data.put("quickChargeFlag", true);
        LanmaoRechargeActivity recharge = recharge();
        // Waited for so the screen has its card data before any amount is checked.
        ApiStub.idleUntil(() -> text(recharge, R.id.tv_bank_name).length() > 0);
        click(recharge, R.id.bt_quick_recharge_transfer_commit);
        toastSays("金额不能为空！");
        // 99.5 is under the 100 minimum, so the screen refuses it locally with a toast.
        type(recharge, R.id.et_quick_transfer_recharge_value, "99.5");
        click(recharge, R.id.bt_quick_recharge_transfer_commit);
        toastSays("充值金额不能低于100元");
        // 50001 passes the minimum but is over the 5万 per-transaction limit shown for this card,
        // so a dialog refuses it instead of a toast.
        type(recharge, R.id.et_quick_transfer_recharge_value, "50001");
        click(recharge, R.id.bt_quick_recharge_transfer_commit);
        dialogSays("充值金额超出银行限额！");
        // For none of the three amounts did a bank page start or a depository request reach the
        // stub.
        assertNull(shadowOf(recharge).getNextStartedActivity());
        assertEquals(0, state.depository.size());
    }

    @Test
    public void withoutQuickChargeOnlyTheTransferPageWithTheAccountToCopy() throws Exception {
        LanmaoRechargeActivity recharge = recharge();
        ApiStub.idleUntil(() -> text(recharge, R.id.tv_transfer_account_account_no).equals("9558800200112233445"));
        // Without the flag the tab group is hidden, and the quick amount field is not in the
        // layout at all.
        assertFalse(recharge.findViewById(R.id.rg_recharge_tab).isShown());
        assertNull(recharge.findViewById(R.id.et_quick_transfer_recharge_value));
        assertEquals("张明", text(recharge, R.id.tv_transfer_account_account_name));
        assertEquals("新网银行", text(recharge, R.id.tv_transfer_account_bank_name));
        assertEquals("招商银行转账步骤说明>", text(recharge, R.id.tv_transfer_account_transfer_instructions_link));
        click(recharge, R.id.bt_copy_transfer_account_account_no);
        toastSays("复制成功");
        // The copy button puts the account number on the system clipboard, which is read back
        // here.
        ClipboardManager clipboard = (ClipboardManager) recharge.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("9558800200112233445", clipboard.getText().toString());
    }
}
