package com.daldafen.gain.response;

import com.daldafen.gain.error.RequestError;

/**
 * 请求回调基类，所有方法都在主线程上调用，顺序为：
 * onStart()，onSuccess(result) 或 onError(error)，onFinish()。
 * Several hooks have a second name: onRequestStarted()/start() run with onStart(),
 * processResult()/ok() with onSuccess(), onError()/onFailure() with onError(error), and
 * onRequestFinished()/cancel() with onFinish(). Overriding onStart(), onResponse() or onFinish()
 * without calling super replaces the hooks they call.
 */
public abstract class ResponseCallback<T> implements ErrorListener<T> {

    @Override
    public void onStart() {
        onRequestStarted();
        start();
    }

    public void onRequestStarted() {
    }

    public void start() {
    }

    @Override
    public void onResponse(T response) {
        onSuccess(response);
        processResult(response);
        ok(response);
    }

    public void onSuccess(T result) {
    }

    public void processResult(T result) {
    }

    public void ok(T result) {
    }

    /**
     * onError(error), onError() and onFailure() are each called once, in this order, so overriding
     * one does not silence the others.
     */
    @Override
    public void onErrorResponse(RequestError error) {
        onError(error);
        onError();
        onFailure();
    }

    public void onError(RequestError error) {
    }

    public void onError() {
    }

    public void onFailure() {
    }

    @Override
    public void onFinish() {
        onRequestFinished();
        cancel();
    }

    public void onRequestFinished() {
    }

    /**
     * Runs as part of onFinish(); it does not cancel the request (see Request.cancel()).
     */
    public void cancel() {
    }
}
