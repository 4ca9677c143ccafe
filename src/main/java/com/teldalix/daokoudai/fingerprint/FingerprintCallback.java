/*
 * Turns fingerprint authentication callbacks into Handler messages so results reach the handler's
 * thread. Each callback runs the base implementation, then, when a handler was given, sends one
 * message whose what is AUTH_SUCCEED, AUTH_FAIL, AUTH_ERROR or AUTH_HELP.
 */
package com.teldalix.daokoudai.fingerprint;

import android.os.Handler;
import android.os.Message;

public class FingerprintCallback extends android.support.v4.hardware.fingerprint.FingerprintManagerCompat.AuthenticationCallback {

  private Handler handler = null;

  public final static int AUTH_SUCCEED = 100;
  public final static int AUTH_FAIL = 101;
  public final static int AUTH_ERROR = 102;
  public final static int AUTH_HELP = 103;

  public FingerprintCallback(Handler handler) {
    this.handler = handler;
  }

  @Override
  public void onAuthenticationError(int errMsgId, CharSequence errString) {
    super.onAuthenticationError(errMsgId, errString);
    if (handler != null) {
      // arg1 carries the error id and arg2 is 0; the error text is not forwarded.
      Message message = handler.obtainMessage(AUTH_ERROR, errMsgId, 0);
      message.sendToTarget();
    }
  }

  @Override
  public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
    super.onAuthenticationHelp(helpMsgId, helpString);
    if (handler != null) {
      // arg1 carries the help id; the help text is dropped.
      Message message = handler.obtainMessage(AUTH_HELP, helpMsgId, 0);
      message.sendToTarget();
    }
  }

  @Override
  public void onAuthenticationSucceeded(android.support.v4.hardware.fingerprint.FingerprintManagerCompat.AuthenticationResult result) {
    super.onAuthenticationSucceeded(result);
    if (handler != null) {
      // Success carries no arguments; the AuthenticationResult is not passed on.
      Message message = handler.obtainMessage(AUTH_SUCCEED);
      message.sendToTarget();
    }
  }

  @Override
  public void onAuthenticationFailed() {
    super.onAuthenticationFailed();
    if (handler != null) {
      Message message = handler.obtainMessage(AUTH_FAIL);
      message.sendToTarget();
    }
  }
}
