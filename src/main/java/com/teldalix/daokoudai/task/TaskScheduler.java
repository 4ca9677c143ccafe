/*
 * Runs tasks one at a time on a single background TaskThread that takes from a priority queue
 * ordered by add order. TaskThread runs each task's worker and passes the task to HandlerDelivery,
 * which calls the callback on the main thread and then calls finish here. add decides from the key
 * and unique flag whether a task is queued, dropped, or parked behind a running task with the same
 * key. finish releases the parked tasks. cancel removes queued tasks by tag. All bookkeeping is
 * shared between the caller threads, the main thread and the dispatcher, so each collection is
 * guarded by its own lock.
 */
package com.teldalix.daokoudai.task;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskScheduler {

    /**
     * Shared with the dispatcher thread, which blocks in take until a task arrives.
     */
    private final PriorityBlockingQueue<Task<?>> queue = new PriorityBlockingQueue<>();
    /**
     * Holds queued or running tasks with an empty key and tasks with a unique key. finish or
     * cancel removes them.
     */
    private final Set<Task<?>> uniqueTasks = new HashSet<>();
    /**
     * Maps the key of a running non-unique keyed task to the tasks waiting on it. A null value
     * means the task is running and nobody waits yet.
     */
    private final Map<String, Queue<Task<?>>> tasksByTag = new HashMap<>();
    /**
     * Starts at 0, so the first task gets sequence 1.
     */
    private AtomicInteger sequence = new AtomicInteger();
    private HandlerDelivery delivery;
    private TaskThread dispatcher;
    private volatile static TaskScheduler instance;

    private TaskScheduler() {
    }

    /**
     * The first call also starts the dispatcher thread. After destroy, the next call builds a
     * fresh scheduler with an empty queue.
     */
    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                    instance.start();
                }
            }
        }
        return instance;
    }

    public static void destroy() {
        if (instance != null) {
            instance.stop();
            instance = null;
        }
    }

    public int nextSequence() {
        return sequence.incrementAndGet();
    }

    public HandlerDelivery getDelivery() {
        return delivery;
    }

    public void start() {
        // Asks any earlier dispatcher to quit before a new one starts taking from the same queue.
        stop();
        // Callbacks and finish therefore run on the main thread.
        delivery = HandlerDelivery.forMainThread();
        dispatcher = new TaskThread(queue);
        // 任务线程优先级降到background级别，降低cpu的消耗和资源竞争
        dispatcher.start();
    }

    public void stop() {
        if (dispatcher != null) {
            dispatcher.requestQuit();
        }
    }

    public <T> void add(Task<T> task) {
        // The scheduler and sequence must be set before queuing, because the dispatcher and
        // compareTo read them.
        task.setScheduler(this);
        task.setSequence(nextSequence());
        if (TextUtils.isEmpty(task.getKey())) { // 没设置key则直接执行新任务，只是保存起来
            synchronized (uniqueTasks) {
                uniqueTasks.add(task);
            }
            synchronized (queue) {
                queue.add(task);
            }
        } else if (task.isUnique()) { // 设置了key且要求key唯一
            synchronized (uniqueTasks) {
                // A linear scan by key. A duplicate returns here without queuing, so its callback
                // is never called.
                for (Task<?> exist : uniqueTasks) {
                    if (TextUtils.equals(exist.getKey(), task.getKey())) {
                        return; // 该key已经存在，则忽略新任务
                    }
                }
                uniqueTasks.add(task);
            }
            synchronized (queue) {
                queue.add(task);
            }
        } else { // 设置了key但不要求唯一
            synchronized (tasksByTag) {
                String key = task.getKey();
                // Example: A with key "k" stores k to null and is queued. B with "k" then gets the
                // list [B] and is not queued. When A finishes, B's callback receives A's result.
                if (tasksByTag.containsKey(key)) {
                    // 第一次添加时，key（标记）已存在，说明有其他任务已经执行
                    // 把该标记下的任务都放进队列，完成回调
                    Queue<Task<?>> callbacks = tasksByTag.get(key);
                    // The key is present but mapped to null, so the first waiter creates the list.
                    if (callbacks == null) {
                        callbacks = new LinkedList<>();
                    }
                    callbacks.add(task);
                    tasksByTag.put(key, callbacks);
                } else {
                    // 标记第一次存入
                    // 防止缓存穿透，待存入的时候再计算
                    // 一般用于防止图片同时加载，实现耗时费流量
                    tasksByTag.put(key, null);
                    synchronized (queue) {
                        queue.add(task);
                    }
                }
            }
        }
    }

    /**
     * Called on the delivery thread after the task's own callback. A task with an empty key finds
     * no entry in the map.
     */
    public <T> void finish(Task<T> finished) {
        synchronized (uniqueTasks) {
            uniqueTasks.remove(finished);
        }
        synchronized (tasksByTag) {
            String key = finished.getKey();
            // 执行完毕后移除标记
            Queue<Task<?>> queue = tasksByTag.remove(key);
            if (queue != null) {
                for (Task task : queue) {
                    // Waiters never run their own worker. Their callbacks run right here, on this
                    // thread, with the finished task's result.
                    task.getCallback().onResult(finished.getResult());
                }
            }
        }
    }

    public <T> void cancel(String tag) {
        Queue<Task<?>> cancelled = new LinkedList<>();
        // Only tasks still waiting in the queue are removed. A task that the dispatcher has
        // already taken keeps running and still delivers.
        synchronized (queue) {
            Iterator<Task<?>> iterator = queue.iterator();
            while (iterator.hasNext()) {
                Task<?> next = iterator.next();
                if (TextUtils.equals(next.getTag(), tag)) {
                    iterator.remove();
                    cancelled.add(next);
                }
            }
            // Clears the dispatcher's quit flag and interrupts it. A blocked take then throws, and
            // the loop goes on.
            dispatcher.cancelQuit();
        }
        for (Task<?> task : cancelled) {
            synchronized (uniqueTasks) {
                uniqueTasks.remove(task);
            }
            // Only non-unique keyed tasks own a marker with waiters.
            if (TextUtils.isEmpty(task.getKey()) || task.isUnique()) {
                continue;
            }
            Queue<Task<?>> waiters;
            synchronized (tasksByTag) {
                waiters = tasksByTag.remove(task.getKey());
            }
            if (waiters != null) {
                // Waiters with other tags are added again. The key is now absent, so the first one
                // re-added is queued and the rest wait behind it.
                for (Task<?> waiter : waiters) {
                    if (!TextUtils.equals(waiter.getTag(), tag)) {
                        add(waiter);
                    }
                }
            }
        }
    }

}
