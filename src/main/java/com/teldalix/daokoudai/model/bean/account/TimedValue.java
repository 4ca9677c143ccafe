/*
 * Immutable pair of a value and its expiry. Both are fixed at construction, and nothing here
 * compares the expiry with the clock.
 */
package com.teldalix.daokoudai.model.bean.account;

/**
 * 值及其过期时刻(毫秒, 0 表示不过期)
 */
public class TimedValue<T> {

    private final T value;
    private final long expiry;

    public TimedValue(T value, long expiry) {
        this.value = value;
        this.expiry = expiry;
    }

    public T getValue() {
        return value;
    }

    public long getExpiry() {
        return expiry;
    }
}
