/*
 * Returns the device brand, model and Android release string straight from android.os.Build, with
 * no caching.
 */
package com.teldalix.daokoudai.common.device;

import android.os.Build;

/**
 * 设备型号与系统版本
 */
public class DeviceInfo {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
