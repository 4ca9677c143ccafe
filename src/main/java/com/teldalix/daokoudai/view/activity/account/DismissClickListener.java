/*
 * Click listener for the fee dialog's confirm button: it opens the withdrawal web page with the
 * confirm reply held by the dialog content, then dismisses the dialog.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class DismissClickListener implements View.OnClickListener {
    /**
     * Supplies both the activity and the confirm reply JSON.
     */
    final WithdrawDialogContent dialogContent;
    final Dialog dialog;

    DismissClickListener(WithdrawDialogContent withdrawDialogContent, Dialog dialog) {
        this.dialogContent = withdrawDialogContent;
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        this.dialogContent.withdrawActivity.openWithdrawPage(this.dialogContent.responseJson);
        this.dialog.dismiss();
    }
}
