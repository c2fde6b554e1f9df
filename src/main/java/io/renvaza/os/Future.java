/*
 * Holds one value a thread can wait for: get waits in a loop until set stores the value and wakes
 * every waiter, and a later set replaces it.
 */
package io.renvaza.os;

public class Future<T>
{
    private T mValue;
    private boolean mDone;

    public synchronized T get() throws InterruptedException
    {
        while (!mDone) {
            wait();
        }
        return mValue;
    }

    public synchronized void set(T value)
    {
        mValue = value;
        mDone = true;
        notifyAll();
    }
}
