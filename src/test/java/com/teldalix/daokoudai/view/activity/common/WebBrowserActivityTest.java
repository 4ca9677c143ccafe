/*
 * Tests how the in-app browser routes links. open() starts WebBrowserActivity on a URL, and tap()
 * hands a link to the WebView client's shouldOverrideUrlLoading just as a page tap would. Links on
 * the platform's host become app actions, a custom scheme goes to the system, and another site
 * loads in place. Signed-in links get the token appended, and the share route depends on storage
 * permission. The authorisation page variant finishes with RESULT_OK when its own routes start
 * loading.
 */
package com.teldalix.daokoudai.view.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.daldafen.tool.control.permission.PermissionActivity;
import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.Screens;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.account.LanmaoRechargeActivity;
import com.teldalix.daokoudai.view.activity.welcome.LoginActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.api.ApiStubState;

/** Links in the platform's own pages are routed by the app; the invite page's share. */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserActivityTest {

    private ApiStubState state;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
    }

    private WebBrowserActivity open(String url) {
        return Robolectric.buildActivity(WebBrowserActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WebBrowserActivity.class).putExtra("url", url).putExtra("title", "活动")).setup().get();
    }

    /** The page's link, as the WebView hands it to the app; true when the app took it. */
    private static boolean tap(Activity web, String url) {
        WebView view = web.findViewById(R.id.webview);
        // The boolean is the client's answer: true means the app handled the link, and false means
        // the WebView loads it itself.
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    @Test
    public void ownPagesLinksAreRoutedForAVisitor() throws Exception {
        // The main tabs are built first so that the project-list link later has a pager to switch.
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        WebBrowserActivity web = open(state.url("wap/activity/guide?app=android"));

        // A copy link puts its clipboard parameter on the system clipboard and confirms this with
        // a toast.
        assertTrue(tap(web, state.url("wap/activity/copy?clipboard=INV2024")));
        Screens.toastSays("复制成功");
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INV2024", clipboard.getText().toString());

        // A .pdf link on the platform's host opens the viewer, passing the link as its pdf_url
        // extra.
        assertTrue(tap(web, state.url("files/report/2024.pdf")));
        assertEquals(state.url("files/report/2024.pdf"), shadowOf(web).getNextStartedActivity().getStringExtra("pdf_url"));

        // The custom-scheme link is handed to the system as an ACTION_VIEW intent carrying the
        // link unchanged as its data.
        assertTrue(tap(web, "weixin://dl/business/?t=abc"));
        Intent wechat = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wechat.getAction());
        assertEquals("weixin://dl/business/?t=abc", wechat.getDataString());

        assertFalse(tap(web, "https://news.example.org/a.html")); // another site stays in the page
        assertEquals("https://news.example.org/a.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        // For a visitor, a loginDevice=app link is not loaded; instead a toast asks for sign-in
        // and the login screen opens.
        assertTrue(tap(web, state.url("wap/activity/guide?loginDevice=app")));
        Screens.toastSays("请您登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        WebBrowserActivity list = open(state.url("wap/activity/guide?app=android"));
        // The project-list link finishes the browser; once the main looper runs, the main tabs'
        // pager is on index 1.
        assertTrue(tap(list, state.url("wap/project/list?app=android")));
        ShadowLooper.idleMainLooper();
        assertTrue(list.isFinishing());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.activity_tabmain_vpContainer)).getCurrentItem());
    }

    @Test
    public void signedInPagesGetTheTokenTheAddressAndTheShares() throws Exception {
        Screens.signIn("13800138000", "abc12345");
        String token = UserInfoCache.getInstance().getToken();
        WebBrowserActivity web = open(state.url("wap/activity/anniversary?app=android"));

        // Once signed in, the same kind of link is reloaded in place with &token= and the cached
        // token appended.
        assertTrue(tap(web, state.url("wap/activity/gift?loginDevice=app")));
        assertEquals(state.url("wap/activity/gift?loginDevice=app") + "&token=" + token,
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        // ShareAction.opened collects the shares opened, so clearing it keeps earlier shares out
        // of this check.
        ShareAction.opened.clear();
        assertTrue(tap(web, state.url("wap/invite/share?title=邀请有礼&desc=送你加息券&inviteCode=K8&inviteMobile=138****8000&imgUrl=x.png")));
        // no storage permission: the share platform refuses, nothing is shared
        assertTrue(ShareAction.opened.isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(tap(web, state.url("wap/invite/share?title=邀请有礼&desc=送你加息券&inviteCode=K8&inviteMobile=138****8000&imgUrl=x.png")));
        // With the permission granted the share opens. Its link is SHARE_URL plus the invite code
        // and masked mobile from the query, its title comes from the title parameter, and WEIXIN
        // is first in the display list.
        UMWeb link = (UMWeb) ShareAction.opened.get(0).media;
        assertEquals(Urls.SHARE_URL + "&inviteCode=K8&inviteMobile=138****8000", link.url);
        assertEquals("邀请有礼", link.title);
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.opened.get(0).displayList[0]);

        assertTrue(tap(web, state.url("wap/activity/anniversary/address?app=android")));
        // A one-slot array lets the lambda keep the intent it finds, because a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // The address route starts its screen later, not inside the tap, so the test idles until a
        // started activity appears.
        ApiStub.idleUntil(() -> (next[0] = shadowOf(web).getNextStartedActivity()) != null);
        assertEquals(AddressActivity.class.getName(), next[0].getComponent().getClassName());
    }

    /** The depository pages' own routes close the authorisation page, the recharge one for the recharge screen. */
    @Test
    public void authorisationPagesRouteRechargeProjectsAndTheBindCardResult() throws Exception {
        // All three paths finish the authorisation screen with RESULT_OK; only the recharge path
        // also starts the recharge screen.
        for (String path : new String[] {"wap/charge/charge?app=android", "wap/project/list", "wap/account/lmBindCardResult"}) {
            // A new screen is built for each path, because each route finishes the one it runs on.
            WebBrowserLmAuthActivity auth = Robolectric.buildActivity(WebBrowserLmAuthActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), WebBrowserLmAuthActivity.class)
                            .putExtra("url", state.url("wap/auth")).putExtra("title", "授权")).setup().get();
            WebView view = auth.findViewById(R.id.webview);
            // The routes act when a page starts loading, so the client's onPageStarted is called
            // rather than shouldOverrideUrlLoading.
            shadowOf(view).getWebViewClient().onPageStarted(view, state.url(path), null);
            assertTrue(path, auth.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
            Intent next = shadowOf(auth).getNextStartedActivity();
            // The expected class is null for the two other paths, which matches no started intent.
            assertEquals(path.startsWith("wap/charge") ? LanmaoRechargeActivity.class.getName() : null,
                    next == null ? null : next.getComponent().getClassName());
        }
    }
}
