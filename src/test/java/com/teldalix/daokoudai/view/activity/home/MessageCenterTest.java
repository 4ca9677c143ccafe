/*
 * Drives the message center end to end in Robolectric against the stubbed API. Each test signs in
 * through accountTab, opens the center from 我的, and then reads the server-side ApiStubState to see
 * what the taps changed. The list helper polls until a tab's fragment has filled its RecyclerView.
 * answerPermission plays both sides of the storage-permission round trip, so the center gets back
 * the result code the permission screen set. The first test follows a message into its details and
 * back to the unread badge; the second walks the three tabs and the pages, reports and downloads
 * their rows start.
 */
package com.teldalix.daokoudai.view.activity.home;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.toastSays;
import static com.teldalix.daokoudai.view.activity.account.RiskAssessmentTest.accountTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldafen.image.TestImages;
import com.daldafen.tool.control.permission.PermissionActivity;
import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.Screens;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.control.service.DownloadExcelService;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.PdfViewActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.activity.enterprise.MyFocusCompActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.api.ApiStubState;

/** The message center from 我的. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /**
     * Stub server state, reset before each test so users, messages and unread counts start from
     * the same data.
     */
    private ApiStubState state;
    private TabMainActivity main;
    private MessageCenterActivity center;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
        main = accountTab("13800138000");
        click(main, R.id.message_center);
        // The center is the activity the click on the account tab started; later screens are read
        // as started from it.
        center = next(main, MessageCenterActivity.class);
    }

    /** The list of a tab's page, laid out once it holds rows. */
    private RecyclerView list(Class<? extends Fragment> page, int rows) throws Exception {
        // A one-element array lets the polling lambda hand the found list out; if several
        // fragments match, the last one wins.
        RecyclerView[] list = new RecyclerView[1];
        ApiStub.idleUntil(() -> {
            for (Fragment f : center.getSupportFragmentManager().getFragments()) {
                // A fragment of the page's class whose view is not created yet is passed over
                // until a later poll.
                if (page.isInstance(f) && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.summary_recycler_view);
                }
            }
            // Polling ends only once the list exists, has an adapter and holds at least rows
            // items, e.g. 3 for the mine page in the first test.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() >= rows;
        });
        // The rows are laid out here so that getChildAt on the returned list yields row views to
        // read and click.
        TestImages.layOut(list[0]);
        return list[0];
    }

    /** The storage permission screen a report started, answered 允许 or refused (then 退出 in its help), with its result back. */
    private void answerPermission(boolean allow) throws Exception {
        // The permission screen must be the next one the center started, after the report row
        // tapped just before.
        PermissionActivity ask = next(center, PermissionActivity.class);
        if (allow) {
            // Granted on the shadow application before the callback runs, so a check made while
            // handling the result already sees the grant.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Request code 0 goes with the single storage permission and one matching grant result.
        ask.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        if (!allow) {
            // On refusal a help dialog appears; its negative button is pressed and the looper
            // idled so the screen finishes with its result set.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        // The permission screen's result code is handed back to the center with that screen's own
        // intent and no data.
        shadowOf(center).receiveResult(ask.getIntent(), shadowOf(ask).getResultCode(), null);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void readingAMessageLowersTheUnreadCount() throws Exception {
        // Badge on 我的 before any message is read, taken from the stub user's unread count.
        assertEquals("2", ((TextView) main.findViewById(R.id.message_count)).getText().toString());
        RecyclerView mine = list(MessageMyFragment.class, 3);
        list(MessageSystemFragment.class, 3);
        list(MessagePlatformFragment.class, 2); // the three lists have come: no loading dialog is left over them
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        assertEquals("回款到账通知", text(mine.getChildAt(0), R.id.textView_title));
        mine.getChildAt(0).performClick();
        MessageDetailsActivity detail = next(center, MessageDetailsActivity.class);
        // The title fills only after the details request returns, so the body is read only once
        // the title shows.
        ApiStub.idleUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_message_title).equals("回款到账通知"));
        assertEquals("您出借的项目GYL2024050101已回款1,025.00元，请注意查收。", text(detail.getWindow().getDecorView(), R.id.rich_text).trim());
        // Opening the details lowers the stored unread count on the stub server from 2 to 1,
        // before the badge is checked.
        assertEquals(1, state.users.get("13800138000").getJSONObject("account").getInt("messCount"));

        ViewGroup tabs = main.findViewById(R.id.activity_tabmain_tabs);
        // Going to tab 0 first makes the return to tab 3 a fresh selection.
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(3).performClick(); // 我的 loads again: one unread left
        // The badge updates only after that reload returns, so it is polled rather than asserted
        // once.
        ApiStub.idleUntil(() -> ((TextView) main.findViewById(R.id.message_count)).getText().toString().equals("1"));
    }

    @Test
    public void enterpriseNoticesReportsFollowedEnterprisesAndPlatformNotices() throws Exception {
        TabLayout tabs = center.findViewById(R.id.home_tabs);
        TextView right = ((com.teldalix.daokoudai.view.widget.ActionBar) center.findViewById(R.id.action_bar)).getBtnRight();
        // The right action-bar button shows only on tab 1: hidden on tab 0 here, shown after
        // selecting tab 1, hidden again on tab 2 further down.
        assertEquals(View.GONE, right.getVisibility());
        tabs.getTabAt(1).select();
        assertEquals(View.VISIBLE, right.getVisibility());
        right.performClick();
        assertEquals(MyFocusCompActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());

        RecyclerView enterprise = list(MessageSystemFragment.class, 3);
        assertEquals("企业公告", text(enterprise.getChildAt(0), R.id.text_category));
        enterprise.getChildAt(0).performClick(); // a notice opens its page
        // Each getNextStartedActivity call takes one recorded intent off Robolectric's record, so
        // each check reads a different started screen.
        Intent notice = shadowOf(center).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(state.url("wap/enterprise/notice/7001?app=android"), notice.getStringExtra("url"));

        enterprise.getChildAt(1).performClick(); // a report needs the storage permission first: refused,
        answerPermission(false);
        // Refusing ends in this toast, and no download starts.
        toastSays("当前应用缺少读写权限，请去设置中打开权限！");
        enterprise.getChildAt(1).performClick(); // then allowed: the download follows without another tap
        answerPermission(true);
        // After the grant the center goes on with the pending report by itself: the toast and then
        // the PDF viewer follow.
        toastSays("财报年报文件正在下载请稍后...");
        Intent pdf = shadowOf(center).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(state.url("files/report/7002.pdf"), pdf.getStringExtra("pdf_url"));
        Screens.clickRow(enterprise, 2); // a spreadsheet is downloaded by the service (the screen was laid out again meanwhile)
        // The spreadsheet row starts a service, not an activity, so its intent is read from the
        // application's started services.
        Intent excel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(state.url("files/report/7003.xlsx"), excel.getStringExtra("url"));
        // the service downloads it and hands it to a spreadsheet app
        Robolectric.buildService(DownloadExcelService.class, excel).create().startCommand(0, 1);
        // Holder for the chooser the polling lambda finds; it keeps a chooser seen on an earlier
        // poll.
        Intent[] chooser = new Intent[1];
        ApiStub.idleUntil(() -> { // the screens started before it are passed over
            // Each poll drains every activity intent recorded so far and keeps a chooser if one is
            // among them.
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                chooser[0] = Intent.ACTION_CHOOSER.equals(started.getAction()) ? started : chooser[0];
            }
            return chooser[0] != null;
        });
        // The chooser wraps the real open intent in EXTRA_INTENT, and that intent carries the xlsx
        // MIME type.
        Intent open = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", open.getType());
        // The download must have landed, with content, in the app's external Downloads directory
        // under the report's name.
        File report = new File(center.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "7003.xlsx");
        assertTrue(report.length() > 0);

        tabs.getTabAt(2).select();
        assertEquals(View.GONE, right.getVisibility());
        RecyclerView platform = list(MessagePlatformFragment.class, 2);
        assertEquals("关于五一假期回款安排的公告", text(platform.getChildAt(0), R.id.text_detail));
        platform.getChildAt(0).performClick();
        // A platform notice links to NOTICE_DETAIL_URL with its id appended, here 88.
        assertEquals(Urls.NOTICE_DETAIL_URL + "&id=88", shadowOf(center).getNextStartedActivity().getStringExtra("url"));
        // The constant resolves against the stub server's base URL, so that page too would come
        // from the stub.
        assertTrue(Urls.NOTICE_DETAIL_URL.startsWith(state.url("")));
    }
}
