/*
 * Tests the supply-chain project screen, its detail tabs and the gates in front of 出借, against the
 * API stub. setUp resets the stub and expires the cached user. open loads a project of record and
 * waits for its remaining amount. The gate tests first edit the user's accountStatus in the stub
 * through status, then call lend, which opens the project, taps 出借 and returns the latest dialog.
 * started reads the activity that was launched. findWeb searches the view tree depth first and
 * returns the first WebView it finds.
 */
package com.teldalix.daokoudai.view.activity.invest;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.clickRow;
import static com.teldalix.daokoudai.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daldafen.list.SimpleRecyclerView;
import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.AppHost;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.Screens;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.account.AttestationDataActivity;
import com.teldalix.daokoudai.view.activity.account.AttestationTopicActivity;
import com.teldalix.daokoudai.view.activity.common.PicViewpagerActivity;
import com.teldalix.daokoudai.view.activity.common.WenjuanActivity;
import com.teldalix.daokoudai.view.activity.enterprise.EnterpriseActivity;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.api.ApiStubState;

/** A supply-chain project, reached from the user's records. */
@RunWith(RobolectricTestRunner.class)
public class InvestTargetActivityTest {

    private InvestTargetActivity project;

    @Before
    public void setUp() throws Exception {
        ApiStub.server().state().reset();
        UserInfoCache.getInstance().scheduleExpiry();
    }

    private void open(int row) throws Exception {
        project = (InvestTargetActivity) Screens.projectOfRecord(row);
        // Every click or assertion comes after this wait, so the project response has always been
        // rendered.
        ApiStub.idleUntil(() -> ((TextView) project.findViewById(R.id.tv_remain_amount_value)).getText().length() > 0);
    }

    @Test
    public void theProjectPageAndEachDetailTabComeFromTheStandIn() throws Exception {
        open(5);
        List<String> texts = AppHost.texts(project.getWindow().getDecorView());
        // Passing texts.toString() as the failure message shows every text that was found.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("剩余金额", "30,000元", "中铁建材", "12个月", "8.80%",
                "1,000.00元起，限额5万元/人", "京华建材贸易有限公司", "优选", "立即出借")));

        click(project, R.id.tvInvestedMonth1);
        TargetDetailActivity tabs = next(project, TargetDetailActivity.class);
        ApiStub.idleUntil(() -> AppHost.texts(tabs.getWindow().getDecorView()).contains("项目正在募集中"));
        String[] expected = {"中铁建材集团有限公司", "核心企业出具应收账款确认函，到期直接付款至还款账户。", "138****8000", "按期付息，无逾期"};
        // Step i waits on the current page for expected[i-1] and then moves to page i, so pages 0
        // to 3 are checked in turn. The copy in tab is needed because the lambda only takes
        // effectively final variables.
        for (int i = 1; i <= 4; i++) {
            int tab = i;
            ApiStub.idleUntil(() -> AppHost.texts(tabs.getWindow().getDecorView()).contains(expected[tab - 1]));
            ((ViewPager) tabs.findViewById(R.id.vp_vpview)).setCurrentItem(i);
        }
        ((ViewPager) tabs.findViewById(R.id.vp_vpview)).setCurrentItem(5);
        // Page 5 holds a WebView that appears only once the page is built; the poll waits for it
        // before reading its last loaded URL.
        ApiStub.idleUntil(() -> findWeb(tabs.getWindow().getDecorView()) != null);
        assertEquals(Urls.RISK_TIP_URL, shadowOf(findWeb(tabs.getWindow().getDecorView())).getLastLoadedUrl());
        ((ViewPager) tabs.findViewById(R.id.vp_vpview)).setCurrentItem(2);
        // After returning to page 2, the first row of its picture list must open the picture
        // viewer.
        RecyclerView pictures = tabs.findViewById(R.id.recycler_view_pic1);
        clickRow(pictures, 0);
        assertEquals(PicViewpagerActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());

        click(project, R.id.tvEnterpriseName);
        Intent enterprise = shadowOf(project).getNextStartedActivity();
        assertEquals(EnterpriseActivity.class.getName(), enterprise.getComponent().getClassName());
        // The enterprise screen receives the enterprise id "102" in the PARAM_ID extra.
        assertEquals("102", enterprise.getStringExtra("PARAM_ID"));
        click(project, R.id.tv_invest_percent);
        assertEquals("GYL2024050102", next(project, InvestCompanyPercentActivity.class).projectNo);
        click(project, R.id.llLabelsContainer);
        // Tapping the labels container shows a dialog whose text names the 优选 label.
        assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("优选"));
    }

    @Test
    public void theLendersComeTenAPageAndScrollingToTheEndAppendsTheNext() throws Exception {
        ApiStubState state = ApiStub.server().state();
        for (JSONObject lent : state.investments) {
            if (lent.getString("projectNo").equals("GYL2024050102")) {
                for (int i = 0; i < 10; i++) {
                    // This adds ten copies of the first lender on that project, each with its own
                    // mobile and transId. The tab then expects eleven lenders: ten on the first
                    // page and one more after scrolling.
                    state.investments.add(new JSONObject(lent.toString()).put("mobile", "1390000000" + i).put("transId", "T" + i));
                }
                // The break ends the loop right after the list grows, so the iteration never
                // continues over the list it changed.
                break;
            }
        }
        open(5);
        click(project, R.id.tvInvestedMonth1);
        TargetDetailActivity tabs = next(project, TargetDetailActivity.class);
        ((ViewPager) tabs.findViewById(R.id.vp_vpview)).setCurrentItem(3);
        ApiStub.idleUntil(() -> tabs.findViewById(R.id.recycler_view) != null);
        SimpleRecyclerView lenders = tabs.findViewById(R.id.recycler_view);
        ApiStub.idleUntil(() -> lenders.getAllCells().size() == 10);
        // Each poll scrolls 200 px further until reaching the end loads the next page and an
        // eleventh cell appears.
        ApiStub.idleUntil(() -> {
            lenders.scrollBy(0, 200);
            return lenders.getAllCells().size() == 11;
        });
    }

    @Test
    public void aRepayingProjectListsItsLenderTheWholePlanWithThePrincipalLast() throws Exception {
        // Row 0 is a project in repayment, and the lender's plan is shown on the project page.
        project = (InvestTargetActivity) Screens.projectOfRecord(0);
        ApiStub.idleUntil(() -> AppHost.texts(project.getWindow().getDecorView()).contains("本金"));
        List<String> texts = AppHost.texts(project.getWindow().getDecorView());
        // 12 periods, 5 paid; the lender's 20,000 and a bought 8,000 at 8.40% earn 196.00 a period
        List<String> plan = texts.subList(texts.indexOf("第1期利息"), texts.size());
        // There are thirteen rows: twelve interest rows of 28,000 × 8.40% / 12 = 196.00, then the
        // principal of 28,000.00. Each row takes four texts, of which the first three are label,
        // amount and status, and rows 0 to 4 read 已还.
        for (int i = 0; i < 13; i++) {
            assertEquals(Arrays.asList(i < 12 ? "第" + (i + 1) + "期利息" : "本金", i < 12 ? "196.00" : "28,000.00", i < 5 ? "已还" : "待还"),
                    plan.subList(i * 4, i * 4 + 3));
        }
        // Indexes 47 and 51 are the fourth texts of the last interest row and the principal row,
        // and they must match. The text just before the plan is 980元, which is 5 paid periods ×
        // 196.00.
        assertEquals(Arrays.asList("2025-01-01", "2025-01-01", "980元"), Arrays.asList(plan.get(47), plan.get(51),
                texts.get(texts.indexOf("第1期利息") - 1)));
    }

    private JSONObject status() throws Exception {
        // optJSONObject yields null when the key is missing, and callers dereference the result
        // directly, so the user record must keep an accountStatus.
        return ApiStub.server().state().users.get("13800138000").optJSONObject("accountStatus");
    }

    /** 出借 on the project of record row, with the user's state as the test set it. */
    private android.app.Dialog lend(int row) throws Exception {
        open(row);
        click(project, R.id.tv_invest_action);
        // Idling the main looper lets the gate show its dialog or start its activity before the
        // caller checks.
        ShadowLooper.idleMainLooper();
        // If the tap showed no dialog, this can return a dialog from an earlier step; callers that
        // expect an activity ignore it.
        return ShadowDialog.getLatestDialog();
    }

    private String started() {
        // getNextStartedActivity removes the intent it returns, so each call reads the next
        // activity started after the previous read.
        return shadowOf(project).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void lendGatesRiskTestAndItsExpirySendToTheQuestionnaire() throws Exception {
        // The risk result is kept so the second half can restore it with answerValid false, the
        // expired case, after first testing the missing case.
        JSONObject risk = status().getJSONObject("riskResult");
        status().remove("riskResult");
        android.app.Dialog prompt = lend(5);
        assertEquals(Arrays.asList("去测评"), Screens.buttons(prompt));
        prompt.findViewById(R.id.go_to_survey).performClick();
        assertEquals(WenjuanActivity.class.getName(), started());

        status().put("riskResult", risk.put("answerValid", false));
        android.app.Dialog expired = lend(5);
        assertEquals(Arrays.asList("取消", "重新评估"), Screens.buttons(expired));
        expired.findViewById(R.id.btn_action_2).performClick();
        assertEquals(WenjuanActivity.class.getName(), started());
    }

    @Test
    public void lendGatesARiskLevelAboveTheUsersTypeAndTheOlderLendersAgreement() throws Exception {
        // Raising the project's risk level to 7 and lowering the user to 保守型 makes the level check
        // fail.
        ApiStub.server().state().data.getJSONArray("projects").getJSONObject(1).put("riskLevel", 7);
        status().getJSONObject("riskResult").put("userRiskType", "保守型");
        android.app.Dialog mismatch = lend(5);
        assertTrue(AppHost.texts(mismatch.getWindow().getDecorView()).toString().contains("保守型"));
        assertEquals(Arrays.asList("取消", "重新评估"), Screens.buttons(mismatch));
        mismatch.findViewById(R.id.ok_dialog).performClick();
        assertEquals(WenjuanActivity.class.getName(), started());

        // 稳健型 passes the level check. riskTypeOpenStatus and the ID card number set next bring up
        // the agreement dialog for older lenders.
        status().getJSONObject("riskResult").put("userRiskType", "稳健型");
        status().put("riskTypeOpenStatus", true);
        ApiStub.server().state().users.get("13800138000").put("idCardCode", "110105195003071234");
        android.app.Dialog agreement = lend(5);
        assertEquals(Arrays.asList("我已阅读并知悉相关提示", "取消", "确定"), Screens.buttons(agreement));
        agreement.findViewById(R.id.ok_dialog).performClick();
        // Confirming with the box unticked only raises a toast; the order screen starts only after
        // the box is ticked.
        Screens.toastSays("请阅读并知悉相关提示！");
        ((CheckBox) agreement.findViewById(R.id.cbtnAgreement)).setChecked(true);
        agreement.findViewById(R.id.ok_dialog).performClick();
        assertEquals(InvestOrderActivity.class.getName(), started());
    }

    @Test
    public void lendGatesNewUserOnlyProjectsAndQualifiedInvestorReview() throws Exception {
        // The project at row 7 is for new users' first lending only, so lend is refused with a
        // toast.
        lend(7);
        Screens.toastSays("仅新用户首投可享");

        // An identity review status of UN_SUBMIT leads to the attestation topic screen, and SUBMIT
        // leads to the attestation data screen.
        status().put("userInvestIdentifyStatus", "UN_SUBMIT");
        lend(5);
        assertEquals(AttestationTopicActivity.class.getName(), started());
        status().put("userInvestIdentifyStatus", "SUBMIT");
        lend(5);
        assertEquals(AttestationDataActivity.class.getName(), started());
    }

    private static WebView findWeb(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The condition checks for a ViewGroup on each step, so a leaf view that is not a WebView
        // ends the loop at once and yields null.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            WebView web = findWeb(((android.view.ViewGroup) view).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }
}
