/*
 * Shows how to recover the payment password by SMS. It sets the layout and the action bar title,
 * then renders HTML text giving the message format, an example and one target number per mobile
 * carrier, highlighted in colour. Any click routed to onClick closes the screen.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.util.ResourceHelper;
import com.teldalix.daokoudai.view.widget.ActionBar;

public class FindPayPasswordActivity extends AppBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.find_pay_password_activity_view);
        ActionBar actionBar = (ActionBar) findViewById(R.id.ac_find_pay_password_ab);
        actionBar.setTitle(ResourceHelper.getString(R.string.set_password));

        TextView smsContext = findViewById(R.id.tv_sms_context);
        // Html.fromHtml turns the font tags into coloured spans and the br tags into line breaks.
        smsContext.setText(Html .fromHtml("[编辑短信内容为] <font color='#5b337b'>CSMM#身份证后四位<br></font>" +
                "[例如]身份证号是“110114199201011024”<br>" +
                "[编写短信内容为] <font color='#5b337b'>CSMM#1024</font><br>" +
                "<br>移动用户发送短信内容到->" + "<font color='#5b337b'>10658008</font>" +
                "<br>联通用户发送短信内容到->" + "<font color='#5b337b'>1069013378275</font>" +
                "<br>电信用户发送短信内容到->" + "<font color='#5b337b'>10690569</font>"));
    }

    /**
     * The id selects no branch, so every view wired to this handler closes the activity.
     */
    public void onClick(View view) {
        view.getId();
        finish();
    }
}
