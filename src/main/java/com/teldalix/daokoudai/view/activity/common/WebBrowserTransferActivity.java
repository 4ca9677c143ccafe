package com.teldalix.daokoudai.view.activity.common;

/**
 * Depository page for setting the trade password. Behaves as WebBrowserOpenActivity.
 */
public class WebBrowserTransferActivity extends WebBrowserOpenActivity {
}
