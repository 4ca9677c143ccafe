// Stand-in for the Aliyun SLS Android SDK 2.x (not served): LOGClient; posts go nowhere (no network), so each one reports failure.
package com.aliyun.sls.android.sdk;

import android.content.Context;
import android.util.Log;

import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

public class LOGClient {
    private final String endpoint;

    public LOGClient(Context context, String endpoint, PlainTextAKSKCredentialProvider credentials, ClientConfiguration configuration) {
        this.endpoint = endpoint;
    }

    public void asyncPostLog(PostLogRequest request, CompletedCallback<PostLogRequest, PostLogResult> callback) throws LogException {
        LogException failure = new LogException("log service " + endpoint + " is not reachable from here");
        if (SLSLog.enabled) {
            Log.d("SLSLog", failure.getMessage());
        }
        callback.onFailure(request, failure);
    }
}
