package com.teldalix.daokoudai.view.activity.account;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.draw;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.Screens;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.api.ApiStubState;

/** Jobs 15 to 17: the transfer tab, 我的 → 全部转让 and 特殊处置, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TransfersTest {

    static final String ME = "13800138000";
    static final String OTHER = "13900139000"; // a pending package and an agreement-transfer request
    private ApiStubState state;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
    }

    /** Signs in and sets the gesture; gives the main tabs on the tab asked. */
    private TabMainActivity tab(String mobile, int tab) throws Exception {
        Activity gesture = Screens.signIn(mobile, "abc12345");
        draw(gesture.findViewById(R.id.gesture_lock), "01258");
        draw(gesture.findViewById(R.id.gesture_lock), "01258");
        TabMainActivity main = next(gesture, TabMainActivity.class);
        ((ViewGroup) main.findViewById(R.id.activity_tabmain_tabs)).getChildAt(tab).performClick();
        return main;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The dialog shown last once it is one with this view (loading dialogs come and go before it). */
    static Dialog dialogWith(int id) throws Exception {
        ApiStub.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private JSONObject transfer(String mobile) throws Exception {
        return state.users.get(mobile).getJSONObject("transfer");
    }

    @Test
    public void job15_wholePackageTransferFromTheTransferTabThenCancelIt() throws Exception {
        TabMainActivity main = tab(ME, 1);
        View panel = main.findViewById(R.id.thirdView);
        ApiStub.idleUntil(() -> text(panel, R.id.referencePrice).equals("同类债权参考价格：46,560.00"));
        assertEquals("48,500.00", text(panel, R.id.amountTV));
        Screens.type(main, R.id.transferPriceEdit, "45000");
        assertEquals("45,000.00元", text(panel, R.id.predictTransferAmt));
        ((CheckBox) panel.findViewById(R.id.checkBoxProtocol)).setChecked(true);
        click(main, R.id.fakeBtnTransfer);

        Dialog confirm = dialogWith(R.id.capital_price_tv);
        assertEquals("转让本金：￥48,500.00", text(confirm.getWindow().getDecorView(), R.id.capital_price_tv));
        confirm.findViewById(R.id.tv_fetch_code).performClick();
        ApiStub.idleUntil(() -> state.verifyCode("CREDIT_TRANSFER_PACKAGE", ME) != null);
        ((TextView) confirm.findViewById(R.id.input_verification)).setText(state.verifyCode("CREDIT_TRANSFER_PACKAGE", ME));
        confirm.findViewById(R.id.btnConfirm).performClick();

        AttornCleanCompleteActivity complete = next(main, AttornCleanCompleteActivity.class);
        ApiStub.idleUntil(() -> text(complete.getWindow().getDecorView(), R.id.aacc_tv_status).equals("债权转让中！"));
        assertEquals("￥48500.00", text(complete.getWindow().getDecorView(), R.id.aac_tv_withdraws));
        assertEquals("￥45000.00", text(complete.getWindow().getDecorView(), R.id.aac_tv_cost));
        assertEquals("EXCHANGE", transfer(ME).getJSONObject("package").getString("packageType"));

        click(complete, R.id.aac_btn_cancel);
        ApiStub.idleUntil(complete::isFinishing);
        assertEquals("CANCEL", transfer(ME).getJSONObject("package").getString("status"));
        assertEquals(2, transfer(ME).getJSONArray("capital").length());
    }
}
