/*
 * A single-method callback through which a fetch hands back its loaded value.
 */
package com.teldalix.daokoudai.common.manager.cache;

/**
 * 异步取值的结果回调
 */
public interface LoadCallback<T> {

    void onLoaded(T value);
}
