package com.teldalix.daokoudai.view.activity.account;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.toastSays;
import static com.teldalix.daokoudai.Screens.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.Screens;
import com.teldalix.daokoudai.view.activity.invest.AttornRulesActivity;
import com.teldalix.daokoudai.view.widget.ActionBar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.api.ApiStubState;

/** Jobs 18 to 20: transfer one investment, track and cancel transfers, buy a transferred debt. */
@RunWith(RobolectricTestRunner.class)
public class AttornTest {

    static final String ME = "13800138000";
    private ApiStubState state;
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
        RecyclerView list = project.findViewById(R.id.recycler_view);
        ApiStub.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.scrollToPosition(0);
        ApiStub.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("20,000.00元", text(row, R.id.tv_transferable_amount));
        row.findViewById(R.id.btn_transfer).performClick();
        AttornBuildActivity build = next(project, AttornBuildActivity.class);
        TextView amount = build.findViewById(R.id.amount_et);
        ApiStub.idleUntil(() -> amount.getHint() != null && amount.getHint().toString().equals("1000元起，100元递增"));
        return build;
    }

    /** Step 1 with this principal: the price step once its amounts have come. */
    private static void principal(AttornBuildActivity build, String capital) throws Exception {
        type(build, R.id.amount_et, capital);
        click(build, R.id.next_btn);
        ApiStub.idleUntil(() -> build.findViewById(R.id.con_2nd).isShown());
    }

    private JSONObject lastAttorn() throws Exception {
        return state.data.getJSONArray("attorns").getJSONObject(state.data.getJSONArray("attorns").length() - 1);
    }

    @Test
    public void job18_transferPartOfAnInvestment() throws Exception {
        AttornBuildActivity build = build();
        principal(build, "10000");
        assertEquals("转让金额：10,070.00元", text(build.getWindow().getDecorView(), R.id.total_tv));
        assertEquals("50.00元", text(build.getWindow().getDecorView(), R.id.serviceprice_tv));
        type(build, R.id.price_et, "9900");
        assertEquals("9,850.00元", text(build.getWindow().getDecorView(), R.id.transferprice_tv));
        ((CheckBox) build.findViewById(R.id.readed_cb)).setChecked(true);
        click(build, R.id.transfer_btn);
        Dialog confirm = TransfersTest.dialogWith(R.id.code_et);
        assertEquals("9,850.00元", ((TextView) confirm.findViewById(R.id.service_fee_tv)).getText().toString());
        confirm.findViewById(R.id.reset_code_tv).performClick();
        ApiStub.idleUntil(() -> state.verifyCode("CREDIT_TRANSFER", ME) != null);
        ((TextView) confirm.findViewById(R.id.code_et)).setText(state.verifyCode("CREDIT_TRANSFER", ME));
        confirm.findViewById(R.id.confirm_btn).performClick();
        AttornCompleteActivity complete = next(build, AttornCompleteActivity.class);
        assertEquals("转让申请成功！", text(complete.getWindow().getDecorView(), R.id.aacc_tv_status));
        JSONObject attorn = lastAttorn();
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
    public void job18_amountChecks() throws Exception {
        AttornBuildActivity build = build();
        String[][] principals = {{"500", "转让金额应大于最低转让金额（1000.0元）"}, {"25000", "转让金额应小于可转让金额"},
                {"1050", "请输入100的整数倍"}, {"19500", "剩余可转让金额不能小于1000"}};
        for (String[] check : principals) {
            type(build, R.id.amount_et, check[0]);
            click(build, R.id.next_btn);
            toastSays(check[1]);
        }
        principal(build, "10000");
        click(build, R.id.transfer_btn);
        toastSays("请勾选协议！");
        ((CheckBox) build.findViewById(R.id.readed_cb)).setChecked(true);
        click(build, R.id.transfer_btn);
        toastSays("输入金额不能为空");
        type(build, R.id.price_et, "8000");
        click(build, R.id.transfer_btn);
        toastSays("输入金额不能少于9000.00");
        type(build, R.id.price_et, "9000"); // 89% of capital and interest: a warning first
        click(build, R.id.transfer_btn);
        TransfersTest.dialogWith(R.id.cancel_dialog).findViewById(R.id.confirm_btn).performClick();
        Dialog confirm = TransfersTest.dialogWith(R.id.code_et);
        confirm.findViewById(R.id.confirm_btn).performClick();
        toastSays("验证码不能为空！");
        ((TextView) confirm.findViewById(R.id.code_et)).setText("000000");
        confirm.findViewById(R.id.confirm_btn).performClick();
        toastSays("短信验证码错误");
        assertEquals(2, state.data.getJSONArray("attorns").length());
    }
}
