/*
 * FIFO of runnables guarded by the object's monitor: enqueue and quit wake waiters, and next
 * blocks until a runnable arrives or quit is called.
 */
package io.renvaza.os;

import java.util.ArrayDeque;

public class MessageQueue
{
    private final ArrayDeque<Runnable> mQueue = new ArrayDeque<>();
    private boolean mQuitting;

    synchronized void enqueue(Runnable runnable)
    {
        mQueue.add(runnable);
        notifyAll();
    }

    synchronized Runnable next() throws InterruptedException
    {
        while (!mQuitting && mQueue.isEmpty()) {
            wait();
        }
        // Once quitting, null is returned even if runnables are still queued, so those never run.
        return mQuitting ? null : mQueue.poll();
    }

    synchronized void quit()
    {
        mQuitting = true;
        notifyAll();
    }
}
