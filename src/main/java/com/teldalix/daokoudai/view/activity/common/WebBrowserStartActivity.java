package com.teldalix.daokoudai.view.activity.common;

import android.app.Activity;
import android.content.Intent;

/**
 * The splash ad's page. StartActivity moves on only on RESULT_OK for request 100, so the result is
 * RESULT_OK however this page is closed.
 */
public class WebBrowserStartActivity extends WebBrowserActivity {

    public static void launch(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebBrowserStartActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setResult(RESULT_OK);
    }
}
