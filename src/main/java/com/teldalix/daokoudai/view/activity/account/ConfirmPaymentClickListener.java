/*
 * Handles the confirm tap in the payment dialog: it asks the activity to submit the order, makes
 * the confirm view unclickable so a further tap cannot submit again, and dismisses the dialog.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class ConfirmPaymentClickListener implements View.OnClickListener {
    final PaymentConfirmDialogFactory factory;
    final TextView view;
    final Dialog dialog;

    ConfirmPaymentClickListener(PaymentConfirmDialogFactory factory, TextView view, Dialog dialog) {
        this.factory = factory;
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        factory.activity.submitOrder();
        view.setClickable(false);
        dialog.dismiss();
    }
}
