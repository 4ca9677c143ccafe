/*
 * Process-wide request queue built on the first addRequest. Its constructor starts one cache
 * dispatcher thread and four network dispatcher threads, which share the cache queue, the network
 * queue and one main-thread delivery. addRequest tags a request, records it in currentRequests,
 * posts its start and routes it to a queue by cache policy. A request stays in the set until
 * Request.finish calls finish. cancelRequests flags matching entries, and stop quits every thread
 * and drops the instance so the next addRequest starts over. loadImage layers image decoding and
 * view updates on top of addRequest.
 */
package com.daldafen.gain;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.daldafen.gain.error.RequestError;
import com.daldafen.gain.image.ImageListener;
import com.daldafen.gain.image.NetworkImageView;
import com.daldafen.gain.listener.ResponseListener;
import com.daldafen.gain.multipart.MultipartBytesRequest;
import com.daldafen.gain.request.Request;
import com.daldafen.gain.request.cache.CacheDispatcher;
import com.daldafen.gain.request.cache.CacheStrategy;
import com.daldafen.gain.request.network.NetworkDispatcher;
import com.daldafen.gain.request.network.stack.UrlConnectionStack;
import com.daldafen.gain.response.MainThreadDelivery;
import com.daldafen.gain.response.ResponseDelivery;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 请求队列：一个缓存线程、四个网络线程，第一次添加请求时启动。
 * A request of cache policy 10 goes straight to the network queue, any other to the cache queue.
 * Callbacks run on the main thread (see {@link MainThreadDelivery}).
 */
public final class RequestManager {

    private static final int NETWORK_THREAD_COUNT = 4;

    private static RequestManager instance;

    private final BlockingQueue<Request<?>> cacheQueue = new LinkedBlockingQueue<Request<?>>();
    private final BlockingQueue<Request<?>> networkQueue = new LinkedBlockingQueue<Request<?>>();
    /**
     * One delivery is shared by the cache dispatcher and every network dispatcher, so all
     * callbacks go through one main-thread Handler.
     */
    private final ResponseDelivery delivery = new MainThreadDelivery();
    /**
     * Requests added and not yet finished, for cancelRequests.
     */
    private final Set<Request<?>> currentRequests = new HashSet<Request<?>>();
    private final CacheDispatcher cacheDispatcher;
    private final NetworkDispatcher[] networkDispatchers = new NetworkDispatcher[NETWORK_THREAD_COUNT];

    private RequestManager() {
        cacheDispatcher = new CacheDispatcher(cacheQueue, networkQueue, null, delivery);
        cacheDispatcher.start();
        UrlConnectionStack stack = new UrlConnectionStack();
        for (int i = 0; i < networkDispatchers.length; i++) {
            networkDispatchers[i] = new NetworkDispatcher(networkQueue, stack, delivery);
            networkDispatchers[i].start();
        }
    }

    /**
     * Synchronized so that two first calls on different threads cannot each build a manager and
     * start a second set of threads.
     */
    private static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * 添加请求
     *
     * @param tag 标签，cancelRequests(tag) 用
     */
    public static void addRequest(Request<?> request, String tag) {
        RequestManager manager = getInstance();
        request.setTag(tag);
        // Request.finish calls back into this manager's finish, so the context must be set before
        // anything can deliver the request.
        request.setContext(manager);
        // Recorded before the request is queued, so a cancelRequests right after addRequest
        // already finds it.
        synchronized (manager.currentRequests) {
            manager.currentRequests.add(request);
        }
        request.addMarker("add-to-queue");
        // Posted before queuing: the main-thread Handler runs posts in order, so onStart runs
        // before any result posted later for this request.
        manager.delivery.postStart(request);
        // Only policy 10 skips the cache queue; every other value, listed in Request's doc or not,
        // goes to the cache dispatcher first.
        if (request.getCachePolicy() == 10) {
            manager.networkQueue.add(request);
        } else {
            manager.cacheQueue.add(request);
        }
    }

    public static void add(Request<?> request, String tag) {
        addRequest(request, tag);
    }

    public static void enqueue(Request<?> request, String tag) {
        addRequest(request, tag);
    }

    public static void execute(Request<?> request, String tag) {
        addRequest(request, tag);
    }

    /**
     * 取消该标签下所有未完成的请求，之后它们不再回调
     */
    public static void cancelRequests(String tag) {
        RequestManager manager;
        // Reads instance under the same class lock as getInstance and stop but never creates a
        // manager, since with none running there is nothing to cancel.
        synchronized (RequestManager.class) {
            manager = instance;
        }
        if (manager == null) {
            return;
        }
        synchronized (manager.currentRequests) {
            // Holding the set's lock keeps finish from removing entries during the walk, and
            // cancel only sets a flag, so the set is not changed here. TextUtils.equals makes a
            // null tag match requests added with a null tag.
            for (Request<?> request : manager.currentRequests) {
                if (TextUtils.equals(tag, request.getTag())) {
                    request.cancel();
                }
            }
        }
    }

    /**
     * 停止所有线程；未完成的请求不再回调。之后再添加请求会重新启动队列。
     */
    public static synchronized void stop() {
        if (instance == null) {
            return;
        }
        instance.cacheDispatcher.quit();
        for (NetworkDispatcher dispatcher : instance.networkDispatchers) {
            dispatcher.quit();
        }
        instance = null;
    }

    /**
     * 加载网络图片：先显示默认图，下载成功显示图片，失败显示错误图。资源 id 不大于 0 时不设置。
     *
     * @param tag         请求标签
     * @param shouldCache TRUE 时读写进程内缓存（cache policy 13），否则只走网络
     * @param listener    可为 null
     */
    public static void loadImage(final NetworkImageView view, String url, String tag,
                                 int defaultImageResId, final int errorImageResId, Boolean shouldCache,
                                 final ImageListener listener) {
        if (defaultImageResId > 0) {
            view.setImageResource(defaultImageResId);
        }
        ResponseListener<byte[]> responseListener = new ResponseListener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                // decodeByteArray returns null for bytes it cannot decode as an image, and that
                // case is reported through onErrorResponse with a null error.
                Bitmap bitmap = BitmapFactory.decodeByteArray(response, 0, response.length);
                if (bitmap == null) {
                    onErrorResponse(null);
                    return;
                }
                view.setImageBitmap(bitmap);
                if (listener != null) {
                    listener.onResponse(bitmap);
                }
            }

            @Override
            public void onErrorResponse(RequestError error) {
                if (errorImageResId > 0) {
                    view.setImageResource(errorImageResId);
                }
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        };
        // A null shouldCache counts as FALSE. The caching path uses policy 13 with a CacheStrategy
        // that overrides nothing, so its reads and writes go to CacheHelper.
        if (Boolean.TRUE.equals(shouldCache)) {
            addRequest(new MultipartBytesRequest(13, Request.Method.GET, url, null, null, null,
                    new CacheStrategy<byte[]>() {
                    }, responseListener), tag);
        } else {
            addRequest(new MultipartBytesRequest(url, responseListener), tag);
        }
    }

    public ResponseDelivery getDelivery() {
        return delivery;
    }

    public BlockingQueue<Request<?>> getNetworkQueue() {
        return networkQueue;
    }

    /**
     * Called by Request.finish: the request leaves the set that cancelRequests looks at.
     */
    public void finish(Request<?> request) {
        // Uses the same lock as addRequest and cancelRequests; MainThreadDelivery reaches this on
        // the main thread through Request.finish.
        synchronized (currentRequests) {
            currentRequests.remove(request);
        }
    }
}
