/*
 * FIFO of arbitrary objects in which push and pop take the same ReentrantLock, so threads can
 * share one instance. pop returns null when the queue is empty. size is raised on each successful
 * offer and lowered on each non-null poll.
 */
package com.zalnora.voiceprintlock.lockscreen;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 线程安全的队列。
 */
public final class SafeQueue {

    private final Lock lock = new ReentrantLock();

    private Queue<Object> queue;

    private int size;

    {
        queue = new LinkedList<Object>();

        size = 0;
    }

    public SafeQueue() {
    }

    public final Object pop() {
        Object object;

        // The lock is taken before try and released in finally, so it is freed even if the queue
        // call throws.
        lock.lock();

        try {
            object = queue.poll();

            if (object != null) {
                size--;
            }

        } finally {
            lock.unlock();
        }

        return object;
    }

    public final void push(Object object) {
        lock.lock();

        try {
            if (queue.offer(object)) {
                size++;
            }
        } finally {
            lock.unlock();
        }
    }

}
