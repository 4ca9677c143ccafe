package com.teldalix.daokoudai.view.activity.temp;

import com.teldalix.daokoudai.view.activity.common.WebBrowserWebNoTitleForLogoutActivity;

/**
 * Agreement page with a title. Behaves as WebBrowserWebNoTitleForLogoutActivity.
 */
public class WebBrowserWebWithTitleActivity extends WebBrowserWebNoTitleForLogoutActivity {
}
