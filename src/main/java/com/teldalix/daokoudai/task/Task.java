/*
 * Carries one unit of work through the scheduler: the worker that computes a result, the callback
 * that receives it, and the key, unique flag and tag that TaskScheduler.add uses to queue, drop or
 * hold the task.
 */
package com.teldalix.daokoudai.task;

public class Task<T> implements Comparable<Task<T>> {

    private Worker worker;
    private ResultCallback<T> callback;
    private T result;
    private String tag;// 任务标签
    private String key;// 任务关键字
    /**
     * Only read when the key is non-empty.
     */
    private boolean unique;// 是否要求key唯一，要求唯一就忽略新任务，否则存一个队列
    /**
     * Assigned by TaskScheduler.add; it stays null until then.
     */
    private Integer sequence;// 在队列中的顺序，决定什么时候执行
    private TaskScheduler scheduler;// 封装HandlerDelivery，在主线程中执行回调

    public Task(Worker worker, ResultCallback<T> callback) {
        this.worker = worker;
        this.callback = callback;
    }

    public void setScheduler(TaskScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public Worker getWorker() {
        return worker;
    }

    public ResultCallback<T> getCallback() {
        return callback;
    }

    public T getResult() {
        return result;
    }

    public String getTag() {
        return tag;
    }

    public TaskScheduler getScheduler() {
        return scheduler;
    }

    public boolean isUnique() {
        return unique;
    }

    public void setResult(T result) {
        this.result = result;
    }

    /**
     * Returns this so the setters can be chained.
     */
    public Task<?> setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    /**
     * 设置key，key为空时任务直接执行。
     */
    public Task<?> setKey(String key) {
        this.key = key;
        return this;
    }

    public String getKey() {
        return key;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    /**
     * Lower sequence sorts first, so the priority queue hands out tasks in the order they were
     * added. For example, sequences 3 and 5 give -2, and 3 is taken first.
     */
    public int compareTo(Task<T> another) {
        return this.sequence - another.sequence;
    }

}
