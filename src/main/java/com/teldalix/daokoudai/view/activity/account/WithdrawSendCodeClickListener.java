/*
 * Handles taps on the transfer screen's send-code button. It triggers WeituoZRActivity's code
 * request, disables the button and starts a WithdrawSendCodeTimer that runs for 60 s with 500 ms
 * ticks.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.view.View;
import android.widget.Button;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class WithdrawSendCodeClickListener implements View.OnClickListener {
        final Button button;
        final WithdrawInfoCallback callback;

        WithdrawSendCodeClickListener(WithdrawInfoCallback callback, Button button) {
            this.callback = callback;
            this.button = button;
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            this.callback.owner.requestVerificationCode();
            // The button stays disabled until the timer's onFinish, which blocks overlapping
            // requests.
            button.setEnabled(false);
            new WithdrawSendCodeTimer(this, 60000, 500).start();
        }

    }
