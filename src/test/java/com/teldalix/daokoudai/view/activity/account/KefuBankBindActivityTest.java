/*
 * Drives the app under Robolectric from the account tab of a seed user: pressing recharge without
 * a bound card raises a gate dialog whose confirm button opens the bind screen, and each test
 * starts there. One test picks a bank from the bank list, types card and phone, commits, finishes
 * the bank's web page and then reads the card the stub server stored. The other commits with bad
 * input and checks which toast each missing or wrong field gives. The stub state is reset before
 * each test, so each starts from the seed data.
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
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.daldafen.image.TestImages;
import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.BankPage;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.Screens;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.WebBrowserLmActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.api.ApiStubState;

/** Binding a card from the account gate's 未绑卡 dialog. */
@RunWith(RobolectricTestRunner.class)
public class KefuBankBindActivityTest {

    /**
     * Stub server state, read after a flow to see what the app sent.
     */
    private ApiStubState state;
    private KefuBankBindActivity bind;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        // Clears whatever an earlier test stored, such as a card bound by the first test.
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
        // This number gets the gate dialog below, so the seed gives it no bound card.
        TabMainActivity main = Screens.accountTab("13800138105");
        click(main, R.id.btn_recharge);
        dialogSays("去绑卡");
        // The dialog must offer exactly these two buttons in this order; the confirm button is
        // ok_dialog.
        assertEquals(Arrays.asList("取消", "去绑卡"), Screens.buttons(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog).performClick();
        bind = next(main, KefuBankBindActivity.class);
    }

    /** Picks a bank (rows in the seed's order) on the bank list. */
    static void pickBank(android.app.Activity caller, int field, int row) throws Exception {
        click(caller, field);
        AccountBankNewActivity banks = next(caller, AccountBankNewActivity.class);
        RecyclerView list = banks.findViewById(R.id.recyclerView_bill_item);
        // The item count must match the seed's bank list; clicking before the adapter is filled
        // would find no rows.
        ApiStub.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Without a layout pass the RecyclerView has no child views, and getChildAt would give
        // null.
        TestImages.layOut(list);
        list.getChildAt(row).performClick();
        returnTo(caller, banks);
    }

    @Test
    public void bindACardThroughTheBanksPage() throws Exception {
        // Row 2 is the third seed bank, which the next line shows to be 中国建设银行.
        pickBank(bind, R.id.bank_bind_bank, 2);
        assertEquals("中国建设银行", text(bind, R.id.bank_bind_bank));
        type(bind, R.id.bank_change_number, "6217001234567890");
        type(bind, R.id.bank_change_mobile, "13912345678");
        click(bind, R.id.bank_bind_commit);
        LanmaoCompleteActivity done = BankPage.complete(next(bind, WebBrowserLmActivity.class));
        ApiStub.idleUntil(() -> text(done, R.id.lanmao_result_text).equals("恭喜您，绑定银行卡成功！"));
        JSONObject card = state.users.get("13800138105").getJSONObject("bankInfo");
        assertEquals("中国建设银行", card.getString("bankName"));
        assertEquals("6217001234567890", card.getString("bankCardNo"));
        // The stored phone is masked: 13912345678 keeps its first three and last four digits,
        // giving 139****5678.
        assertEquals("139****5678", card.getString("bankMobile"));
    }

    @Test
    public void bindChecksTheCardTheBankAndThePhone() throws Exception {
        // Fields are checked in this order: card number, then bank, then phone, so an empty form
        // fails on the card number.
        click(bind, R.id.bank_bind_commit);
        toastSays("请输入正确的银行卡号");
        type(bind, R.id.bank_change_number, "6217001234567890");
        click(bind, R.id.bank_bind_commit);
        toastSays("请选择银行卡开户行");
        pickBank(bind, R.id.bank_bind_bank, 0);
        // 139123 has 6 digits, short of the 11 a mobile has, so the third check fails.
        type(bind, R.id.bank_change_mobile, "139123");
        click(bind, R.id.bank_bind_commit);
        toastSays("请输入正确的手机号");
        // No screen started after the bank list, so none of the three refused commits left the
        // bind screen.
        assertNull(shadowOf(bind).getNextStartedActivity());
    }
}
