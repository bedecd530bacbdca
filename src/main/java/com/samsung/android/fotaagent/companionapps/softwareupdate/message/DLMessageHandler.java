/*
 * Runs the companion app's download and copy timeouts on one daemon worker thread. A caller
 * schedules a DLMessageEvent with a delay and cancels it with removeMessage when the companion
 * answers in time. If a message is not cancelled, it fires, and its postAction runs on the worker
 * thread. The message code is the enum ordinal, which idmHandleMessage maps back through
 * DLMessageEvent.valueOf.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate.message;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dorbevia.adapter.logmanager.IDMDebug;

public class DLMessageHandler {
    private static final DLMessageHandler instance = new DLMessageHandler();
    private final Handler handler;

    private DLMessageHandler() {
        HandlerThread workerThread = new HandlerThread("IDMSchedulerHandler");
        workerThread.setDaemon(true);
        workerThread.start();

        Looper looper = workerThread.getLooper();
        // Returning true marks the message as consumed, so the Handler's own handleMessage is
        // never reached.
        handler = new Handler(looper, msg -> {
            idmHandleMessage(msg);
            return true;

        });
    }

    public static DLMessageHandler getInstance() {
        return instance;
    }

    public void sendMessage(DLMessageEvent what, long delayMillis) {
        // A negative delay is treated as zero, so the timeout fires immediately instead of
        // failing.
        if (delayMillis < 0) {
            IDMDebug.W("delayMillis should be nonnegative");
            delayMillis = 0;
        }
        IDMDebug.I("Wait DL Message : "+what);

        Message message = handler.obtainMessage(what.ordinal());

        if (delayMillis > 0) {
            handler.sendMessageDelayed(message, delayMillis);
        } else {
            handler.sendMessage(message);
        }
    }

    public void removeMessage(DLMessageEvent message) {
        IDMDebug.I("remove message - " + message);
        // Removes every pending message with this code, so an event scheduled twice is cancelled
        // by one call.
        handler.removeMessages(message.ordinal());
    }

    /*
     *      [ Message Handling ]
     */
    private void idmHandleMessage(Message msg) {
        IDMDebug.E("companion app not responding.");
        DLMessageEvent messageEvent = DLMessageEvent.valueOf(msg.what);
        messageEvent.postAction();
    }
}
