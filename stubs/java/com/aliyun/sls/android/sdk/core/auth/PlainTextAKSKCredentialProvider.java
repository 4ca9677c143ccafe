// Stand-in for the Aliyun SLS Android SDK 2.x (not served): PlainTextAKSKCredentialProvider; nothing is signed or sent, so the key pair is not kept.
package com.aliyun.sls.android.sdk.core.auth;

public class PlainTextAKSKCredentialProvider {

    public PlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) {
    }
}
