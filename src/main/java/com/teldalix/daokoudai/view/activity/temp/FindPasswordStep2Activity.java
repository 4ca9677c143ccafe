/*
 * Success screen shown after the password reset. The back key and the tv_login button both set
 * RESULT_OK, so FindPasswordStep1Activity finishes as well. Any other click closes only this
 * screen and leaves step 1 open.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.StatusBarBaseActivity;

/**
 * 通过验证码重置密码成功界面
 */
public class FindPasswordStep2Activity extends StatusBarBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fp_step_2);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_login:
                setResult(RESULT_OK);
                finish();
                break;
            // Finishes with no result set, so step 1 gets RESULT_CANCELED and stays open.
            default:
                finish();
                break;
        }
    }
}
