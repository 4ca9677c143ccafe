/*
 * Background worker that takes requests from the cache queue one at a time and, by each request's
 * cache policy, either writes to or reads from the request's own cache. Results go out through the
 * delivery of the request's context as errors, cache-done notices and responses. Requests that
 * still need the server are put on a network queue. The loop runs until quit() sets the flag and
 * interrupts the thread. An exception while handling one request is posted as a RequestError for
 * that request, and the loop continues.
 */
package com.daldafen.gain.request.cache;

import android.os.SystemClock;

import com.daldafen.gain.request.Request;
import com.daldafen.gain.error.NoNetworkError;
import com.daldafen.gain.error.RequestError;
import com.daldafen.gain.response.Response;
import com.daldafen.gain.response.ResponseDelivery;
import com.daldafen.gain.ssl.DebugLog;

import java.util.concurrent.BlockingQueue;

public class CacheDispatcher extends Thread {

    private final BlockingQueue<Request<?>> cacheQueue;
    /**
     * Used only by the intermediate-response callback; the other branches enqueue through the
     * request's context instead.
     */
    private final BlockingQueue<Request<?>> networkQueue;
    /**
     * Initialized once when the thread starts, and skipped if null; reads and writes use each
     * request's own cache, not this one.
     */
    private final Cache cache;
    /**
     * Volatile, so the flag set by quit() on another thread is visible when the interrupt wakes
     * take().
     */
    private volatile boolean quit = false;

    public CacheDispatcher(
            BlockingQueue<Request<?>> cacheQueue, BlockingQueue<Request<?>> networkQueue,
            Cache cache, ResponseDelivery delivery) {
        this.cacheQueue = cacheQueue;
        this.networkQueue = networkQueue;
        this.cache = cache;
    }

    /**
     * The flag is set before the interrupt so the catch around take() sees it and returns; an
     * interrupt without the flag is ignored and the loop waits again.
     */
    public void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        DebugLog.v("cache-create");

        if (cache != null) {
            cache.initialize();
        }

        while (true) {
            // Taken before take(), so an error's time includes queue wait: a request that waited
            // 500 ms and failed 20 ms later reports about 520 ms.
            long stamp = SystemClock.elapsedRealtime();
            Request<?> request;
            try {
                request = cacheQueue.take();
            } catch (InterruptedException ex) {
                if (quit) {
                    return;
                }
                continue;
            }

            try {
                request.addMarker("cache-queue-take");
                request.getContext().getDelivery().postQueueTake(request);

                // Canceled requests are discarded and finished without touching the cache.
                if (request.isCanceled()) {
                    request.getContext().getDelivery().postDiscard(request);
                    request.finish("cache-discard-canceled");
                    continue;
                }
                // With no cache on the request, a NoNetworkError is posted; the request is neither
                // finished here nor sent to the network.
                if (request.getCache() == null) {
                    request.getContext().getDelivery().postError(request, new NoNetworkError());
                    continue;
                }

                // cache policies 14..16 write to the cache, 11..13 read from it
                if (request.getCachePolicy() >= 14 &&
                        request.getCachePolicy() <= 16) {
                    // The write gets the request and no response; false means it failed.
                    boolean result = request.getCache().write(request, null);
                    request.addMarker("cache-write-complete");

                    // On failure, policies 14 and 15 post NoNetworkError, while 16 falls back to
                    // the network queue.
                    if (result == false) {
                        if (request.getCachePolicy() == 14) {
                            request.getContext().getDelivery().postError(request, new NoNetworkError());
                            DebugLog.v("cache-write %s", "WRITE_CACHE_NO_NETWORK_FAIL");
                        } else if (request.getCachePolicy() == 15) {
                            request.getContext().getDelivery().postError(request, new NoNetworkError());
                            DebugLog.v("cache-write %s", "WRITE_CACHE_AND_NETWORK_FAIL");
                        } else if (request.getCachePolicy() == 16) {
                            request.getContext().getNetworkQueue().put(request);
                            DebugLog.v("cache-write %s", "WRITE_CACHE_OR_NETWORK_FAIL");
                        }
                    } else {
                        // On success, after the cache-done notice, 14 and 16 finish the request
                        // and 15 goes on to the network queue.
                        request.getContext().getDelivery().postCacheDone(request);
                        if (request.getCachePolicy() == 14) {
                            request.finish("cache-WRITE_CACHE_NO_NETWORK-finish");
                            DebugLog.v("cache-write %s", "WRITE_CACHE_NO_NETWORK_SUCCESS");
                        } else if (request.getCachePolicy() == 15) {
                            request.getContext().getNetworkQueue().put(request);
                            DebugLog.v("cache-write %s", "WRITE_CACHE_AND_NETWORK_SUCCESS");
                        } else if (request.getCachePolicy() == 16) {
                            request.finish("cache-WRITE_WRITE_CACHE_OR_NETWORK-finish");
                            DebugLog.v("cache-write %s", "WRITE_CACHE_OR_NETWORK_SUCCESS");
                        }
                    }

                } else {
                    // Every policy outside 14..16 reaches this read, not only 11..13; with any
                    // other policy a miss posts nothing, and a hit keeps whatever intermediate
                    // flag the cache returned.
                    Response<?> response = request.getCache().read(request);
                    request.addMarker("cache-read-complete");

                    // Null is a miss: 11 reports NoNetworkError, while 12 and 13 go to the network
                    // queue.
                    if (response == null) {
                        if (request.getCachePolicy() == 11) {
                            request.getContext().getDelivery().postError(request, new NoNetworkError());
                            DebugLog.v("cache-read %s", "READ_CACHE_NO_NETWORK_FAIL");
                        } else if (request.getCachePolicy() == 12) {
                            request.getContext().getNetworkQueue().put(request);
                            DebugLog.v("cache-read %s", "READ_CACHE_AND_NETWORK_FAIL");
                        } else if (request.getCachePolicy() == 13) {
                            request.getContext().getNetworkQueue().put(request);
                            DebugLog.v("cache-read %s", "READ_CACHE_OR_NETWORK_FAIL");
                        }
                    } else {
                        // On a hit, 11 and 13 deliver a final response, and 12 marks it
                        // intermediate. Example: policy 12 with a cached entry delivers that entry
                        // along with a callback that queues the request for a network fetch.
                        request.getContext().getDelivery().postCacheDone(request);
                        if (request.getCachePolicy() == 11) {
                            response.intermediate = false;
                            DebugLog.v("cache-read %s", "READ_CACHE_NO_NETWORK_SUCCESS");
                        } else if (request.getCachePolicy() == 12) {
                            response.intermediate = true;
                            DebugLog.v("cache-read %s", "READ_CACHE_AND_NETWORK_SUCCESS");
                        } else if (request.getCachePolicy() == 13) {
                            response.intermediate = false;
                            DebugLog.v("cache-read %s", "READ_CACHE_OR_NETWORK_SUCCESS");
                        }
                        deliverIntermediateResponse(request, response);
                    }
                }
            } catch (Exception ex) {
                // This also catches InterruptedException from a network-queue put; the failure is
                // posted for this request only.
                handleException(request, ex, stamp);
            }
        }
    }

    private void deliverIntermediateResponse(
            final Request<?> request,
            Response<?> response) {

        if (response.intermediate == false) {
            request.getContext().getDelivery().postResponse(request, response);
            DebugLog.v("cache-intermediate %s", "FALSE");
        } else {
            // When the Runnable runs is up to ResponseDelivery. If put is interrupted, the
            // exception is swallowed and the request is not queued.
            request.getContext().getDelivery().postResponse(request, response, new Runnable() {

                @Override
                public void run() {
                    try {
                        networkQueue.put(request);
                    } catch (InterruptedException e) {
                    }
                }
            });
            DebugLog.v("cache-intermediate %s", "TRUE");
        }
    }

    /**
     * Logs, then posts a plain RequestError wrapping the exception with the time elapsed since
     * stamp; the request is not finished here.
     */
    private void handleException(Request<?> request, Exception ex, long stamp) {
        DebugLog.e(ex, "Unhandled exception %s", ex.toString());
        RequestError requestError = new RequestError(ex);
        requestError.setNetworkTimeMs(SystemClock.elapsedRealtime() - stamp);
        request.getContext().getDelivery().postError(request, requestError);
    }

}
