/*
 * Opens a Udesk customer-service chat: it registers the given keys with the SDK, then enters the
 * chat for the app id with the nickname as default user info.
 */
package com.teldalix.daokoudai.common.manager;

import android.content.Context;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import java.util.HashMap;
import java.util.Map;

public class UdeskLauncher {
    private static UdeskSDKManager sdkManager;

    public static void startChat(Context ctx, String appId, String nickName, String im, String domain, String key) {
        if (null == sdkManager) {
            sdkManager = UdeskSDKManager.getInstance();
        }

        // Any null argument ends the call without starting a chat; the manager is still fetched
        // first.
        if (appId == null || nickName == null || im == null || domain == null || key == null) {
            return;
        }

        Map<String, String> userInfo = new HashMap<>();
        userInfo.put("nick_name", nickName);

        sdkManager.initApiKey(ctx, im, domain, key);

        UdeskConfig.Builder builder = new UdeskConfig.Builder();
        builder.setDefualtUserInfo(userInfo);

        sdkManager.entryChat(ctx, builder.build(), appId);
    }
}
