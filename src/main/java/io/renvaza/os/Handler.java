/*
 * Hands runnables to a MessageQueue, where the thread looping over that queue runs them.
 */
package io.renvaza.os;

public class Handler
{
    private final MessageQueue mQueue;

    public Handler(MessageQueue queue)
    {
        mQueue = queue;
    }

    public void post(Runnable runnable)
    {
        mQueue.enqueue(runnable);
    }
}
