// Stand-in for the Udesk customer-service SDK (not served): UdeskConfig and its Builder ("Defualt" is the SDK's own spelling).
package cn.udesk.config;

import java.util.Map;

public class UdeskConfig {
    public final Map<String, String> defualtUserInfo;

    private UdeskConfig(Map<String, String> defualtUserInfo) {
        this.defualtUserInfo = defualtUserInfo;
    }

    public static class Builder {
        private Map<String, String> defualtUserInfo;

        public Builder setDefualtUserInfo(Map<String, String> userInfo) {
            this.defualtUserInfo = userInfo;
            return this;
        }

        public UdeskConfig build() {
            return new UdeskConfig(defualtUserInfo);
        }
    }
}
