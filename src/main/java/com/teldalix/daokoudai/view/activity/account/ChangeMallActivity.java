/*
 * Shows the static mall exchange layout. Its only behaviour is that the back view returns through
 * onBackPressed; other clicks are ignored.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;

public class ChangeMallActivity extends AppBaseActivity{
    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_change_mall);
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.back:
                onBackPressed();
                break;

            default:break;
        }
    }
}
