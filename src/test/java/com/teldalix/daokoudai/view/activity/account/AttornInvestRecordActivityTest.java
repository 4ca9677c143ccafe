/*
 * Covers the investment record list reached from the account tab and the screens it leads to. Each
 * test resets the stub, signs in and waits for the list's eight rows; taps go through the Screens
 * helpers, and each following screen is checked only after its own request has filled it, by
 * waiting on a text or an item count with ApiStub.idleUntil. The filter popup, the tabs above the
 * list, the detail, the repayment schedule, the distribution by enterprise, the transfer contract
 * and the deferral documents are driven from this one records screen.
 */
package com.teldalix.daokoudai.view.activity.account;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.clickRow;
import static com.teldalix.daokoudai.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.daldafen.list.SimpleRecyclerView;
import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.AppHost;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.Screens;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.PdfViewActivity;
import com.teldalix.daokoudai.view.activity.common.PicViewpagerActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.activity.invest.InvestCompanyPercentActivity;
import com.teldalix.daokoudai.view.activity.invest.InvestTargetActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My investments: 我的 → 出借记录 and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class AttornInvestRecordActivityTest {

    private AttornInvestRecordActivity records;
    private SimpleRecyclerView list;

    @Before
    public void setUp() throws Exception {
        // The stub is reset first so the list holds its seeded records and no purchase made by
        // another test.
        ApiStub.server().state().reset();
        UserInfoCache.getInstance().scheduleExpiry();
        records = (AttornInvestRecordActivity) Screens.records(Screens.accountTab("13800138000", "abc12345"));
        list = records.findViewById(R.id.mainList);
        // Eight is the seeded record count for this account under the default filter.
        ApiStub.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Overload for a list row's view, used once a view holder exists.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void recordsOpenTheDetailItsScheduleAndTheDistributionByEnterprise() throws Exception {
        List<String> texts = AppHost.texts(list);
        // The first six texts belong to row 0: number, status, repaid and total periods, rate,
        // term and amount.
        assertEquals(Arrays.asList("GYL2024010101", "还款中", "5 / 12", "8.40%", "12个月", "1,680.00元"), texts.subList(0, 6));
        // An overdue record with a deferral shows the extra months after a plus in its term.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("GYL2023060101", "逾期中", "6个月+3个月")));

        clickRow(list, 0);
        InvestDetailActivity detail = next(records, InvestDetailActivity.class);
        ApiStub.idleUntil(() -> text(detail, R.id.tv_no).equals("GYL2024010101"));
        // The detail's term line restates the list's 5 / 12 as twelve periods with five repaid.
        assertEquals("共12期 已还5期", text(detail, R.id.tv_term));
        click(detail, R.id.btn_detail_item_details);
        InvestRepayActivity repay = next(detail, InvestRepayActivity.class);
        SimpleRecyclerView schedule = repay.findViewById(R.id.list);
        // The schedule has one row per period, twelve here.
        ApiStub.idleUntil(() -> schedule.getAdapter() != null && schedule.getAdapter().getItemCount() == 12);
        clickRow(schedule, 0);
        assertEquals(Arrays.asList("第1期/共11期", "+140.00", "已到账"), AppHost.texts(schedule).subList(0, 3));

        click(records, R.id.edu_action_btn_right);
        InvestCompanyPercentActivity percent = next(records, InvestCompanyPercentActivity.class);
        // The count showing 3 marks that the distribution has loaded.
        ApiStub.idleUntil(() -> text(percent, R.id.tv_company_count).equals("3"));
        assertEquals("3.90", text(percent, R.id.tv_amount));
        android.support.v7.widget.RecyclerView enterprises = percent.findViewById(R.id.layout_recycler_view);
        // The first enterprise holds 2.80 of the 3.90 total: 2.80 / 3.90 ≈ 0.7179, shown as
        // 71.79%.
        assertEquals(Arrays.asList("华能供应链", "71.79%", "(2.80万元)"), AppHost.texts(enterprises).subList(0, 3));
        enterprises.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.icon).performClick();
        InvestSingleCoreActivity core = next(percent, InvestSingleCoreActivity.class);
        SimpleRecyclerView coreList = core.findViewById(R.id.list);
        // The enterprise's own list, opened from the icon, holds three records, among them the
        // bought transfer.
        ApiStub.idleUntil(() -> coreList.getAdapter() != null && coreList.getAdapter().getItemCount() == 3);
        assertTrue(AppHost.texts(coreList).containsAll(Arrays.asList("GYL2024010101", "ZR2024030101")));
    }

    private View popupRow(int id) {
        // The filter menu is a popup window, not part of the activity's views, so its rows are
        // found through the latest popup's content view.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** Waits for this many rows, the first one titled so (each filter's answer before the next tap). */
    private void rowsAre(int rows, String first) throws Exception {
        // The count alone could match stale rows from a previous answer, so the first row's title
        // is compared too.
        ApiStub.idleUntil(() -> list.getAdapter().getItemCount() == rows && list.findViewHolderForAdapterPosition(0) != null
                && first.equals(text(list.findViewHolderForAdapterPosition(0).itemView, R.id.text_first)));
    }

    @Test
    public void filtersReplaceTheRowsAndTheOverdueTabLinksToTheCollectionProgress() throws Exception {
        click(records, R.id.action_filter);
        popupRow(R.id.individual).performClick();
        // The individual filter leaves two records.
        rowsAre(2, "小微金融XW2024010101");
        click(records, R.id.action_filter);
        // Reopening the popup shows the chosen filter still checked.
        assertTrue(((CompoundButton) popupRow(R.id.individual)).isChecked());
        popupRow(R.id.all).performClick();
        rowsAre(8, "GYL2024010101");
        // This tab lists one finished record, shown as repaid in full, and keeps the overdue
        // progress link hidden.
        click(records, R.id.all_out_date);
        rowsAre(1, "GYL2023010101");
        assertEquals("还款完成", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.status_view));
        assertFalse(records.findViewById(R.id.taskCenter).isShown());

        // This tab shows the overdue record and the link to the collection progress.
        click(records, R.id.notification);
        rowsAre(1, "GYL2023060101");
        click(records, R.id.taskCenter);
        Intent web = shadowOf(records).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        // The link opens the in-app browser on the stub's progress page with app=android.
        assertEquals(ApiStub.server().state().url("wap/overdue/progress?app=android"), web.getStringExtra("url"));
    }

    @Test
    public void aBoughtTransferShowsItsContractAndOpensItsBaseProject() throws Exception {
        click(records, R.id.action_filter);
        popupRow(R.id.attrant).performClick();
        // The transfer filter leaves the one bought transfer.
        rowsAre(1, "ZR2024030101");
        clickRow(list, 0);
        InvestDetailActivity detail = next(records, InvestDetailActivity.class);
        ApiStub.idleUntil(() -> text(detail, R.id.tv_no).equals("ZR2024030101"));
        // The detail shows the principal held from the transfer, 7,920.
        assertEquals("7,920元", text(detail, R.id.tv_payedHoldingPrincipalNav));
        click(detail, R.id.tv_agreement);
        Intent contract = shadowOf(detail).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), contract.getComponent().getClassName());
        // The contract is the base project's PDF, named after it and not after the transfer.
        assertTrue(contract.toUri(0), contract.toUri(0).contains("contract_GYL2024010101.pdf"));
        click(detail, R.id.btn_apply_cancel);
        // This button opens the transfer's base project.
        assertEquals("GYL2024010101", next(detail, InvestTargetActivity.class).projectNo);
    }

    @Test
    public void aDeferredRecordOpensTheDeferralReasonAndDocuments() throws Exception {
        // Row 1 is the deferred record; its link is tapped once its view holder exists.
        ApiStub.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.link_text_view).performClick();
        YiqingDetailActivity deferral = next(records, YiqingDetailActivity.class);
        ApiStub.idleUntil(() -> text(deferral, R.id.apply_reason).equals("受疫情影响，借款企业经营回款延迟，申请延期还款3个月。"));
        RecyclerView apply = deferral.findViewById(R.id.recycler_apply);
        RecyclerView other = deferral.findViewById(R.id.recycler_other);
        // The other-documents list fills apart from the apply list, so it is waited on as well.
        ApiStub.idleUntil(() -> other.findViewHolderForAdapterPosition(0) != null);
        assertEquals(Arrays.asList("延期还款申请书", "企业停工证明"), AppHost.texts(apply));
        assertEquals(Arrays.asList("核心企业确认函"), AppHost.texts(other));
        // Row 0 is a PDF and opens the PDF viewer; row 1 is an image and opens the picture pager
        // with its URL.
        clickRow(apply, 0);
        Intent pdf = shadowOf(deferral).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertTrue(pdf.toUri(0), pdf.toUri(0).contains("defer_apply_GYL2023060101.pdf"));
        clickRow(apply, 1);
        PicViewpagerActivity picture = next(deferral, PicViewpagerActivity.class);
        assertEquals(ApiStub.server().state().url("static/defer_proof_GYL2023060101.png"), picture.getIntent().getStringArrayListExtra("imagList").get(0));
    }
}
