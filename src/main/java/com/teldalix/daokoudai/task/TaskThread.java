/*
 * Runs queued tasks one after another at background priority. It blocks on take, runs each worker
 * on this thread, and then posts the task to its scheduler's delivery. requestQuit and cancelQuit
 * set a volatile flag and interrupt; the flag decides whether an interrupt ends the loop.
 */
package com.teldalix.daokoudai.task;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

public class TaskThread extends Thread {

    private final BlockingQueue<Task<?>> queue;
    private volatile boolean quit = false;

    public TaskThread(BlockingQueue<Task<?>> queue) {
        this.queue = queue;
    }

    public void cancelQuit() {
        quit = false;
        interrupt();
    }

    public void requestQuit() {
        quit = true;
        interrupt();
    }

    @SuppressWarnings("unchecked")
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        for (; ; ) {
            try {
                // 如果队列为空，阻塞等待
                Task task = queue.take();
                task.getWorker().execute(task);
                // After a quit request, the result just computed is not delivered.
                if (quit) {
                    return;
                }
                // 即使线程已经中断，回调已准备好的数据
                task.getScheduler().getDelivery().post(task);
            } catch (InterruptedException e) {
                // 中断但不退出的时候，正常异常，继续循环
                if (quit) {
                    return;
                }
            }
        }
    }

}
