/*
 * ErrorListener whose onStart and onFinish do nothing, so subclasses implement only the two result
 * callbacks.
 */
package com.daldafen.gain.listener;

import com.daldafen.gain.response.ErrorListener;

/**
 * 只关心结果的回调：onResponse 与 onErrorResponse 必须实现，开始与结束不处理。
 */
public abstract class ResponseListener<T> implements ErrorListener<T> {

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
