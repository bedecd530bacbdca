/*
 * Passes a result from one thread to another. A producer calls with(...) once to store a value and
 * release the latch, while consumers block in get until that happens. If a timed wait runs out or
 * is interrupted, get returns whatever value is held at that moment, which may still be the
 * constructor's value.
 */
package com.samsung.android.fotaagent.common.util;

import com.samsung.android.fotaagent.common.log.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ReturnHolder<T> {
    public T value;
    /**
     * The count is 1, so the first with() releases every current and future waiter; later calls
     * only replace the value.
     */
    private CountDownLatch terminated = new CountDownLatch(1);

    public ReturnHolder(T value) {
        this.value = value;
    }

    public void with() {
        terminated.countDown();
    }

    public void with(T value) {
        // The value is stored before the countdown, so a waiter released by it sees the new value.
        this.value = value;
        with();
    }

    public boolean isReturned() {
        try {
            // A zero timeout polls the latch without blocking.
            return terminated.await(0, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return false;
        }
    }

    public T get(int timeout) {
        try {
            terminated.await(timeout, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.defaultLogger().printStackTrace(e);
        }
        return value;
    }

    public T get() {
        try {
            terminated.await();
        } catch (InterruptedException e) {
            Log.defaultLogger().printStackTrace(e);
        }
        return value;
    }
}
