/*
 * Receives a task's result on the delivery thread.
 */
package com.teldalix.daokoudai.task;

/**
 * 回调结果，在主线程中执行
 */
public interface ResultCallback<T> {

    void onResult(T result);

}
