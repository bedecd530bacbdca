/*
 * Runs the agent's work one command at a time. sendMessage and its aliases put (id, param, param)
 * on a static queue, and a single worker thread, started on demand, takes each entry in turn and
 * passes it to XDMAgent.dispatch. A counter of queued and running commands backs isBusy. Id 129
 * skips both the queue and the counter.
 */
package com.samsung.android.app.syncmldm.eng.core;

import com.samsung.android.app.fotaclient.log.AppLog;

/**
 * The DM agent's command queue. Every caller posts (id, param, param); one worker thread runs them
 * in order through the engine, so a session never races another one.
 */
public class CoreCommand {

    private static final java.util.concurrent.LinkedBlockingQueue<Object[]> queue =
            new java.util.concurrent.LinkedBlockingQueue<>();
    private static Thread worker;

    public static void sendMessage(int id, Object param1, Object param2) {
        AppLog.Logger.debug("core id : " + id);
        // The answer cannot wait in the queue. The worker is inside XDMAgent.prompt, blocked on
        // uicAnswers, and would only reach a queued answer after the session had ended.
        if (id == 129) {
            // the user's answer to the server's prompt: the session on the worker waits for it
            XDMAgent.uicAnswers.add((UicResult) param1);
            return;
        }
        // The command is counted before it is queued, so isBusy is already true by the time the
        // worker can take it. It stays true until the finally that follows dispatch.
        pending.incrementAndGet();
        queue.add(new Object[] {id, param1, param2});
        startWorker();
    }

    /**
     * Behaves exactly like sendMessage, as do send, info, sendCommand and sendEvent below.
     */
    public static void execute(int id, Object param1, Object param2) {
        sendMessage(id, param1, param2);
    }

    public static void send(int id, Object param1, Object param2) {
        sendMessage(id, param1, param2);
    }

    public static void info(int id, Object param1, Object param2) {
        sendMessage(id, param1, param2);
    }

    public static void sendCommand(int id, Object param1, Object param2) {
        sendMessage(id, param1, param2);
    }

    public static void sendEvent(int id, Object param1, Object param2) {
        sendMessage(id, param1, param2);
    }

    /** True while a command is queued or running. */
    public static boolean isBusy() {
        return pending.get() > 0;
    }

    private static final java.util.concurrent.atomic.AtomicInteger pending = new java.util.concurrent.atomic.AtomicInteger();

    /**
     * Synchronized so that two senders cannot each start a worker. A live worker is reused and a
     * dead one is replaced.
     */
    private static synchronized void startWorker() {
        if (worker != null && worker.isAlive()) {
            return;
        }
        worker = new Thread("XDMAgent") {
            @Override
            public void run() {
                while (true) {
                    Object[] msg;
                    try {
                        msg = queue.take();
                    } catch (InterruptedException e) {
                        return;
                    }
                    try {
                        XDMAgent.dispatch((Integer) msg[0], msg[1], msg[2]);
                    } catch (Throwable e) {
                        AppLog.Logger.exception(e);
                    } finally {
                        // Runs on success and on failure alike, so pending returns to zero once
                        // the queue is empty.
                        pending.decrementAndGet();
                    }
                }
            }
        };
        worker.setDaemon(true);
        worker.start();
    }
}
