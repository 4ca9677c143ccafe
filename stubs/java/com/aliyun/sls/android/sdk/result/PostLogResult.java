// Stand-in for the Aliyun SLS Android SDK 2.x (not served): PostLogResult, the answer to a successful post (never produced here).
package com.aliyun.sls.android.sdk.result;

public class PostLogResult {
}
