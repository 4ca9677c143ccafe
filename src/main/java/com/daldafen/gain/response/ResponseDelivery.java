package com.daldafen.gain.response;

import com.daldafen.gain.error.RequestError;
import com.daldafen.gain.request.Request;

/**
 * Hands the events of a request from the dispatcher threads to its listener.
 */
public interface ResponseDelivery {

    void postStart(Request<?> request);

    void postQueueTake(Request<?> request);

    void postDiscard(Request<?> request);

    void postCacheDone(Request<?> request);

    void postNetworkSuccess(Request<?> request);

    void postProgress(Request<?> request, int currentKb, int totalKb);

    void postResponse(Request<?> request, Response<?> response);

    /**
     * @param runnable run on the delivery thread after the response has been delivered
     */
    void postResponse(Request<?> request, Response<?> response, Runnable runnable);

    void postError(Request<?> request, RequestError error);
}
