// Stand-in for the Aliyun SLS Android SDK 2.x (not served): LOGClient; a post sends the log group as JSON to
// http://<endpoint>/logstores/<store>?project=<project> on a worker thread and calls back there: success on HTTP 200,
// failure otherwise or when the endpoint cannot be reached.
package com.aliyun.sls.android.sdk;

import android.content.Context;
import android.util.Log;

import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class LOGClient {
    private final String endpoint;

    /**
     * Credentials and configuration are ignored in this stub, unlike the SDK, which signs each
     * post with the key pair.
     */
    public LOGClient(Context context, String endpoint, PlainTextAKSKCredentialProvider credentials, ClientConfiguration configuration) {
        this.endpoint = endpoint;
    }

    public void asyncPostLog(final PostLogRequest request, final CompletedCallback<PostLogRequest, PostLogResult> callback) throws LogException {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                try {
                    // The SLS service takes the project as a host prefix, not as a query parameter
                    // as here.
                    HttpURLConnection http = (HttpURLConnection) new URL("http://" + endpoint + "/logstores/"
                            + request.logStore + "?project=" + request.project).openConnection();
                    http.setRequestMethod("POST");
                    http.setDoOutput(true);
                    http.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = http.getOutputStream();
                    out.write(request.logGroup.toJsonString().getBytes(StandardCharsets.UTF_8));
                    out.close();
                    status = http.getResponseCode();
                    http.disconnect();
                } catch (Exception e) {
                    status = -1;
                }
                if (status == 200) {
                    callback.onSuccess(request, new PostLogResult());
                } else {
                    LogException failure = new LogException("log service " + endpoint + " answered " + status);
                    if (SLSLog.enabled) {
                        Log.d("SLSLog", failure.getMessage());
                    }
                    callback.onFailure(request, failure);
                }
            }
        }, "sls-post").start();
    }
}
