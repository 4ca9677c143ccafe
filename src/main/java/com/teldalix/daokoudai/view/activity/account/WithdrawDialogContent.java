/*
 * Builds the fee confirmation dialog for a withdrawal: a dialog in the DialogFullScreen style,
 * stretched to screen width and pinned to the bottom, showing the fee and the amount minus the
 * fee. The close icon only dismisses it. button_2 gets a DismissClickListener that opens the
 * withdrawal page with the stored reply and then dismisses the dialog.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.view.widget.dialog.CommonDialogFragment;
import com.teldalix.daokoudai.R;

import org.json.JSONObject;

class WithdrawDialogContent implements CommonDialogFragment.DialogCreator {
    final double fee;
    final double amount;

    final LanmaoWithdrawFastActivity withdrawActivity;
    final JSONObject responseJson;

    WithdrawDialogContent(final LanmaoWithdrawFastActivity withdrawActivity, double fee, double amount, final JSONObject responseJson) {
        this.withdrawActivity = withdrawActivity;
        this.fee = fee;
        this.amount = amount;
        this.responseJson = responseJson;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public Dialog createDialog() {
        final Dialog dialog = new Dialog(this.withdrawActivity, R.style.DialogFullScreen);
        dialog.setContentView(R.layout.dialog_withdraw_dialog_content);
        // Width is set on these attributes but only applied by setAttributes further down, after
        // the texts are filled.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewUtils.getScreenWidth((Context) this.withdrawActivity);
        TextView actualAmount = (TextView) dialog.findViewById(R.id.actual_amount);
        TextView feeTV = (TextView) dialog.findViewById(R.id.fee_tv);
        ((ImageView) dialog.findViewById(R.id.iv_close_dialog_2)).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        // The fee is concatenated as a raw double, so 2.0 shows as 2.0元, while the net amount goes
        // through StringUtils.formatMoney; amount 100 with fee 2 gives a net of 98.
        feeTV.setText(this.fee + "元");
        actualAmount.setText(StringUtils.formatMoney(Double.valueOf(this.amount - this.fee)) + "元");
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        ((Button) dialog.findViewById(R.id.button_2)).setOnClickListener(new DismissClickListener(this, dialog));
        return dialog;
    }
}
