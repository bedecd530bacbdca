/*
 * Installs a bootstrap payload from a decoded WAP push and hands the result to the scheduler.
 * idmExecute saves the body to a fixed file, installs it through the bootstrap adapter and runs
 * the DDF manager when a default node is needed. It then marks the server active, rewrites the
 * stored schedule entry as a user-initiated session and sends a continue event. Any exception
 * along the way sends a finish event instead.
 */
package com.dorbevia.fotaagent.push.bootstrap;

import com.dorbevia.adapter.filesystem.IDMFileSystemAdapter;
import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.core.push.IDMPushWapInfo;
import com.dorbevia.exception.common.IDMExceptionCommonNullPointer;
import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.database.dao.ScheduleInfoDao;
import com.dorbevia.fotaagent.scheduler.IDMSchedulerHandler;
import com.dorbevia.fotaagent.scheduler.IDMSchedulerInfo;
import com.dorbevia.fotaagent.scheduler.interfaces.IDMSchedulerInterface;
import com.dorbevia.fotaagent.tool.ddf.DDFManager;
import com.dorbevia.service.actioninfo.IDMActionInfo;
import com.dorbevia.tool.bootstrap.IDMBootstrapAdapter;
import com.dorbevia.tool.bootstrap.IDMBootstrapInfo;

/**
 * This class provides pushbootstrap executor functionality.
 *
 *
 */ 
public class IDMPushBootStrapExecutor {

    private IDMPushBootStrapUtils bootStrapUtil = null;
    private IDMPushWapInfo pushWapInfo = null;
    /**
     * Key of the ScheduleInfoDao row that is reloaded and updated after installing.
     */
    private long scheduleIndex;

    private static final String IDM_BOOTSTRAP_FILE_SAVE_PATH = "/data/data/com.wssyncmldm/bootstrap.wbxml";

    public IDMPushBootStrapExecutor(IDMPushWapInfo wapInfo, long scheduleIndex) {
        this.scheduleIndex = scheduleIndex;
        this.pushWapInfo = wapInfo;
        this.bootStrapUtil = new IDMPushBootStrapUtils();
    }

    /**
     * This method execute process bootstrap.
     *
     */ 
    public void idmExecute() {
        IDMDebug.I("IDMPushBootStrapExecutor idmExecute");
        try {
            IDMBootstrapAdapter bootstrapAdapter = new IDMBootstrapAdapter(IDMApplication.idmGetContext());

            /*save wbxml file*/
            IDMFileSystemAdapter fsAdapter = new IDMFileSystemAdapter();
            // The raw body is written to the file before the install, so the file is there even if
            // the install fails.
            fsAdapter.idmFileCreateWrite(IDM_BOOTSTRAP_FILE_SAVE_PATH, pushWapInfo.idmPushWapGetNotiBody());

            IDMBootstrapInfo bootstrapInfo = bootstrapAdapter.idmBootstrapAdapterInstall(pushWapInfo.idmPushWapGetNotiBody());

            // A false result goes to the catch, so no server is made active and the schedule row
            // is left as it was.
            if (bootstrapInfo.idmIsResult() != true) {
                IDMDebug.I("BootStrap Fail"); 
                throw (new IDMExceptionCommonNullPointer("BootStrap Fail"));
            }
            if(bootstrapInfo.idmIsNeedDefaultNode()) {
                IDMDebug.I("BootStrap Success");
                new DDFManager(IDMApplication.idmGetContext()).execute(bootstrapInfo.idmGetServerID());
            }

            bootStrapUtil.IDMUpdateActiveServer(bootstrapInfo.idmGetServerID());

            // Reloaded by index rather than passed in, so the update below writes over the stored
            // row; a missing row ends in the finish event.
            IDMSchedulerInfo schedulerInfo = new ScheduleInfoDao().getEntity(scheduleIndex);
            if(schedulerInfo == null) {
                throw (new NullPointerException("schedulerInfo is null"));
            }

            IDMActionInfo actionInfo = new IDMActionInfo();
            actionInfo.idmSetServerId(bootstrapInfo.idmGetServerID());
            actionInfo.idmSetInitType(1);
            actionInfo.idmSetAlertCommandNode("./FUMO/CNGFWPkg/DownloadAndUpdate");

            schedulerInfo.idmSetActionInfo(actionInfo);
            schedulerInfo.idmSetSchedulerInitType(IDMSchedulerInterface.IDM_SCHEDULE_TYPE.SCHEDULE_TYPE_USERINIT);
            new ScheduleInfoDao().updateEntity(schedulerInfo);

            IDMSchedulerHandler.getInstance().idmSendMessage(IDMSchedulerInterface.IDM_SCHEDULE_EVENT.SCHEDULE_EVENT_SCHEDULE_CONTINUE, null, 0L);
        } catch (Exception e) {
            // Unlike the DM handler's catch, this one does not delete the schedule row.
            IDMSchedulerHandler.getInstance().idmSendMessage(IDMSchedulerInterface.IDM_SCHEDULE_EVENT.SCHEDULE_EVENT_SCHEDULE_FINISH, null, 0L);
            IDMDebug.printStackTrace(e);
        }
    }
}
