/*
 * Logs each status report from the library, then passes its FUMO status and its result, turned
 * into text, to a new IDMFumoExecuteHandler built for the reporting task; nothing is kept between
 * reports.
 */
package com.dorbevia.fotaagent.receiver.callback;

import com.dorbevia.adapter.callback.IDMCallbackStatus;
import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoExecuteHandler;

/**
 * Hands the library's reports to the task's executor for the status reported.
 */
public class ProviderEventHandler {

    public void idmOnStatus(String taskId, IDMCallbackStatus status) {
        IDMDebug.I("event " + status.idmGetEvent() + ", status " + status.idmGetFumoStatus() + ", result " + status.idmGetResult());
        new IDMFumoExecuteHandler(taskId).idmCallback(status.idmGetFumoStatus(), String.valueOf(status.idmGetResult()));
    }
}
