package com.daldafen.gain.request;

import android.net.Uri;
import android.text.TextUtils;

import com.daldafen.gain.RequestManager;
import com.daldafen.gain.error.RequestError;
import com.daldafen.gain.request.cache.Cache;
import com.daldafen.gain.request.cache.CacheStrategy;
import com.daldafen.gain.request.network.model.NetworkResponse;
import com.daldafen.gain.request.network.util.MultipartUtils;
import com.daldafen.gain.response.ErrorListener;
import com.daldafen.gain.response.Response;
import com.daldafen.gain.ssl.DebugLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求基类
 * <p>
 * cachePolicy: 10 只走网络、不写缓存；11 只读缓存；12 先回缓存再走网络；13 读缓存，没有再走网络；
 * 14..16 写缓存（见 CacheDispatcher）。其余策略网络结果都写入 getCache()。
 * method: {@link Method#GET} or {@link Method#POST}; a POST sends getBody(), by default the
 * getParams() form-urlencoded in UTF-8.
 */
public abstract class Request<T> {

    /**
     * HTTP methods.
     */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    /**
     * 超时设置
     */
    public static class RetryPolicy {

        private int timeout = 10000;

        public int getTimeout() {
            return timeout;
        }

        public void setTimeout(int timeoutMs) {
            this.timeout = timeoutMs;
        }
    }

    private static final String PARAMS_ENCODING = "UTF-8";

    private final int cachePolicy;
    private final int method;
    private final String url;
    private final CacheStrategy<T> cacheStrategy;
    private final ErrorListener<T> listener;
    private final RetryPolicy retryPolicy = new RetryPolicy();
    private RequestManager context;
    private String tag;
    private volatile boolean canceled = false;

    /**
     * @param cachePolicy   缓存策略，10..16
     * @param method        请求方式，{@link Method}
     * @param url           地址
     * @param cacheStrategy 缓存读写，cachePolicy 为 10 时可为 null
     * @param listener      回调
     */
    public Request(int cachePolicy, int method, String url, CacheStrategy<T> cacheStrategy,
                   ErrorListener<T> listener) {
        this.cachePolicy = cachePolicy;
        this.method = method;
        this.url = url;
        this.cacheStrategy = cacheStrategy;
        this.listener = listener;
    }

    public abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /**
     * Lets a subclass turn a parsed response into another one (for example an error) just before
     * it is delivered.
     */
    public Response<?> processResponse(Response<?> response) {
        return response;
    }

    protected Map<String, String> getParams() {
        return null;
    }

    /**
     * @return a new mutable map, which subclasses fill
     */
    public Map<String, String> getHeaders() {
        return new HashMap<String, String>();
    }

    /**
     * @return getParams() form-urlencoded, or null when there are none
     */
    public byte[] getBody() {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        return MultipartUtils.encodeParameters(params, PARAMS_ENCODING);
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + PARAMS_ENCODING;
    }

    public String getCacheKey() {
        return url;
    }

    public Cache getCache() {
        return cacheStrategy;
    }

    public int getCachePolicy() {
        return cachePolicy;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    /**
     * @return the queue this request was added to
     */
    public RequestManager getContext() {
        return context;
    }

    public void setContext(RequestManager context) {
        this.context = context;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getTrafficStatsTag() {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        return host == null ? 0 : host.hashCode();
    }

    /**
     * No conditional headers are sent, so a 304 reply is never expected.
     */
    public boolean canUseNotModified() {
        return false;
    }

    public boolean shouldReportProgress() {
        return false;
    }

    /**
     * After this no callback reaches the listener.
     */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void addMarker(String marker) {
        DebugLog.v("%s %s", marker, url);
    }

    public void addError(RequestError error) {
        addMarker("error " + error);
    }

    /**
     * Removes the request from its queue.
     */
    public void finish(String marker) {
        addMarker(marker);
        context.finish(this);
    }

    public void deliverStart() {
        listener.onStart();
    }

    @SuppressWarnings("unchecked")
    public void deliverResponse(Response<?> response) {
        Response<?> processed = processResponse(response);
        if (processed.isSuccess()) {
            listener.onResponse((T) processed.result);
        } else {
            listener.onErrorResponse(processed.error);
        }
    }

    public void deliverError(RequestError error) {
        listener.onErrorResponse(error);
    }

    public void deliverFinish() {
        listener.onFinish();
    }
}
