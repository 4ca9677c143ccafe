/*
 * Adds a share button to the web page screen: after the parent's setup, initAdapter labels the
 * action bar's right button and makes it share the page. The titles, link and picture come from
 * the launching Intent's extras.
 */
package com.teldalix.daokoudai.view.activity.common;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.ShareHelper;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.view.widget.ActionBar;

/**
 * An enterprise's web page. The title bar's right button 分享 shares the page with the enterprise's
 * share titles (title_m, title_s) and big logo (pic).
 */
public class WebBrowserEnterpriseActivity extends WebBrowserActivity {

    @Override
    protected void initAdapter() {
        // super runs first, so the parent's setup of this screen is done before the action bar is
        // changed.
        super.initAdapter();
        ActionBar actionBar = (ActionBar) ViewFinder.findView(activity, R.id.actionbar_web);
        actionBar.setRightText("分享");
        actionBar.getBtnRight().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Passes the click to the GrowingIO analytics agent before sharing.
                VdsAgent.onClick(this, v);
                // Extras are read on each click; a missing one arrives as null.
                ShareHelper.shareWebLinkWithThumbUrl(activity, getIntent().getStringExtra("title_m"),
                        getIntent().getStringExtra("title_s"), getIntent().getStringExtra("url"),
                        getIntent().getStringExtra("pic"));
            }
        });
    }
}
