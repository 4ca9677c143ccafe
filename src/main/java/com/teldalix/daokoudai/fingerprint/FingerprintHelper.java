/*
 * Static front end for fingerprint checks: callers query hardware, enrolled prints and a secure
 * keyguard, then start authentication whose events come back on their Handler through
 * FingerprintCallback. One shared manager and one shared cancellation signal sit in static fields,
 * so authenticate and cancelAuthentication act on the same pending request.
 */
package com.teldalix.daokoudai.fingerprint;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

@TargetApi(23)
public class FingerprintHelper {

  /**
   * Created from the application context of the first context passed in and kept for the whole
   * process. Contexts passed later are ignored.
   */
  private static FingerprintManagerCompat fingerprintManager = null;
  /**
   * Reused by later authenticate calls until cancelAuthentication cancels and clears it; the next
   * authenticate then makes a fresh one.
   */
  private static android.support.v4.os.CancellationSignal cancellationSignal = null;

  public static boolean hasEnrolledFingerprints(Context context) {
    if (fingerprintManager == null) {
      fingerprintManager = FingerprintManagerCompat.from(context.getApplicationContext());
    }
    return fingerprintManager.hasEnrolledFingerprints();
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public static boolean isKeyguardSecure(Context context) {
    // Uses the system keyguard service directly, not the shared fingerprint manager.
    KeyguardManager keyguardManager =
        (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    return keyguardManager.isKeyguardSecure();

  }

  public static boolean isHardwareDetected(Activity context) {
    if (fingerprintManager == null) {
      fingerprintManager = FingerprintManagerCompat.from(context.getApplicationContext());
    }
    return fingerprintManager.isHardwareDetected();
  }

  public static void authenticate(Context context, Handler handler) {
    if (fingerprintManager == null) {
      fingerprintManager = FingerprintManagerCompat.from(context.getApplicationContext());
    }
    try {
      CryptoObjectHelper cryptoObjectHelper = new CryptoObjectHelper();
      if (cancellationSignal == null) {
        cancellationSignal = new android.support.v4.os.CancellationSignal();
      }
      FingerprintCallback callback = new FingerprintCallback(handler);
      fingerprintManager.authenticate(cryptoObjectHelper.buildCryptoObject(), 0, cancellationSignal, callback, null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void cancelAuthentication() {
    if (cancellationSignal != null) {
      cancellationSignal.cancel();
      cancellationSignal = null;
    }
  }
}
