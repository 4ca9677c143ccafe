/*
 * Shows a screen from a fixed layout whose only handled click is the back control, which closes
 * the activity. Every click is first handed to VdsAgent.onClick, and other view ids are ignored.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;

public class AttornBuyActivity extends AppBaseActivity implements View.OnClickListener {

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_attorn_buy);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.back: {
                finish();
                break;
            }
        }
    }
}
