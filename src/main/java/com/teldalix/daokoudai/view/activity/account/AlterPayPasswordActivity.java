/*
 * Shows a static screen that explains how to change the six-digit trade password by text message,
 * rendered from HTML with coloured text and line breaks, and closes on the back button.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;

public class AlterPayPasswordActivity extends AppBaseActivity {

    /**
     * Forwards each click to VdsAgent, then acts only on ib_back, which finishes the activity; any
     * other id does nothing.
     */
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_pay_pswd);
        TextView tv_text = (TextView) findViewById(R.id.business_message);
        tv_text.setText(Html.fromHtml("[编辑短信内容为] <font color='#5b337b'>GGMM#原密码#新密码<br>交易密码只能是六位数字<br></font>[例如]原密码为“123456”，新密码为“234567”<br>则编写短信内容为] <font color='#5b337b'>GGMM#123456#234567</font><br><br>移动用户发送短信内容到->" + "<"
                + "font color='#5b337b'>10658008</font><br>联通用户发送短信内容到->" + "<font color='#5b337b'>1069013378275</font>" + "<br>电信用户发送短信内容到->" + "<font color='#5b337b'>10690569</font>"));
    }
}
