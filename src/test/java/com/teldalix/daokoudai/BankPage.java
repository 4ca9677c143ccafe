package com.teldalix.daokoudai;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.view.activity.account.LanmaoCompleteActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the depository bank's page, which Robolectric's WebView neither posts nor follows: posts
 * the form a depository browser (WebBrowserLmActivity and the like) posts to its "url", plus the
 * fields the user fills in on the bank's page, and hands the redirect to the browser's WebViewClient.
 */
public final class BankPage {

    /** Posts the browser's form (and name, value, ... fields); gives the address the bank redirected to. */
    public static String submit(Activity browser, String... fields) throws Exception {
        StringBuilder form = new StringBuilder(StringUtils.toUrlQuery(browser.getIntent().getStringExtra("params")));
        for (int i = 0; i + 1 < fields.length; i += 2) {
            form.append('&').append(URLEncoder.encode(fields[i], "UTF-8")).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection post = (HttpURLConnection) new URL(browser.getIntent().getStringExtra("url")).openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        String location = post.getHeaderField("Location");
        assertNotNull("the bank answered " + post.getResponseCode(), location);
        WebView web = webView(browser.getWindow().getDecorView());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location);
        return location;
    }

    /** submit, then the result page the browser opens, with its 请确认是否已完成 dialog confirmed. */
    public static LanmaoCompleteActivity complete(Activity browser, String... fields) throws Exception {
        submit(browser, fields);
        LanmaoCompleteActivity done = Screens.next(browser, LanmaoCompleteActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        return done;
    }

    /** The browser's WebView: the one it gave a WebViewClient (its layout may hold others). */
    private static WebView webView(View view) {
        if (view instanceof WebView && shadowOf((WebView) view).getWebViewClient() != null) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
