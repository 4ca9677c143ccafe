package com.daldafen.gain.response;

import com.daldafen.gain.error.RequestError;

/**
 * Parsed result of a request: either a result or an error, plus the time until which a cached
 * copy may be used.
 */
public class Response<T> {

    /**
     * Parsed result, null for an error response.
     */
    public final T result;

    /**
     * Error, null for a success response.
     */
    public final RequestError error;

    /**
     * True when this is a cached response and a network response is still to come.
     */
    public boolean intermediate = false;

    /**
     * Time in ms (System.currentTimeMillis) until which a cached copy is used; 0 means not at all.
     */
    private long expireTime;

    private Response(T result, RequestError error, long expireTime) {
        this.result = result;
        this.error = error;
        this.expireTime = expireTime;
    }

    /**
     * @param expireTime from HttpHeaderParser.parseCacheHeaders
     */
    public static <T> Response<T> success(T result, long expireTime) {
        return new Response<T>(result, null, expireTime);
    }

    public static <T> Response<T> error(RequestError error) {
        return new Response<T>(null, error, 0);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public boolean isExpired() {
        return expireTime <= System.currentTimeMillis();
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setCacheExpiry(long expireTime) {
        setExpireTime(expireTime);
    }

    public void setSoftTtl(long expireTime) {
        setExpireTime(expireTime);
    }
}
