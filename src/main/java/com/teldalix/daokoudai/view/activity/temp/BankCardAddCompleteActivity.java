/*
 * Shows the result screen after a bank card is added. setupDefaults reads the "isFinish" flag,
 * initViews sets the layout, and initEvents uses the flag to choose the text shown. Any click
 * reaching onClick closes the screen.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;

public class BankCardAddCompleteActivity extends AppBaseActivity {
    /**
     * Read from the "isFinish" extra. When the extra is absent it is false, which selects the
     * failure text.
     */
    private boolean finishOnDone;

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        finishOnDone = getIntent().getBooleanExtra("isFinish", false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_bank_card_add_complete);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        TextView tvBindStatus = (TextView) findViewById(R.id.tv_bind_status);
        TextView tvBindDesc = (TextView) findViewById(R.id.tv_bind_desc);
        // Only the failure case rewrites the views. On success, the status, icon and description
        // defined in the layout stay as they are.
        if(!finishOnDone){
            tvBindStatus.setText("很遗憾，您的银行卡绑定失败！");
            tvBindStatus.setCompoundDrawablesWithIntrinsicBounds(null,resources.getDrawable(R.drawable.ic_error_black_48dp),null,null);
            tvBindDesc.setText("请重新提交银行卡信息进行绑卡操作。绑卡时请确认如下内容：\n1.请填写您本人的银行卡号；\n2.请确保银行预留手机号和平台注册手机号一致。");
        }
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            default:
                finish();
                break;
        }
    }
}
