/*
 * Static in-memory response store behind every CacheStrategy that keeps its default save and load.
 * It is keyed by each request's getCacheKey, so two requests with the same key overwrite each
 * other's entry.
 */
package com.daldafen.gain.request.cache;

import com.daldafen.gain.request.Request;
import com.daldafen.gain.response.Response;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内缓存，按 getCacheKey() 存取。只存成功的响应；过期（见 Response.setExpireTime）后读不到。
 * save/putCache/isCacheable 与 load/getCache/parseCache 各是同一操作。
 */
public class CacheHelper {

    /**
     * ConcurrentHashMap lets callers on several threads read and write without extra locking;
     * entries are never removed here, and an expired one only reads as null.
     */
    private static final Map<String, Response<?>> CACHE = new ConcurrentHashMap<String, Response<?>>();

    public static boolean save(Request<?> request, Response<?> response) {
        if (response == null || !response.isSuccess()) {
            return false;
        }
        CACHE.put(request.getCacheKey(), response);
        return true;
    }

    public static boolean putCache(Request<?> request, Response<?> response) {
        return save(request, response);
    }

    public static boolean isCacheable(Request<?> request, Response<?> response) {
        return save(request, response);
    }

    public static Response<?> load(Request<?> request) {
        Response<?> response = CACHE.get(request.getCacheKey());
        // isExpired is expireTime <= now, so a response saved with expireTime 0 (no max-age) is
        // stored but never returned.
        if (response == null || response.isExpired()) {
            return null;
        }
        return response;
    }

    public static Response<?> getCache(Request<?> request) {
        return load(request);
    }

    public static Response<?> parseCache(Request<?> request) {
        return load(request);
    }
}
