package com.daldafen.gain.response;

import com.daldafen.gain.error.RequestError;

/**
 * 请求回调。网络库在主线程上依次调用：onStart()，然后 onResponse(result) 或 onErrorResponse(error)，
 * 最后 onFinish()。缓存先回、网络后回的请求（intermediate）会多收到一次 onResponse。
 */
public interface ErrorListener<T> {

    /**
     * Called once, when the request is added, before it is sent.
     */
    void onStart();

    void onResponse(T response);

    void onErrorResponse(RequestError error);

    /**
     * Called once, after the last onResponse or onErrorResponse. A canceled request gets no more
     * callbacks.
     */
    void onFinish();
}
