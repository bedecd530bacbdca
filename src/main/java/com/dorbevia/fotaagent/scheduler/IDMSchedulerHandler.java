/*
 * Runs the init requests in order on one HandlerThread. Callers post events through
 * idmSendMessage. handleMessage, which runs only on that thread, stores new requests in the
 * scheduleinfo table and starts the first one when nothing is in hand. The busy flag is read and
 * written only on that thread, so it needs no lock. A request whose execution returns true stays
 * queued, and busy stays set until a CONTINUE or FINISH event arrives. A request that returns
 * false is deleted at once and the next one is started.
 */
package com.dorbevia.fotaagent.scheduler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.exception.push.IDMExceptionPushDecodeFail;
import com.dorbevia.fotaagent.enabler.database.dao.ScheduleInfoDao;
import com.dorbevia.fotaagent.receiver.IDMReceiverInitApiCall;
import com.dorbevia.fotaagent.scheduler.interfaces.IDMSchedulerInterface;
import com.dorbevia.fotaagent.scheduler.intentresume.IDMIntentResumeExecutor;

/**
 * Runs the init requests one after another on its own thread. A request stays queued in
 * scheduleinfo while it is in hand; a push bootstrap keeps it until it sends CONTINUE or FINISH.
 */
public class IDMSchedulerHandler {
    private static IDMSchedulerHandler instance;

    private final Handler handler;
    private boolean busy;

    public static synchronized IDMSchedulerHandler getInstance() {
        if (instance == null) {
            instance = new IDMSchedulerHandler();
        }
        return instance;
    }

    private IDMSchedulerHandler() {
        HandlerThread thread = new HandlerThread("IDMScheduler");
        thread.start();
        handler = new Handler(thread.getLooper(), this::handleMessage);
    }

    public void idmSendMessage(IDMSchedulerInterface.IDM_SCHEDULE_EVENT event, Object obj, long delay) {
        IDMDebug.I(event + " in " + delay + " ms");
        // The event travels as its ordinal in Message.what and is read back by position in
        // handleMessage; a negative delay is sent as 0.
        handler.sendMessageDelayed(handler.obtainMessage(event.ordinal(), obj), Math.max(delay, 0L));
    }

    private boolean handleMessage(Message msg) {
        IDMSchedulerInterface.IDM_SCHEDULE_EVENT event = IDMSchedulerInterface.IDM_SCHEDULE_EVENT.values()[msg.what];
        try {
            switch (event) {
                case SCHEDULE_EVENT_SCHEDULE_ADD:
                    new ScheduleInfoDao().insertEntity((IDMSchedulerInfo) msg.obj);
                    if (!busy) {
                        runFirst();
                    }
                    break;
                case SCHEDULE_EVENT_SCHEDULE_CONTINUE:
                case SCHEDULE_EVENT_SCHEDULE_FINISH:
                    busy = false;
                    runFirst();
                    break;
                case SCHEDULE_EVENT_INTENT_RESUME:
                    new IDMIntentResumeExecutor().execute((Integer) msg.obj);
                    break;
            }
        } catch (RuntimeException e) {
            IDMDebug.printStackTrace(e);
            // A runtime failure clears busy but leaves the row in the table, so the same request
            // is tried again on the next ADD, CONTINUE or FINISH.
            busy = false;
        }
        return true;
    }

    private void runFirst() {
        ScheduleInfoDao dao = new ScheduleInfoDao();
        IDMSchedulerInfo info = dao.getFirstEntity();
        if (info == null) {
            IDMDebug.I("no schedule");
            return;
        }
        IDMDebug.I("schedule " + info.idmGetIndex() + " : " + info.idmGetSchedulerInitType());
        try {
            busy = IDMReceiverInitApiCall.getInstance().idmExecuteSchedule(info);
        } catch (IDMExceptionPushDecodeFail e) {
            // a push that does not decode is dropped, as a failed bootstrap is
            IDMDebug.printStackTrace(e);
            busy = false;
        }
        // Example: with queue [A, B], A returns false, so A is deleted and B starts; B returns
        // true, so B stays and the loop stops until FINISH. The recursion ends when the table is
        // empty or a request stays busy.
        if (!busy) {
            dao.deleteEntity(info.idmGetIndex());
            runFirst();
        }
    }
}
