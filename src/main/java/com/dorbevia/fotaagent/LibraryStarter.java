/*
 * Keeps a static map from task id to its worker thread, guarded by the map's own monitor.
 * startTask adds the entry and the worker removes it as it ends, so isRunning and startTask agree
 * on which tasks are busy.
 */
package com.dorbevia.fotaagent;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoExecuteHandler;
import com.dorbevia.service.actioninfo.IDMActionInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a task's network work (the DM session, the download) on its own thread, one at a time per
 * task, and knows which tasks have one running.
 */
public class LibraryStarter {
    private static final Map<String, Thread> running = new HashMap<>();

    public static boolean startTask(String taskId, Runnable work) {
        synchronized (running) {
            Thread current = running.get(taskId);
            // A thread that has finished but is still in the map does not block a new start for
            // the same id.
            if (current != null && current.isAlive()) {
                IDMDebug.W("task is already running : " + taskId);
                return false;
            }
            Thread thread = new Thread(() -> {
                try {
                    work.run();
                } catch (RuntimeException e) {
                    IDMDebug.printStackTrace(e);
                } finally {
                    synchronized (running) {
                        // Removes the entry only if it still points at this thread, leaving any
                        // thread that a later startTask registered.
                        if (running.get(taskId) == Thread.currentThread()) {
                            running.remove(taskId);
                        }
                    }
                }
            }, "IDMTask-" + taskId);
            running.put(taskId, thread);
            thread.start();
            return true;
        }
    }

    public static boolean isRunning(String taskId) {
        synchronized (running) {
            Thread thread = running.get(taskId);
            return thread != null && thread.isAlive();
        }
    }

    public static void stopTask(String taskId) {
        synchronized (running) {
            Thread thread = running.get(taskId);
            if (thread != null) {
                // Interrupting only asks the work to stop; the entry stays until the thread
                // finishes.
                thread.interrupt();
            }
        }
    }

    public static void requestRetryTask(IDMActionInfo actionInfo) {
        IDMDebug.I("retry " + actionInfo.idmGetSessionId());
        new IDMFumoExecuteHandler(actionInfo.idmGetSessionId()).idmVerifyFumoStart();
    }
}
