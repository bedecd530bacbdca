/*
 * Starts update tasks. The public init methods wrap a type in an IDMSchedulerInfo and post it to
 * the scheduler, which later calls idmExecuteSchedule with it. That method calls InitExecutor's
 * init, reads the current task from the stored session id, and then, by type, starts a new task,
 * resumes or ignores because one runs, passes a bootstrap push on, or cancels the running task.
 * startTask fills in a new task's session, server, init type, UI mode and alert node, clears the
 * notifications, stores the task's records and hands it to the FUMO handler.
 */
package com.dorbevia.fotaagent.receiver;

import android.content.Intent;
import android.text.TextUtils;

import com.dorbevia.adapter.common.IDMCommonUtils;
import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.exception.push.IDMExceptionPushDecodeFail;
import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.InitExecutor;
import com.dorbevia.fotaagent.enabler.database.IDMDatabaseManager;
import com.dorbevia.fotaagent.enabler.database.IDMDatabaseMoNodeManager;
import com.dorbevia.fotaagent.enabler.database.IDMDatabaseServerInfo;
import com.dorbevia.fotaagent.enabler.database.dao.ActionInfoDao;
import com.dorbevia.fotaagent.enabler.database.dao.FumoInfoDao;
import com.dorbevia.fotaagent.enabler.database.dao.PostponeInfoDao;
import com.dorbevia.fotaagent.enabler.database.dao.PushExtraInfoDao;
import com.dorbevia.fotaagent.enabler.fumo.CompanionInitResume;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoExecuteHandler;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoInfo;
import com.dorbevia.fotaagent.enabler.fumo.postpone.IDMFumoPostPoneInfo;
import com.dorbevia.fotaagent.enabler.ui.IDMUIManager;
import com.dorbevia.fotaagent.enabler.ui.IDMUINotificationManager;
import com.dorbevia.fotaagent.push.bootstrap.IDMPushBootStrapDMHandler;
import com.dorbevia.fotaagent.push.handler.IDMPushHandler;
import com.dorbevia.fotaagent.scheduler.IDMSchedulerHandler;
import com.dorbevia.fotaagent.scheduler.IDMSchedulerInfo;
import com.dorbevia.fotaagent.scheduler.interfaces.IDMSchedulerInterface;
import com.dorbevia.providers.mo.IDMMoDatabaseManager;
import com.dorbevia.service.actioninfo.IDMActionInfo;

/**
 * The ways a check for an update starts: the user, the companion, the server (a push), the device
 * (polling), and the server's cancel. Each is queued on the scheduler, which runs them in turn.
 */
public class IDMReceiverInitApiCall {
    /**
     * Created eagerly with the class and kept for the process; the constructor is private, so this
     * is the only instance.
     */
    private static final IDMReceiverInitApiCall instance = new IDMReceiverInitApiCall();

    public static IDMReceiverInitApiCall getInstance() {
        return instance;
    }

    private IDMReceiverInitApiCall() {
    }

    public void idmUserInit() {
        schedule(new IDMSchedulerInfo(IDMSchedulerInterface.IDM_SCHEDULE_TYPE.SCHEDULE_TYPE_USERINIT));
    }

    public void idmCompanionInit() {
        schedule(new IDMSchedulerInfo(IDMSchedulerInterface.IDM_SCHEDULE_TYPE.SCHEDULE_TYPE_COMPANIONINIT));
    }

    public void idmDeviceInit() {
        schedule(new IDMSchedulerInfo(IDMSchedulerInterface.IDM_SCHEDULE_TYPE.SCHEDULE_TYPE_DEVICEINIT));
    }

    public void idmServerInit(Intent intent) {
        IDMSchedulerInfo info = new IDMSchedulerInfo(IDMSchedulerInterface.IDM_SCHEDULE_TYPE.SCHEDULE_TYPE_SERVERINIT);
        info.idmSetPushData(intent);
        schedule(info);
    }

    /**
     * The caller picks the type, so any kind can be queued here. idmExecuteSchedule handles the
     * two SU cancel types, and any other unhandled type is logged and dropped.
     */
    public void executeSuCancel(IDMSchedulerInterface.IDM_SCHEDULE_TYPE type) {
        schedule(new IDMSchedulerInfo(type));
    }

    private void schedule(IDMSchedulerInfo info) {
        IDMDebug.I(info.idmGetSchedulerInitType().name());
        // Every start goes through the scheduler's add event rather than running here, so starts
        // are handled in the order the scheduler runs them.
        IDMSchedulerHandler.getInstance().idmSendMessage(IDMSchedulerInterface.IDM_SCHEDULE_EVENT.SCHEDULE_EVENT_SCHEDULE_ADD, info, 0L);
    }

    /**
     * Returns true only for a bootstrap push, and false on every other path, including those that
     * do nothing. A push that fails to decode ends the call with IDMExceptionPushDecodeFail, which
     * is unchecked since the method declares nothing.
     */
    public boolean idmExecuteSchedule(IDMSchedulerInfo info) {
        // Runs on every scheduled item, before the session is read.
        InitExecutor.get().init();
        // A stored session id means a task is running; null means none.
        String runningTask = new ActionInfoDao().getSessionId();
        switch (info.idmGetSchedulerInitType()) {
            case SCHEDULE_TYPE_USERINIT:
            case SCHEDULE_TYPE_COMPANIONINIT:
            case SCHEDULE_TYPE_DEVICEINIT:
                if (runningTask != null) {
                    // one task at a time: a new check shows where the current one is
                    IDMDebug.I("task in progress : " + runningTask);
                    // A device poll while a task runs is dropped quietly; user and companion
                    // starts run CompanionInitResume for the running task instead.
                    if (info.idmGetSchedulerInitType() != IDMSchedulerInterface.IDM_SCHEDULE_TYPE.SCHEDULE_TYPE_DEVICEINIT) {
                        new CompanionInitResume(IDMApplication.idmGetContext(), runningTask).execute();
                    }
                    return false;
                }
                // A scheduled item may carry prepared action info; without it the task starts from
                // an empty one, which startTask fills in.
                startTask(info.idmGetActionInfo() != null ? info.idmGetActionInfo() : new IDMActionInfo(), info.idmGetSchedulerInitType());
                return false;
            case SCHEDULE_TYPE_SERVERINIT:
                // a bootstrap (a DM message kept for us) stays in hand until its PIN is given
                if (info.idmGetPushData().hasExtra("dm_message")) {
                    new IDMPushBootStrapDMHandler(info).idmExecute();
                    return true;
                }
                if (runningTask != null) {
                    IDMDebug.I("task in progress : " + runningTask);
                    return false;
                }
                // Decoding reads the push data, and idmSetPushInformation turns it into the new
                // task's action info.
                IDMPushHandler pushHandler = new IDMPushHandler(info);
                IDMActionInfo actionInfo;
                try {
                    actionInfo = pushHandler.idmSetPushInformation(pushHandler.idmDecodePushData());
                } catch (IllegalArgumentException | NullPointerException e) {
                    // a push whose extra records don't read (a bad value, an unknown type) is dropped as one that does not decode
                    throw new IDMExceptionPushDecodeFail(e.getMessage());
                }
                startTask(actionInfo, info.idmGetSchedulerInitType());
                return false;
            case SCHEDULE_TYPE_SU_CANCEL_GENERIC:
            case SCHEDULE_TYPE_SU_CANCEL_OR_RESET:
                if (runningTask != null) {
                    IDMDebug.I("the server cancels " + runningTask);
                    IDMUIManager.getInstance().finishAllActivities();
                    // Finishes every screen first so none is left showing the cancelled task, then
                    // runs the FUMO handler on it with 0 and null.
                    new IDMFumoExecuteHandler(runningTask).verifyAndExecute(0, null);
                }
                // The reset runs for this type whether or not a task was running.
                if (info.idmGetSchedulerInitType() == IDMSchedulerInterface.IDM_SCHEDULE_TYPE.SCHEDULE_TYPE_SU_CANCEL_OR_RESET) {
                    InitExecutor.get().reset();
                }
                return false;
            default:
                IDMDebug.W("push is not handled : " + info.idmGetPushData());
                return false;
        }
    }

    /**
     * Fills in only what is missing, so values that came with a push are kept and defaults are
     * added around them.
     */
    private void startTask(IDMActionInfo actionInfo, IDMSchedulerInterface.IDM_SCHEDULE_TYPE type) {
        // a push names its session; other starts make one
        String taskId = TextUtils.isEmpty(actionInfo.idmGetSessionId()) ? IDMCommonUtils.idmAgentLibMakeSessionID() : actionInfo.idmGetSessionId();
        actionInfo.idmSetSessionId(taskId);
        // Without a server id, the release server from the database is used; if there is none, the
        // id stays null.
        if (TextUtils.isEmpty(actionInfo.idmGetServerId())) {
            IDMDatabaseServerInfo server = IDMDatabaseManager.getInstance().idmGetReleaseServerInfo();
            actionInfo.idmSetServerId(server == null ? null : server.idmGetServer());
        }
        // An init type already set, for example by a push, is kept; otherwise the schedule type's
        // init type is used.
        if (actionInfo.idmGetInitType() == 0) {
            actionInfo.idmSetInitType(type.getInitType());
        }
        // only the user's own check (init type 1) shows screens; a push shows them by its push UI mode
        actionInfo.idmSetUiMode(type.getInitType() == 1 ? 1 : 0);
        if (TextUtils.isEmpty(actionInfo.idmGetAlertCommandNode())) {
            IDMMoDatabaseManager mo = IDMDatabaseMoNodeManager.getInstance().idmGetMoDatabaseManager();
            IDMMoDatabaseManager.XnodeInfo xnode = mo == null ? null : mo.idmMoGetDBAdapter().idmMoGetXnodeInfo(actionInfo.idmGetServerId());
            // The alert node is the server's FUMO node path plus "/DownloadAndUpdate", or
            // "./FUMO/DownloadAndUpdate" when no node info is found.
            actionInfo.idmSetAlertCommandNode((xnode == null ? "./FUMO" : xnode.idmMoGetxFumo()) + "/DownloadAndUpdate");
        }
        // Every new task starts at fumo status 10, whatever the action info held.
        actionInfo.idmSetFumoStatus(10);
        IDMDebug.I("new task " + taskId + " with " + actionInfo.idmGetServerId());
        // Clears notifications left from an earlier task before the new task's state is written.
        IDMUINotificationManager.getInstance().idmRemoveAllNotification();
        // The handler below is given only the task id, so the action, fumo and postpone records
        // are all stored before it is called.
        new ActionInfoDao().replaceEntity(actionInfo);
        new FumoInfoDao().replaceEntity(new IDMFumoInfo(taskId));
        IDMFumoPostPoneInfo postpone = new IDMFumoPostPoneInfo(taskId);
        // a push's install type and postpone count (its extra info) rule the install confirm
        PushExtraInfoDao pushExtraInfo = new PushExtraInfoDao();
        // Without push extra info for the task, the postpone info keeps the values it was
        // constructed with.
        if (pushExtraInfo.getInstallType(taskId) != null) {
            postpone.idmSetForce(pushExtraInfo.getInstallType(taskId));
        }
        if (pushExtraInfo.getPostponeMaxCount(taskId) != null) {
            postpone.idmSetPostponeMaxCount(pushExtraInfo.getPostponeMaxCount(taskId));
        }
        new PostponeInfoDao().replaceEntity(postpone);
        new IDMFumoExecuteHandler(taskId).idmVerifyFumoStart();
    }
}
