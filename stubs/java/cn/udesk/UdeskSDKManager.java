// Stand-in for the Udesk customer-service SDK (not served): UdeskSDKManager; there is no chat server, so entering the chat opens nothing.
// The account the app initialises and each chat it enters (its config with the user info, and the user's sdk token)
// are kept in UdeskSDKManager.chats, where a test reads them.
package cn.udesk;

import android.content.Context;

import cn.udesk.config.UdeskConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UdeskSDKManager {
    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();

    /** The chats entered, in order. */
    public static final List<Chat> chats = new CopyOnWriteArrayList<>();

    private String domain;
    private String appKey;
    private String appId;

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    /** Credentials of the chat account; kept for the chats entered after it. */
    public void initApiKey(Context context, String domain, String appKey, String appId) {
        this.domain = domain;
        this.appKey = appKey;
        this.appId = appId;
    }

    /** The chat screen needs the Udesk server, which cannot be had, so nothing opens: the chat is kept in chats. */
    public void entryChat(Context context, UdeskConfig config, String sdkToken) {
        chats.add(new Chat(domain, appKey, appId, config, sdkToken));
    }

    /** One chat entered: the account it was for, the config and the user's sdk token. */
    public static class Chat {
        public final String domain;
        public final String appKey;
        public final String appId;
        public final UdeskConfig config;
        public final String sdkToken;

        Chat(String domain, String appKey, String appId, UdeskConfig config, String sdkToken) {
            this.domain = domain;
            this.appKey = appKey;
            this.appId = appId;
            this.config = config;
            this.sdkToken = sdkToken;
        }
    }
}
