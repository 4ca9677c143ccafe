/*
 * A multipart string request whose main constructor adds fixed client and device fields to the
 * caller's params and sets a 16000 ms timeout. In processResponse, extractApiError checks the body
 * and turns any failure it reports into a ServerError before the parent sees it; setIgnoreCode
 * must be called before the response arrives for that code to pass. The static helpers parse JSON
 * and turn an error message into a toast, an opened web page, or expiry of cached user info
 * followed by TokenActivity.
 */
package com.teldalix.daokoudai.network;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daldafen.gain.request.cache.CacheStrategy;
import com.daldafen.gain.error.RequestError;
import com.daldafen.gain.error.ServerError;
import com.daldafen.gain.multipart.MultipartStringRequest;
import com.daldafen.gain.response.ErrorListener;
import com.daldafen.gain.response.Response;
import com.teldalix.daokoudai.common.device.ClientIdProvider;
import com.teldalix.daokoudai.common.device.DeviceInfo;
import com.teldalix.daokoudai.util.ActivityUtils;
import com.teldalix.daokoudai.util.Logger;
import com.teldalix.daokoudai.util.PackageUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.TokenActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Api Request.
 */
public class ApiRequest extends MultipartStringRequest {

    /**
     * Appended to the parent's cache key when non-empty, so requests with the same URL and params
     * can be cached under separate keys.
     */
    private String cacheKeySuffix;
    /**
     * A result code that extractApiError treats as success; when null or empty, every code not
     * ending in 0000 is an error.
     */
    private String ignoreCode;


    public ApiRequest(String url, Map<String, String> params
            , Map<String, File> files, ErrorListener<String> listener) {
        this(10, 1, url, null, params, files, null, listener);
    }

    public ApiRequest(String url, Map<String, String> params, ErrorListener<String> listener) {
        this(10, 1, url, null, params, null, null, listener);
    }

    public ApiRequest(int method, int mode, String url, Map<String, String> headers,
            Map<String, String> params, Map<String, File> files,
            CacheStrategy<String> cacheStrategy, ErrorListener<String> listener) {
        super(method, mode, url, headers, addCommonParams(url, params), files, cacheStrategy, listener);
        getRetryPolicy().setTimeout(16000);
    }

    public ApiRequest(String url, boolean isAli,Map<String, String> params,
            ErrorListener<String> listener) {
        // Calls the parent directly, so addCommonParams is skipped and only the caller's params
        // are sent; the timeout has to be set here as well.
        super(10, 1, url, null,params,null,null,listener);
        getRetryPolicy().setTimeout(16000);

        // Null params are logged with an empty query string.
        Logger.log("gain-get", url + "?" + (params == null ? "" : buildQueryString(params)));
    }
    /**
     * 构造公共参数
     */
    protected static Map<String, String> addCommonParams(String url, Map<String, String> params) {
        // Puts the fields into the caller's own map, replacing any entries with the same keys; a
        // null map comes back as null with nothing added or logged. Values built with "" + become
        // the text "null" when their source returns null.
        if (params != null) {
            params.put("from", "AC");
            params.put("imei", ClientIdProvider.getImei(AppRoot.getInstance()));
            params.put("appKey", "88888888");
            params.put("apiName", "empty");
            params.put("mobileSystemVersion", "" + DeviceInfo.getOsVersion());
            params.put("mobileModel", DeviceInfo.getBrand() + "-" + DeviceInfo.getModel());
            params.put("version", "" + PackageUtils.getVersionName(AppRoot.getInstance()));

            Logger.log("gain-get", url + "?" + buildQueryString(params));
        }
        return params;
    }

    /**
     * Joins non-empty entries as key=value pairs separated by &, in the map's iteration order and
     * without URL-encoding; for example a=1, b empty, c=3 gives a=1&c=3.
     */
    public static String buildQueryString(Map<String, String> params) {
        final Iterator<String> it = params.keySet().iterator();
        StringBuilder sb = new StringBuilder();
        while (it.hasNext()) {
            final String key = it.next();
            if (TextUtils.isEmpty(params.get(key))) {
                continue;
            }
            sb.append("&").append(key).append("=").append(params.get(key));
        }
        // Drops the leading "&". If nothing was appended, the result is empty.
        String result = sb.length() > 0 ? sb.substring(1) : "";
        return result;
    }

    @Override
    public Response<?> processResponse(Response<?> response) {
        if (response != null) {
            // The result is cast to String; an empty body already counts as an error, because
            // extractApiError returns "network" for it.
            final String err = extractApiError((String) response.result, ignoreCode);
            if (!TextUtils.isEmpty(err)) {
                // Returns early, so super.processResponse does not run for failed results.
                return Response.error(new ServerError(err));
            }
        }
        super.processResponse(response);
        return response;
    }

    public void setIgnoreCode(String ignoreCode) {
        this.ignoreCode = ignoreCode;
    }

    @Override
    public String getCacheKey() {
        if (!TextUtils.isEmpty(cacheKeySuffix)) {
            return super.getCacheKey() + cacheKeySuffix;
        } else {
            return super.getCacheKey();
        }
    }

    /**
     * Checks in order. An empty body gives "network". A body with success set to false gives its
     * err text or "unknown", and resCode is then not checked. A resCode not ending in 0000 gives
     * resMsg or "unknown", unless it equals ignoreCode. Anything else gives null, which
     * processResponse treats as success, and that includes text that is not a JSON object. For
     * example, resCode 100001 with ignoreCode 100001 gives null, and resCode 20000 passes because
     * it ends in 0000.
     */
    public static String extractApiError(String response, String ignoreCode) {
        if (TextUtils.isEmpty(response)) {
            return "network";
        }
        try {
            JSONObject jsonObj = new JSONObject(response);
            if (jsonObj.has("success")) {
                if (!jsonObj.optBoolean("success", true)) {
                    return jsonObj.optString("err", "unknown");
                }
            } else if (jsonObj.has("resCode")) {
                String resCode = jsonObj.optString("resCode");
                if (!resCode.endsWith("0000")) {
                    // 忽略指定的返回码
                    if (!TextUtils.isEmpty(ignoreCode)) {
                        if (!resCode.equals(ignoreCode)) {
                            return jsonObj.optString("resMsg", "unknown");
                        }
                    } else {
                        return jsonObj.optString("resMsg", "unknown");
                    }

                }

            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public ApiRequest(int method, String url,String cacheKeySuffix, Map<String, String> params,CacheStrategy<String> cacheStrategy,
            ErrorListener<String> listener) {
        this(method,1,url,null,params,null,cacheStrategy,listener);
        this.cacheKeySuffix=cacheKeySuffix;
    }

    public static void startTokenActivity() {
        ActivityUtils.start(AppRoot.getInstance(), TokenActivity.class);
    }

    public static void navigateToLogin() {
        startTokenActivity();
    }

    public static void handleRequestError(RequestError error) {
        handleErrorMessage(error.getMessage());
    }

    public static JSONObject parseJsonObject(String json) {
        // Returns null both for empty input and for text that is not a JSON object; parse failures
        // are also reported to CrashReport.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            return null;
        }
    }

    public static JSONObject parseData(String json) {
        return parseJsonObject(json);
    }

    public static JSONObject parseResult(String json) {
        return parseJsonObject(json);
    }

    public static JSONObject parseResponse(String json) {
        return parseJsonObject(json);
    }

    /**
     * 根据错误信息提示用户, token失效时清除用户信息并重新登录
     */
    public static void handleErrorMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            ToastUtils.show(">_<|||\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a\uff01");
            return;
        }
        Context context = AppRoot.getInstance();
        int identifier = context.getResources()
                .getIdentifier("error_" + message.replace(".", "_"), "string", context.getPackageName());
        String text;
        if (identifier <= 0) {
            text = message;
        } else {
            text = context.getString(identifier);
        }
        // When the resolved text matches one of these four fixed strings, no toast is shown:
        // cached user info is scheduled to expire and TokenActivity starts.
        if (!"token\u4fe1\u606f\u6709\u8bef".equals(text) && !"token\u5931\u6548\uff01".equals(text)
                && !"\u60a8\u8fd8\u6ca1\u6709\u767b\u5f55\uff01".equals(text)
                && !"token\u4fe1\u606f\u5df2\u5931\u6548\u6216\u975e\u6cd5".equals(text)) {
            if (message.contains("websiteupgrade_")) {
                String host = message.substring(message.indexOf("_") + 1);
                Intent intent = new Intent(AppRoot.getInstance(), WebBrowserActivity.class);
                intent.putExtra("url", "http://" + host);
                intent.putExtra("title", "\u7f51\u7ad9\u5347\u7ea7\u516c\u544a");
                ActivityUtils.start(AppRoot.getInstance(), intent);
            } else if (!message.contains("java.") && !message.contains("javax.")) {
                ToastUtils.show(text);
            } else if (AppRoot.isDebug()) {
                ToastUtils.show(text);
            } else {
                ToastUtils.show(">_<|||\u7f51\u7edc\u4e0d\u662f\u5f88\u7ed9\u529b\u554a\uff01");
            }
        } else {
            UserInfoCache.getInstance().scheduleExpiry();
            startTokenActivity();
        }
    }

    public static Object parseJson(String json) {
        // Tries a JSON object, then a JSON array, and otherwise returns the input string
        // unchanged; null or empty input is returned as it is. Each failed attempt is reported to
        // CrashReport, so even a valid array reports one exception.
        Object result = json;
        if (!TextUtils.isEmpty(json)) {
            try {
                result = new JSONObject(json);
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
                try {
                    result = new JSONArray(json);
                } catch (JSONException e1) {
                    CrashReport.postCatchedException(e1);
                }
            }
        }
        return result;
    }

    public static Object parseJsonOrString(String json) {
        return parseJson(json);
    }
}
