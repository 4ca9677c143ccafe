/*
 * Requests a verification code through the activity, then disables the send button and starts a
 * 60-second countdown ticking every 500 ms; SendCodeCountDownTimer relabels the button and
 * re-enables it when the countdown ends.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.view.View;
import android.widget.Button;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class SendCodeClickListener implements View.OnClickListener {
    final PaymentConfirmDialogFactory factory;
    final Button button;
    SendCodeClickListener(PaymentConfirmDialogFactory factory, Button button){
        this.factory=factory;
        this.button=button;
    }
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        factory.activity.sendVerificationCode();
        button.setEnabled(false);
        SendCodeCountDownTimer timer = new SendCodeCountDownTimer(this,1000*60, 500);
        timer.start();
    }
}
