/*
 * Wraps the Facebook connection-class library: startListening registers a shared listener that
 * shows a slow-network toast, while startSampling and stopSampling bracket traffic so the sampler
 * can feed measurements to the manager that notifies it. stopListening removes that same instance.
 */
package com.teldalix.daokoudai.util;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;

public class NetworkSpeedMonitor {

  private static BandwidthStateListener bandwidthListener;

  static {
    bandwidthListener = new BandwidthStateListener();
  }

  public static void startListening() {
    ConnectionClassManager.getInstance().register(bandwidthListener);
  }

  public static void startSampling() {
    DeviceBandwidthSampler.getInstance().startSampling();
  }

  public static void stopSampling() {
    DeviceBandwidthSampler.getInstance().stopSampling();
  }

  public static void stopListening() {
    ConnectionClassManager.getInstance().remove(bandwidthListener);
  }

  public static String getDownloadSpeed() {
    // The manager's kilobits-per-second figure becomes a string passed to
    // StringUtils.formatFixed2.
    String downloadSpeed = ConnectionClassManager.getInstance().getDownloadKBitsPerSecond() + "";
    return StringUtils.formatFixed2(downloadSpeed);
  }

  public static class BandwidthStateListener implements ConnectionClassManager.ConnectionClassStateChangeListener {

    @Override
    public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
      // UNKNOWN is treated like POOR, so both trigger the toast.
      if (bandwidthState == ConnectionQuality.POOR || bandwidthState == ConnectionQuality.UNKNOWN) {
        ToastUtils.showToast("当前网速不给力啊！");
      }
    }
  }
}
