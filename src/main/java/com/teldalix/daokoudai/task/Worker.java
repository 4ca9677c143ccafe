/*
 * Computes a task's result on the dispatcher thread.
 */
package com.teldalix.daokoudai.task;

/**
 * 任务执行者，在子线程中执行任务
 */
public interface Worker<T> {

    void execute(Task<T> task);

}
