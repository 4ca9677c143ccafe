/*
 * Delivers finished tasks to the thread of one Handler, which is the main looper when the
 * scheduler builds it. The constructor wraps the handler in an Executor that posts each runnable
 * to the handler's queue. TaskThread calls post after a worker runs. The posted runnable then
 * hands the result to the callback and reports the task back to its scheduler.
 */
package com.teldalix.daokoudai.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class HandlerDelivery {

    private final Executor executor;
    private volatile static HandlerDelivery instance;

    /**
     * Double-checked locking on the volatile field builds one shared instance. After that, every
     * call returns it, whatever handler is passed.
     */
    public static HandlerDelivery forHandler(final Handler handler) {
        if (instance == null) {
            synchronized (HandlerDelivery.class) {
                if (instance == null) {
                    instance = new HandlerDelivery(handler);
                }
            }
        }
        return instance;
    }

    public static HandlerDelivery forLooper(final Looper looper) {
        return forHandler(new Handler(looper));
    }

    public static HandlerDelivery forMainThread() {
        return forLooper(Looper.getMainLooper());
    }

    /**
     * 把命令post到管理线程的handler队列中执行
     *
     * @param handler 管理线程handler
     */
    private HandlerDelivery(final Handler handler) {
        executor = new Executor() {
            public void execute(Runnable command) {
                // The command runs later on the handler's looper thread, not on the calling
                // thread.
                handler.post(command);
            }
        };
    }

    /**
     * 开启任务结果的分发，实际上是在主线程循环队列分发结果。
     * 在主线程循环队列调用callback
     */
    public <T> void post(Task<T> task) {
        executor.execute(new DeliveryRunnable(task));
    }

    private class DeliveryRunnable<T> implements Runnable {

        private Task<T> task;

        public DeliveryRunnable(Task<T> task) {
            this.task = task;
        }

        public void run() {
            // The callback runs before finish. Waiters queued under the same key are served by
            // finish only after this callback, and they get the same result.
            task.getCallback().onResult(task.getResult());
            task.getScheduler().finish(task);
        }

    }

}
