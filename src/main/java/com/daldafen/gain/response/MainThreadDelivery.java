/*
 * Moves request events from dispatcher threads onto the main thread. Each post method wraps its
 * work in a Runnable on a main-looper Handler, so callbacks run in post order, and the empty hooks
 * drop their events. Cancellation is checked when a Runnable runs, not when it is posted. A final
 * response and every error end in onFinish and Request.finish, which removes the request from
 * RequestManager's set.
 */
package com.daldafen.gain.response;

import android.os.Handler;
import android.os.Looper;

import com.daldafen.gain.error.RequestError;
import com.daldafen.gain.request.Request;

/**
 * Delivers on the main thread, in the order the events were posted. A request canceled before its
 * turn gets no callback. Queue, cache, network and progress events have no listener hook and are
 * not delivered.
 */
public class MainThreadDelivery implements ResponseDelivery {

    /**
     * Bound to the main Looper whatever thread constructs this delivery.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void postStart(final Request<?> request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    request.deliverStart();
                }
            }
        });
    }

    @Override
    public void postQueueTake(Request<?> request) {
    }

    @Override
    public void postDiscard(Request<?> request) {
    }

    @Override
    public void postCacheDone(Request<?> request) {
    }

    @Override
    public void postNetworkSuccess(Request<?> request) {
    }

    @Override
    public void postProgress(Request<?> request, int currentKb, int totalKb) {
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response) {
        postResponse(request, response, null);
    }

    @Override
    public void postResponse(final Request<?> request, final Response<?> response, final Runnable runnable) {
        request.addMarker("post-response");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A canceled request still calls finish so it leaves RequestManager's set; only
                // the listener callbacks and the runnable are skipped.
                if (request.isCanceled()) {
                    request.finish("canceled-at-delivery");
                    return;
                }
                request.deliverResponse(response);
                // An intermediate (cached) response is followed by the network one, which
                // finishes the request.
                if (response.intermediate) {
                    // No onFinish or finish yet, so the request stays in the set and
                    // cancelRequests can still stop the later network response.
                    request.addMarker("intermediate-response");
                } else {
                    request.deliverFinish();
                    request.finish("done");
                }
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    @Override
    public void postError(final Request<?> request, final RequestError error) {
        request.addMarker("post-error");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    request.finish("canceled-at-delivery");
                    return;
                }
                // An error is always final: onErrorResponse, then onFinish, then finish.
                request.deliverError(error);
                request.deliverFinish();
                request.finish("done");
            }
        });
    }
}
