/*
 * Background worker that takes requests from its queue, runs each through the HTTP stack, parses
 * the result, optionally stores it in the request's cache and delivers it through the request's
 * context. Canceled requests are discarded before any network work. A null parse result, including
 * a not-modified reply the request accepts, is posted as NetworkError. A RequestError from the
 * stack or parser is recorded on the request and posted; any other exception is wrapped first.
 * quit() sets the flag and interrupts, which ends the loop at take().
 */
package com.daldafen.gain.request.network;

import android.annotation.TargetApi;
import android.net.TrafficStats;
import android.os.Build;
import android.os.SystemClock;

import com.daldafen.gain.request.Request;
import com.daldafen.gain.error.NetworkError;
import com.daldafen.gain.error.RequestError;
import com.daldafen.gain.response.Response;
import com.daldafen.gain.response.ResponseDelivery;
import com.daldafen.gain.request.network.model.NetworkResponse;
import com.daldafen.gain.request.network.stack.HttpStack;
import com.daldafen.gain.ssl.DebugLog;

import java.util.concurrent.BlockingQueue;

@SuppressWarnings("rawtypes")
public class NetworkDispatcher extends Thread {

    private final BlockingQueue<Request<?>> queue;
    private final HttpStack httpStack;

    private volatile boolean quit = false;

    public NetworkDispatcher(
            BlockingQueue<Request<?>> queue,
            HttpStack httpStack,
            ResponseDelivery delivery) {
        this.queue = queue;
        this.httpStack = httpStack;
    }

    public void quit() {
        quit = true;
        interrupt();
    }

    /**
     * Sets the per-thread traffic tag before the request runs, so socket traffic on this thread is
     * counted under the request's tag; below API 14 nothing is tagged.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void addTrafficStatsTag(Request<?> request) {
        // Tag the request (if API >= 14)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            TrafficStats.setThreadStatsTag(request.getTrafficStatsTag());
        }
    }

    /**
     * Performs a blocking Gain request.
     *
     * @return A {@link Response} object, or null if the response was not modified.
     */
    public Response<?> performRequest(Request<?> request) throws RequestError {

        // The stack's result can be null; only the not-modified check guards against it, and a
        // null is otherwise passed as is to parseNetworkResponse.
        NetworkResponse networkResponse = httpStack.performRequest(request);
        request.addMarker("network-http-complete");

        // Example: notModified true with canUseNotModified true returns null without parsing;
        // notModified true with canUseNotModified false still parses.
        if (networkResponse != null && networkResponse.notModified && request.canUseNotModified()) {
            return null;
        }
        return request.parseNetworkResponse(networkResponse);
    }

    @Override
    public void run() {

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        while (true) {
            // Captured before take(), so reported error times include queue wait.
            long stamp = SystemClock.elapsedRealtime();
            Request<?> request;
            try {
                request = queue.take();
            } catch (InterruptedException e) {
                if (quit) {
                    return;
                }
                continue;
            }

            try {
                request.addMarker("network-queue-take");
                request.getContext().getDelivery().postQueueTake(request);

                if (request.isCanceled()) {
                    request.getContext().getDelivery().postDiscard(request);
                    request.finish("network-discard-cancelled");
                    continue;
                }

                addTrafficStatsTag(request);
                Response<?> response = performRequest(request);
                request.addMarker("network-parse-complete");

                // Null here covers both the not-modified case and a parser that returned null.
                if (response == null) {
                    request.getContext().getDelivery().postError(request, new NetworkError());
                    DebugLog.v("network %s", "NETWORK_FAIL");
                    continue;
                }
                request.getContext().getDelivery().postNetworkSuccess(request);
                DebugLog.v("network %s", "NETWORK_SUCCESS");

                // cache policy 10 skips the cache
                if (request.getCachePolicy() != 10) {
                    // Every policy except 10 stores the parsed response through the request's
                    // cache before it is delivered.
                    request.getCache().write(request, response);
                    request.addMarker("network-cache-written");
                } else {
                    request.addMarker("network-cache-no");
                }
                request.getContext().getDelivery().postResponse(request, response);
            } catch (RequestError requestError) {
                handleRequestError(request, requestError, stamp);
            } catch (Exception ex) {
                handleUnexpectedException(request, ex, stamp);
            }

        }
    }

    /**
     * Unlike the unexpected-exception path, this records the error on the request with addError
     * before posting it.
     */
    private void handleRequestError(Request<?> request, RequestError requestError, long stamp) {

        requestError.setNetworkTimeMs(SystemClock.elapsedRealtime() - stamp);
        request.addError(requestError);
        request.getContext().getDelivery().postError(request, requestError);
    }

    private void handleUnexpectedException(Request<?> request, Exception ex, long stamp) {

        DebugLog.e(ex, "Unhandled exception %s", ex.toString());
        RequestError requestError = new RequestError(ex);
        requestError.setNetworkTimeMs(SystemClock.elapsedRealtime() - stamp);
        request.getContext().getDelivery().postError(request, requestError);
    }
}
