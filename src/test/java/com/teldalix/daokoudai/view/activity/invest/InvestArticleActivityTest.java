/*
 * Drives the micro-project detail screen in Robolectric against the API stub. Each test resets the
 * stub, expires the cached user info and opens a project from the user's records by row. It then
 * checks the texts that screen and the screens it opens render. shows polls until every given text
 * is present, and open taps a view on the project screen and returns the activity that tap
 * started, so open needs the project field set first.
 */
package com.teldalix.daokoudai.view.activity.invest;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.AppHost;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.Screens;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.WenjuanActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A small/micro (INDIVIDUAL_LEGAL) project, reached from the user's records. */
@RunWith(RobolectricTestRunner.class)
public class InvestArticleActivityTest {

    private InvestArticleActivity project;

    @Before
    public void setUp() throws Exception {
        // Resetting before each test stops edits one test makes to the stub's users and projects,
        // such as the risk type change below, from reaching the next test.
        ApiStub.server().state().reset();
        // Expiring the cached user info makes the screen fetch the user again from the reset stub
        // rather than reuse an earlier test's user.
        UserInfoCache.getInstance().scheduleExpiry();
    }

    /** Waits until the screen shows all these texts. */
    private static void shows(Activity screen, String... texts) throws Exception {
        // containsAll ignores order and duplicates, so this proves presence only; the exact order
        // of the borrower rows is checked separately with subList.
        ApiStub.idleUntil(() -> AppHost.texts(screen.getWindow().getDecorView()).containsAll(Arrays.asList(texts)));
    }

    private Activity open(int id) throws Exception {
        // open always acts on the project field, whatever screen is current, so each detail screen
        // is reached from the project page.
        click(project, id);
        return next(project, Activity.class);
    }

    @Test
    public void microProjectAndItsBorrowerCreditLoansInformationAndTabsFromTheStandIn() throws Exception {
        project = (InvestArticleActivity) Screens.projectOfRecord(6);
        shows(project, "XW2024050101", "9.60%", "6个月", "剩余30,000.00元", "总额50,000.00元", "已有1人出借", "100.00元起，限额1万元/人");
        Activity info = open(R.id.invest_micro_info_tag);
        shows(info, "杭州王记便利店");
        shows(open(R.id.invest_project_security_tag), "身份认证", "征信报告", "经营流水", "已认证");
        Activity loans = open(R.id.invest_btn_tag);
        shows(loans, "1次", "30,000元");
        Activity data = open(R.id.invest_project_data);
        shows(data, "XW2024050101", "个体工商户经营周转借款");
        for (Activity list : new Activity[] {info, loans, data}) { // rows of a title and its value, no button
            // None of the three detail screens may show the 添加 text anywhere in its view tree.
            assertFalse(AppHost.texts(list.getWindow().getDecorView()).contains("添加"));
        }
        shows(open(R.id.invest_recer_count), "138****8000", "1,000元");
        shows(open(R.id.invest_project_financing_tag), "按约定用途使用", "按期还款");
        click(project, R.id.invest_project_locality);
        // The locality tag opens a dialog rather than an activity, so this waits for a showing
        // dialog instead of calling open.
        ApiStub.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "h3000dp") // the borrower's eight rows on one screen
    public void eachMicroProjectShowsItsOwnBorrowerInFull() throws Exception {
        // Row 3 is a different micro project from row 6, so its borrower rows differ from the
        // first test's.
        project = (InvestArticleActivity) Screens.projectOfRecord(3);
        Activity borrower = open(R.id.invest_micro_info_tag);
        shows(borrower, "征信情况");
        List<String> rows = AppHost.texts(borrower.getWindow().getDecorView());
        // subList(1, 17) skips the screen's first text and takes the next sixteen: eight title and
        // value pairs in the order shown, including the multi-line income and debt value.
        assertEquals(Arrays.asList("商户名称", "宁波恒达五金加工厂", "经营者姓名", "陈**", "成立时间", "2016-09-01", "所属行业", "制造业",
                "注册地址", "浙江省宁波市鄞州区", "收入负债", "年营业收入:150万元\n负债:30万元", "逾期情况", "在本平台历史逾期0次，当前逾期金额0.00万元",
                "征信情况", "良好"), rows.subList(1, 17));
    }

    @Test
    public void lendAboveTheUsersRiskTypeOffersTheQuestionnaire() throws Exception {
        // Lowering the user's risk type in the stub makes the project's risk exceed it, so tapping
        // lend must show a re-evaluation notice.
        ApiStub.server().state().users.get("13800138000").getJSONObject("accountStatus").getJSONObject("riskResult")
                .put("userRiskType", "保守型");
        project = (InvestArticleActivity) Screens.projectOfRecord(6);
        shows(project, "XW2024050101");
        // The click sits inside the poll, so it repeats until a dialog containing 重新评估 has
        // appeared, whenever the screen is ready to react.
        ApiStub.idleUntil(() -> project.findViewById(R.id.btn_invest_project).performClick() && ShadowDialog.getLatestDialog() != null
                && AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("重新评估"));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("取消", "重新评估"), Screens.buttons(notice));
        // Pressing ok_dialog in the notice must start the questionnaire activity.
        notice.findViewById(R.id.ok_dialog).performClick();
        assertEquals(WenjuanActivity.class.getName(), shadowOf(project).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRepayingMicroProjectShowsItsLenderTheRepaymentsMade() throws Exception {
        project = (InvestArticleActivity) Screens.projectOfRecord(3);
        // Only the first and third period labels are checked, along with the project number.
        shows(project, "XW2024010101", "第1期", "第3期");
    }
}
