/*
 * Result page for a recharge or withdrawal submission that chooses its text and icon from two
 * flags. setupDefaults reads the flags from the "isRecharge" and "isFinish" extras, and they are
 * saved and restored under the same keys so a recreated page keeps its outcome; initEvents then
 * fills the views from them.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;

public class RechargeWithdrawCompleteActivity extends AppBaseActivity {
    /**
     * Whether the submission succeeded, read from "isFinish"; false when the extra is absent.
     */
    private boolean success;
    /**
     * True for a recharge, false for a withdrawal; a missing extra means withdrawal.
     */
    private boolean recharge;

    @Override
    protected void restoreState(Bundle state) {
        super.restoreState(state);

        success = state.getBoolean("isFinish");
        recharge = state.getBoolean("isRecharge");
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);

        outState.putBoolean("isFinish", success);
        outState.putBoolean("isRecharge", recharge);
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();

        success = getIntent().getBooleanExtra("isFinish", false);
        recharge = getIntent().getBooleanExtra("isRecharge", false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_result);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        TextView result = (TextView) findViewById(R.id.txt_result);
        TextView desc = (TextView) findViewById(R.id.txt_desc);
        // Four combinations give four messages; for example isRecharge false and isFinish true
        // retitles the header and shows the success icon with the withdrawal arrival text.
        if (recharge) {
            if (success) {
                result.setText("恭喜您充值申请提交成功！");
                result.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.icon_rw_success), null,
                        null);
                desc.setText("充值完成后，您可以进行出借！");
            } else {
                result.setText("很遗憾，充值申请提交失败！");
                result.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.icon_rw_fail), null,
                        null);
                desc.setText("由于系统原因导致您的请求提交失败，请核实信息后重新提交！");
            }
        } else {
            ((TextView) ViewFinder.findView(activity, R.id.header_title)).setText("提现");
            if (success) {
                result.setText("恭喜您提现申请提交成功！");
                result.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.icon_rw_success), null,
                        null);
                desc.setText("系统会在24小时内（如遇到节假日或周六日顺延）将提现金额划转到您绑定的银行卡中，请注意查收！");
            } else {
                result.setText("很遗憾，提现申请提交失败！");
                result.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.icon_rw_fail), null,
                        null);
                desc.setText("由于系统原因导致您的请求提交失败，请核实信息后重新提交！");
            }
        }
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);

        switch (v.getId()) {
            case R.id.header_left:
                // Only a successful submission reports RESULT_OK to the caller; a failed one
                // finishes with the default result.
                if (success) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
        }
    }
}
