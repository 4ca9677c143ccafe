/*
 * Tests the document viewer opened from the risk-result screen. A tap on the report starts
 * PdfViewActivity, which asks for storage permission through PermissionActivity. It then downloads
 * the file under a name built from the MD5 of its URL and loads the bundled pdf.js viewer page for
 * that file in a WebView. setUp signs in and waits on the risk result screen, and report() taps
 * the report and returns the viewer. The tests cover the granted path, reuse of the kept file, a
 * refused permission and unmounted storage.
 */
package com.teldalix.daokoudai.view.activity.common;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.signIn;
import static com.teldalix.daokoudai.Screens.toastSays;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.daldafen.tool.control.permission.PermissionActivity;
import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.core.security.crypto.Md5Util;
import com.teldalix.daokoudai.file.AssetUtils;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.account.AccountManagerActivity;
import com.teldalix.daokoudai.view.activity.account.AccountManagerActivityTest;
import com.teldalix.daokoudai.view.activity.account.RiskResultActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.api.ApiStubState;

/** A document the stand-in serves, downloaded and shown (here the risk report from the settings' 风险评测 row). */
@RunWith(RobolectricTestRunner.class)
public class PdfViewActivityTest {

    private ApiStubState state;
    private RiskResultActivity risk;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
        signIn("13800138000", "abc12345");
        AccountManagerActivity settings = AccountManagerActivityTest.openSettings();
        click(settings, R.id.rl_account_crisisresult);
        risk = next(settings, RiskResultActivity.class);
        // The report view gets its click listener only after the risk result loads, so a tap made
        // earlier would do nothing.
        ApiStub.idleUntil(() -> risk.findViewById(R.id.report_view).hasOnClickListeners());
    }

    private PdfViewActivity report() throws Exception {
        // Clears earlier toasts so that the caller's toastSays sees only this opening's toast.
        ShadowToast.reset();
        click(risk, R.id.report_view);
        return next(risk, PdfViewActivity.class);
    }

    private static String shown(PdfViewActivity pdf) {
        // The viewer adds its WebView as the first child of pdf_view; the shadow's last loaded URL
        // is null until the page is told to load something.
        return shadowOf((WebView) ((android.view.ViewGroup) pdf.findViewById(R.id.pdf_view)).getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void reportDownloadedAfterTheStoragePermissionAndShown() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PdfViewActivity pdf = report();
        String url = pdf.getIntent().getStringExtra("pdf_url");
        assertEquals(state.url("files/risk/reveal_10001.pdf"), url);
        next(pdf, PermissionActivity.class);
        // Result code 30 from the permission screen lets the download go ahead; in the other test,
        // 31 leads to the missing-permission toast instead.
        shadowOf(pdf).receiveResult(new Intent(pdf, PermissionActivity.class), 30, null);
        // The same URL always hashes to the same file name, and that is what lets a second opening
        // find the kept copy.
        File local = new File(AssetUtils.getDownloadDir(pdf), Md5Util.md5(url) + ".pdf");
        ApiStub.idleUntil(() -> shown(pdf) != null);
        assertEquals("file:///android_asset/pdf_js/web/viewer.html?file=file://" + local.getPath(), shown(pdf));
        // The saved bytes equal the served file, and the next line checks that they start with the
        // PDF header.
        assertArrayEquals(state.files.get("risk/reveal_10001.pdf"), Files.readAllBytes(local.toPath()));
        assertTrue(new String(Files.readAllBytes(local.toPath()), "ISO-8859-1").startsWith("%PDF-"));

        PdfViewActivity again = report(); // the kept copy, at once and with no permission
        // Both viewers load the same local file URL.
        assertEquals(shown(pdf), shown(again));
    }

    @Test
    public void noStoragePermissionOrNoStorage() throws Exception {
        PdfViewActivity pdf = report();
        next(pdf, PermissionActivity.class);
        shadowOf(pdf).receiveResult(new Intent(pdf, PermissionActivity.class), 31, null);
        toastSays("当前应用缺少读写权限，请去设置中打开权限！");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission granted but storage unmounted, the viewer shows the storage warning
        // toast and still goes on to load the document.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        PdfViewActivity pdf2 = report();
        toastSays("存储异常！请检查");
        ApiStub.idleUntil(() -> shown(pdf2) != null); // kept in the app's own folder
    }
}
