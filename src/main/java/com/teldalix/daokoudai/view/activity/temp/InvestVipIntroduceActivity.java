/*
 * Shows the VIP introduction page and, for a VIP user, lets them go on to the protocol page. The
 * vip flag comes from the "param_vip" intent extra, which is false when absent, and it is saved
 * and restored under the same key when the page is recreated. initAdapter reads the flag to choose
 * the title and to decide whether the go-invest button is shown. That button starts
 * InvestVipProtocolActivity for a result with request code 22, and an OK result with that code
 * makes this page finish with OK as well.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.view.widget.ActionBar;

/**
 * 投资Vip介绍
 */
public class InvestVipIntroduceActivity extends AppBaseActivity {

    /**
     * True for a VIP user; initAdapter reads it after setupDefaults or restoreState has set it.
     */
    private boolean vip;

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Uses the same key as saveState and the intent extra, and a missing key reads as false.
        vip = savedInstanceState.getBoolean("param_vip");
    }

    @Override
    protected void saveState(Bundle outstate) {
        super.saveState(outstate);
        outstate.putBoolean("param_vip", vip);
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        vip = getIntent().getBooleanExtra("param_vip", false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_invest_vip_introduce);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        ActionBar actionBar = (ActionBar) ViewFinder.findViewCached(getContentView(), R.id.action_bar);
        actionBar.setBackGround(activity.getResources().getColor(R.color.red850));
        TextView title = (TextView) ViewFinder.findViewCached(getContentView(), R.id.title);
        Button buttonGoInvest = (Button) ViewFinder.findViewCached(getContentView(), R.id.next);
        // A non-VIP user gets the other title and no button, so they cannot reach the protocol
        // page from here.
        if (!vip) {
            // 非VIP
            title.setText(activity.getString(R.string.invest_vip_vip_introduce_your_are_not_vip));
            buttonGoInvest.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the protocol page started in onClick with code 22 counts here, and a cancelled or
        // unrelated result leaves this page open.
        if (requestCode != 22 || resultCode != Activity.RESULT_OK) {
            // 忽略其他情况下的回调
            return;
        }
        // Passes the OK result on to whichever page started this one.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                break;
            // The request code must stay 22 to match the check in onActivityResult.
            case R.id.next:
                // 进入VIP协议页面
                startActivityForResult(new Intent(activity, InvestVipProtocolActivity.class), 22);
                break;
        }
    }

}
