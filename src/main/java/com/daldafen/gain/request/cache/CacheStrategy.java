package com.daldafen.gain.request.cache;

import com.daldafen.gain.request.Request;
import com.daldafen.gain.response.Response;

/**
 * 缓存策略：决定响应怎样存、怎样取。默认存到 CacheHelper。
 * Writing calls shouldCache, which by default calls putCache, which calls save; reading calls
 * getCachedResponse, then getCache, then load. Override whichever name is convenient.
 */
public abstract class CacheStrategy<T> implements Cache {

    @Override
    public void initialize() {
    }

    @Override
    public Response<?> read(Request<?> request) {
        return getCachedResponse(request);
    }

    @Override
    public boolean write(Request<?> request, Response<?> response) {
        return shouldCache(request, response);
    }

    public boolean shouldCache(Request<?> request, Response<?> response) {
        return putCache(request, response);
    }

    public boolean putCache(Request<?> request, Response<?> response) {
        return save(request, response);
    }

    public boolean save(Request<?> request, Response<?> response) {
        return CacheHelper.save(request, response);
    }

    public Response<?> getCachedResponse(Request<?> request) {
        return getCache(request);
    }

    public Response<?> getCache(Request<?> request) {
        return load(request);
    }

    public Response<?> load(Request<?> request) {
        return CacheHelper.load(request);
    }
}
