/*
 * Static page about changing a bound card, opened from BankCardBindActivity. Its layout is set in
 * initViews, and only the back button closes it through onClick.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;

public class BankCardBindChangeShow extends AppBaseActivity {
    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_bank_card_bind_change_show);
    }


    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
