/*
 * Counts down the send-code button, which it reaches through the listener. Each tick shows the
 * seconds left, rounded up by integer division, so 59,400 ms shows "60s"; onFinish restores the
 * send label and orange text and enables the button again.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.os.CountDownTimer;

import com.teldalix.daokoudai.R;

class SendCodeCountDownTimer extends CountDownTimer {
    final SendCodeClickListener listener;

    SendCodeCountDownTimer(SendCodeClickListener listener, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        listener.button.setText("发送");
        listener.button.setTextColor(listener.factory.activity.getResources().getColor(R.color.text_orange));
        listener.button.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        listener.button.setText((millisUntilFinished + 1000) / 1000 + "s");
        listener.button.setTextColor(listener.factory.activity.getResources().getColor(R.color.text_orange));
    }
}
