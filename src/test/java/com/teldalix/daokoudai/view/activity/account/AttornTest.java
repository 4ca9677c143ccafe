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
        View row = row(project.findViewById(R.id.recycler_view), 0, R.id.tv_transferable_amount);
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

    private JSONObject attorn(String transferNo) throws Exception {
        for (int i = 0; i < state.data.getJSONArray("attorns").length(); i++) {
            if (state.data.getJSONArray("attorns").getJSONObject(i).getString("transferNo").equals(transferNo)) {
                return state.data.getJSONArray("attorns").getJSONObject(i);
            }
        }
        return null;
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
        assertEquals(3, state.data.getJSONArray("attorns").length());
    }

    /** Row i of a list once it is laid out as a data row (one with this view). */
    private static View row(RecyclerView list, int i, int id) throws Exception {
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
        ApiStub.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= n);
        return rows;
    }

    @Test
    public void job19_transferringThenCancelledThenReviewed() throws Exception {
        Activity main = Screens.accountTab(ME);
        click(main, R.id.icon_question);
        project = next(main, AttornProjectActivity.class);
        ((android.support.design.widget.TabLayout) project.findViewById(R.id.tabLayout)).getTabAt(1).select();
        RecyclerView transferring = rows(project.fragments.get(1).getView(), R.id.recycler_view, 1);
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
        assertEquals("5,037.50元 2,015.00元 3,022.50元", text(screen, R.id.tv_total_transfer_money) + " "
                + text(screen, R.id.tv_transfering) + " " + text(screen, R.id.tv_can_transfer));
        click(detail, R.id.btn_cancel_transfer_confirm);
        Dialog amounts = TransfersTest.dialogWith(R.id.remind_view);
        assertEquals("1,950.00元", ((TextView) amounts.findViewById(R.id.service_fee_tv)).getText().toString()); // 2000 of 5000 sold at 4900, less the fee
        amounts.findViewById(R.id.ok_dialog).performClick();
        AttornTransResultActivity result = next(detail, AttornTransResultActivity.class);
        assertEquals("撤销成功，3000.00元本金已回到可转让", text(result.getWindow().getDecorView(), R.id.tv_result));
        assertEquals("FINISHED", attorn("ZR2024050101").getString("status"));

        click(main, R.id.icon_question); // 我的转让 again: 转让结束
        project = next(main, AttornProjectActivity.class);
        ((android.support.design.widget.TabLayout) project.findViewById(R.id.tabLayout)).getTabAt(2).select();
        row(project.fragments.get(2).getView().findViewById(R.id.rv_transfering_list), 1, R.id.actual).performClick();
        AttornFinishDetailActivity done = next(project, AttornFinishDetailActivity.class);
        ApiStub.idleUntil(() -> text(done.getWindow().getDecorView(), R.id.tv_project_no).contains("ZR2024020101"));
        click(done, R.id.view_transfer_user_buy_record);
        com.teldalix.daokoudai.view.activity.invest.AttornBuyRecordActivity buyers = next(done, com.teldalix.daokoudai.view.activity.invest.AttornBuyRecordActivity.class);
        assertEquals("136****6016", text(row(buyers.findViewById(R.id.recyclerView), 0, R.id.user), R.id.user));
    }
}
