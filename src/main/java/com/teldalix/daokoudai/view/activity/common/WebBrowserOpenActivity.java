package com.teldalix.daokoudai.view.activity.common;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.view.activity.temp.WebBrowserBankForHttpsActivity;

/**
 * Depository bank page (account opening, card binding). With is_back_to_finish, back closes the
 * page and tells the caller where the user was, as WebBrowserLmActivity does: -27 with page history,
 * -22 without. Otherwise back walks the page history first.
 */
public class WebBrowserOpenActivity extends WebBrowserBankForHttpsActivity {

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WebView webView = (WebView) findViewById(R.id.web_view);
            if (getIntent().getBooleanExtra("is_back_to_finish", false)) {
                setResult(webView.canGoBack() ? -27 : -22);
            } else if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
