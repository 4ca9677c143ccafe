/*
 * Builds the payment confirmation dialog for CaseConfirmActivity, showing the total (remainAmt
 * plus cashAmt), the amount covered by debts and the cash still due, for example ￥550, ￥300 and
 * ￥250. It needs activity.settlement to be set, which holds because the dialog opens only after
 * submit has passed its settlement check. The dialog's code field is handed to the activity for
 * submitOrder, and the send, confirm and cancel views get SendCodeClickListener,
 * ConfirmPaymentClickListener and a plain dismiss.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.view.widget.dialog.CommonDialogFragment;

class PaymentConfirmDialogFactory implements CommonDialogFragment.DialogCreator {
    final CaseConfirmActivity activity;

    PaymentConfirmDialogFactory(CaseConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public Dialog createDialog() {
        Dialog dialog = new Dialog(activity, R.style.Theme_Dialog_Transparent);
        dialog.setContentView(R.layout.confirm_payment_dialog);
        TextView totalPaymentView = dialog.findViewById(R.id.total_payment);
        TextView alreadyPaymentView = dialog.findViewById(R.id.already_payment);
        TextView cashPaymentView = dialog.findViewById(R.id.pay_amount);
        totalPaymentView.setText("￥" + StringUtils.formatMoney(activity.settlement.remainAmt+activity.settlement.cashAmt));
        alreadyPaymentView.setText("￥" + StringUtils.formatMoney(activity.usedDebtAmount));
        cashPaymentView.setText("￥" + StringUtils.formatMoney(activity.settlement.remainAmt+activity.settlement.cashAmt - activity.usedDebtAmount));


        TextView submitView = dialog.findViewById(R.id.confirm_payment);
        TextView cancelView = dialog.findViewById(R.id.cancel_payment);
        // This assignment must happen before confirm can be tapped, since submitOrder reads the
        // code from this field.
        activity.verificationCodeEdit = dialog.findViewById(R.id.verification_code);

        Button button = dialog.findViewById(R.id.send_code);
        button.setOnClickListener(new SendCodeClickListener(this,button));
        submitView.setOnClickListener(new ConfirmPaymentClickListener(this,submitView,dialog));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
