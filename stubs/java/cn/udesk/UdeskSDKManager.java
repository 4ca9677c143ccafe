// Stand-in for the Udesk customer-service SDK (not served): UdeskSDKManager; there is no chat server, so entering the chat opens nothing.
package cn.udesk;

import android.content.Context;

import cn.udesk.config.UdeskConfig;

public class UdeskSDKManager {
    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    /** Credentials of the chat account; with no chat server here there is nothing to register them with. */
    public void initApiKey(Context context, String domain, String appKey, String appId) {
    }

    /** The chat screen needs the Udesk server, which cannot be had, so nothing opens. */
    public void entryChat(Context context, UdeskConfig config, String sdkToken) {
    }
}
