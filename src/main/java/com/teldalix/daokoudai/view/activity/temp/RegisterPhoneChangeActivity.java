/*
 * Shows the register-phone change screen with its mobile field prefilled from
 * AppSettings.getAppTestTime(), and closes itself when the back view is clicked.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.view.View;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.config.AppSettings;

public class RegisterPhoneChangeActivity extends AppBaseActivity{
    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_mine_register_change);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        EditText editText = ViewFinder.findViewCached(getContentView(), R.id.mobile);
        editText.setText(AppSettings.getAppTestTime());
    }

    @Instrumented
    public void onClick(View v) {
        // The click is first reported to the GrowingIO agent; any view other than back is ignored.
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
