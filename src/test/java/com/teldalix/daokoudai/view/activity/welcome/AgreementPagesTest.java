/*
 * Checks that the privacy screen shown on first start links to the agreement pages. It clears the
 * privacy flag, launches the start screen, skips it and follows on to the privacy screen. It then
 * clicks each clickable span in the privacy text in turn and checks that the web page it opens
 * loads the stub's URL for the matching path.
 */
package com.teldalix.daokoudai.view.activity.welcome;

import static com.teldalix.daokoudai.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.AppHost;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.WebBrowserWebNoTitleForLogoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.api.ApiStubState;

/** The agreement pages, from the privacy screen of the first start. */
@RunWith(RobolectricTestRunner.class)
public class AgreementPagesTest {

    @Test
    public void agreementPagesFromTheFirstStart() throws Exception {
        ApiStubState state = ApiStub.server().state();
        UserInfoCache.getInstance().scheduleExpiry();
        // Clearing the privacy flag makes the start flow route to the privacy screen.
        AppSettings.setPrivacyStatus(false);
        StartActivity start = StartActivityTest.launch();
        start.findViewById(R.id.skip_button).performClick();
        PrivacyActivity privacy = AppHost.follow(start, PrivacyActivity.class, 100);
        TextView links = privacy.findViewById(R.id.tv_comment_privacy);
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        // The paths are matched to the spans by index, so the first span must be the privacy link
        // and the second the registration link.
        String[] pages = {"wap/agreement/privacy", "wap/agreement/register?app=android"};
        for (int i = 0; i < pages.length; i++) {
            spans[i].onClick(links);
            WebBrowserWebNoTitleForLogoutActivity page = next(privacy, WebBrowserWebNoTitleForLogoutActivity.class);
            WebView web = page.findViewById(R.id.web_view);
            // The wait ensures the web view has loaded a URL before it is compared.
            ApiStub.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
            // state.url builds the stub server's full URL for the given path.
            assertEquals(state.url(pages[i]), shadowOf(web).getLastLoadedUrl());
        }
    }
}
