package com.teldalix.daokoudai.view.activity.invest;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.toastSays;
import static com.teldalix.daokoudai.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.AppHost;
import com.teldalix.daokoudai.BankPage;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.Screens;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.account.LanmaoCompleteActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserLmActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.api.ApiStubState;

/** Job 23, lending to a project: 出借 on the project page, the order, the bank's page, the result. */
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
        ApiStub.idleUntil(() -> remaining.getText().length() > 0);
        click(project, R.id.tv_invest_action);
        order = next(project, InvestOrderActivity.class);
        TextView balance = order.findViewById(R.id.tvAvailableBalance);
        ApiStub.idleUntil(() -> balance.getText().length() > 0 && ((TextView) order.findViewById(R.id.txtBalance)).getText().length() > 0);
    }

    @Test
    public void job23_lendThroughTheBankTakesTheBalanceAndAddsTheInvestment() throws Exception {
        type(order, R.id.amount, "6000");
        ((CheckBox) order.findViewById(R.id.cbAgreement)).setChecked(true);
        assertEquals("单笔满5000返现50", ((TextView) order.findViewById(R.id.txtCoupon)).getText().toString());
        click(order, R.id.btnOrder);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        WebBrowserLmActivity bank = next(order, WebBrowserLmActivity.class);
        BankPage.submit(bank);
        LanmaoCompleteActivity done = next(bank, LanmaoCompleteActivity.class);
        assertTrue(AppHost.texts(done.getWindow().getDecorView()).contains("恭喜您，出借成功！"));
        JSONObject user = state.users.get("13800138000");
        assertEquals(6500.0, user.getJSONObject("account").getDouble("availableAmt"), 0.001);
        assertEquals("USED", user.getJSONArray("investCoupons").getJSONObject(0).getString("status"));
        assertEquals(11, state.investments.size());
        assertEquals("6000.00", state.investments.get(10).getString("amount"));
        assertEquals("GYL2024050102", state.investments.get(10).getString("projectNo"));
        assertEquals("276000.00", state.data.getJSONArray("projects").getJSONObject(1).getString("raisedAmt"));
    }
}
