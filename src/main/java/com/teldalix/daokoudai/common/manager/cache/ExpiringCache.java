/*
 * Holds one value in memory with an optional expiry time; subclasses set both and supply
 * fetchValue, which getValue calls once that time has passed.
 */
package com.teldalix.daokoudai.common.manager.cache;

import com.teldalix.daokoudai.model.bean.account.TimedValue;

/**
 * 带过期时间的内存缓存. 过期后丢弃旧值并通过 fetchValue 重新取值,
 * 取到的值经 publishValue 成为当前值.
 */
public abstract class ExpiringCache<T> {

    private T value;

    /**
     * 过期时刻(毫秒), 0 表示不过期
     */
    private long expiry;

    public T getValue() {
        if (expiry > 0 && System.currentTimeMillis() >= expiry) {
            value = null;
            // Expiry is cleared before fetching, so one expiry triggers only one fetch until a
            // subclass calls setExpiry again.
            expiry = 0;
            fetchValue(new LoadCallback<T>() {
                @Override
                public void onLoaded(T loaded) {
                    publishValue(loaded);
                }
            });
        }
        // If fetchValue answers synchronously, the fresh value is returned here; otherwise this
        // call returns null.
        return value;
    }

    protected void setValue(T value) {
        this.value = value;
    }

    protected void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    /**
     * 使新取得的值成为当前值
     */
    protected void publishValue(T value) {
        setValue(value);
    }

    /**
     * 读取本地保存的值, 没有时返回 null
     */
    protected abstract TimedValue<T> loadStoredValue();

    /**
     * 重新取值, 结果交给 callback
     */
    protected abstract void fetchValue(LoadCallback loadCallback);
}
