/*
 * Gives each thread its own Looper and MessageQueue. prepare creates them, and loop runs queued
 * runnables on the calling thread until quit makes next return null.
 */
package io.renvaza.os;

public final class Looper
{
    private static final ThreadLocal<Looper> sThreadLocal = new ThreadLocal<>();

    private final MessageQueue mQueue = new MessageQueue();

    private Looper()
    {
    }

    public static void prepare()
    {
        // Replaces any Looper this thread already had.
        sThreadLocal.set(new Looper());
    }

    public static Looper myLooper()
    {
        return sThreadLocal.get();
    }

    public static MessageQueue myQueue()
    {
        Looper looper = myLooper();
        return looper != null ? looper.mQueue : null;
    }

    /**
     * prepare must have run on this thread first, since myQueue returns null otherwise.
     */
    public static void loop() throws InterruptedException
    {
        MessageQueue queue = myQueue();
        Runnable runnable;
        while ((runnable = queue.next()) != null) {
            runnable.run();
        }
    }

    public void quit()
    {
        mQueue.quit();
    }
}
