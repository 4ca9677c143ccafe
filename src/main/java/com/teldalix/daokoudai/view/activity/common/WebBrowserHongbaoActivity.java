package com.teldalix.daokoudai.view.activity.common;

/**
 * Red-envelope introduction page (home banners linking to redEnvelope/introduction). Behaves as
 * WebBrowserActivity.
 */
public class WebBrowserHongbaoActivity extends WebBrowserActivity {
}
