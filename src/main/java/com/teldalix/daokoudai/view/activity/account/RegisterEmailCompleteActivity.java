/*
 * Confirmation page shown after an email is submitted; it only displays its layout.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;

public class RegisterEmailCompleteActivity extends AppBaseActivity {

    @Instrumented
    public void onClick(View v) {
        // Every click routed here closes the page, whichever view was tapped.
        VdsAgent.onClick(this, v);
        v.getId();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_email_complete);
    }
}
