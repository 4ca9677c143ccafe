/*
 * Drives the send-code button's countdown. Every 500 ms it shows the remaining whole seconds in
 * orange, and when it completes it restores the send label, the white text and the enabled state.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.os.CountDownTimer;
import com.teldalix.daokoudai.R;

class ContractSendCodeTimer extends CountDownTimer {

        final ContractSendCodeClickListener listener;

        ContractSendCodeTimer(ContractSendCodeClickListener listener, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.listener = listener;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Adding 1000 before the integer division rounds up, so 59,999 ms left shows 60s and
            // 999 ms shows 1s.
            listener.button.setText((millisUntilFinished + 1000
                    ) / 1000 + "s");
            listener.button.setTextColor(listener.callback.owner.getResources().getColor(R.color.text_highlight_orange));
        }
        @Override
        public void onFinish() {
            listener.button.setText("发送");
            listener.button.setTextColor(listener.callback.owner.getResources().getColor(R.color.status_bar_white));
            listener.button.setEnabled(true);
        }
    }
