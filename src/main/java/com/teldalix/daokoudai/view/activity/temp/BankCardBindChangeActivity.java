/*
 * Shows the instructions for changing a bound bank card. initViews sets the layout, initEvents
 * fills five tip views from string resources rendered as HTML, and onClick closes the screen on
 * the back button.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;

public class BankCardBindChangeActivity extends AppBaseActivity {
    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_bank_card_bind_change);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        TextView tvTip1 = (TextView) findViewById(R.id.tv_fast_tip_1);
        TextView tvTip2 = (TextView) findViewById(R.id.tv_fast_tip_2);
        TextView tvTip3 = (TextView) findViewById(R.id.tv_fast_tip_3);
        TextView tvTip4 = (TextView) findViewById(R.id.tv_fast_tip_4);
        TextView tvTip5 = (TextView) findViewById(R.id.tv_fast_tip_5);
        // Html.fromHtml turns the markup stored in each resource string into styled text, so the
        // tags are rendered rather than shown.
        tvTip1.setText(Html.fromHtml(resources.getString(R.string.bank_change_instruction_1)));
        tvTip2.setText(Html.fromHtml(resources.getString(R.string.bank_change_instruction_3)));
        tvTip3.setText(Html.fromHtml(resources.getString(R.string.bank_change_instruction_2)));
        tvTip4.setText(Html.fromHtml(resources.getString(R.string.bank_change_instruction_4)));
        tvTip5.setText(Html.fromHtml(resources.getString(R.string.bank_change_instruction_5)));
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only btn_back is handled; clicks from any other view leave the screen open.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
