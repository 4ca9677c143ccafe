/*
 * Shows the risk notice page in a WebView built in code, which serves as the fragment's whole
 * view.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.common.manager.FragBase;

/**
 * 风险提示 tab of TargetDetailActivity: the platform's lending risk notice page.
 */
public class RiskRemindFragment extends FragBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // Sets the encoding used for pages that do not declare their own.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // A plain WebViewClient makes links clicked in the page load inside this WebView instead
        // of opening an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Urls.RISK_TIP_URL);
        // Kept in the rootView field inherited from FragBase as well as returned to the framework.
        rootView = webView;
        return rootView;
    }
}
