/*
 * Supplies device identity and screen data: a random install ID stored in preferences and created
 * on first use, an IMEI that falls back to that ID, the first non-loopback IPv4 address, and the
 * metrics of an activity's display.
 */
package com.teldalix.daokoudai.common.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.teldalix.daokoudai.config.PrefsHelper;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备标识与屏幕参数
 */
public class ClientIdProvider {

    private static final String KEY_CLIENT_ID = "client_id";

    /**
     * 本机安装标识: 首次生成 UUID 并保存
     */
    public static String getClientId(Context context) {
        String clientId = PrefsHelper.getString(context, KEY_CLIENT_ID, null);
        // isEmpty covers both a missing key, which returns the null default, and a stored empty
        // string.
        if (TextUtils.isEmpty(clientId)) {
            // A random UUID with its hyphens removed leaves 32 hex characters.
            clientId = UUID.randomUUID().toString().replace("-", "");
            PrefsHelper.saveString(context, KEY_CLIENT_ID, clientId);
        }
        return clientId;
    }

    public static String getUuid(Context context) {
        // Returns the stored install ID, not a hardware value.
        return getClientId(context);
    }

    /**
     * IMEI, 无权限或取不到时用本机安装标识
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm != null ? tm.getDeviceId() : null;
        } catch (SecurityException e) {
            // A missing phone-state permission throws here and is treated like an empty result.
            imei = null;
        }
        // A null or empty IMEI, e.g. on a device without telephony, yields the install ID, so the
        // result is never empty.
        return TextUtils.isEmpty(imei) ? getClientId(context) : imei;
    }

    /**
     * 本机 IPv4 地址(非回环), 无网络时为 ""
     */
    public static String getIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // A 4-byte address is IPv4 (IPv6 is 16 bytes), and the first match in
                    // enumeration order wins.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Reached on a socket error and also when no interface has a non-loopback IPv4 address.
        return "";
    }

    private static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Metrics are read fresh on every call, so width and height follow the current rotation.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getScreenWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    public static float getDensity(Activity activity) {
        return getMetrics(activity).density;
    }
}
