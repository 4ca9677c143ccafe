package com.teldalix.daokoudai.view.activity.temp;

import com.teldalix.daokoudai.view.activity.common.WebBrowserWebNoTitleForLogoutActivity;

/**
 * Bank-card binding page: opens url and returns the page reaching returnUrl with RESULT_OK. Behaves
 * as WebBrowserWebNoTitleForLogoutActivity.
 */
public class WebBrowserWebNoTitleActivity extends WebBrowserWebNoTitleForLogoutActivity {
}
