package com.google.android.gms.tasks;

import android.os.Looper;

import java.util.concurrent.ExecutionException;

/**
 * Stand-in for Google Play services' Tasks: await blocks until a Task completes and, like the real one, refuses to
 * run on the main thread. forResult/forException make completed tasks (used by the wearable stand-in).
 */
public final class Tasks {
    private Tasks() {
    }

    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException, InterruptedException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Must not be called on the main application thread");
        }
        synchronized (task) {
            while (!task.isComplete()) {
                task.wait();
            }
        }
        if (!task.isSuccessful()) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        Task<TResult> task = new Task<>();
        task.complete(result, null);
        return task;
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        Task<TResult> task = new Task<>();
        task.complete(null, e);
        return task;
    }
}
