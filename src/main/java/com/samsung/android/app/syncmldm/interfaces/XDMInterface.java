/*
 * Holds three enums for the DM engine. The first is the step state of an atomic command: none,
 * rollback or not executed. The second is the SyncML command being processed. The third is the
 * session phase, running from none and init through processing, generic alerts and abort to
 * finish.
 */
package com.samsung.android.app.syncmldm.interfaces;

public interface XDMInterface {

    public enum XDMAtomicStep {
        XDM_ATOMIC_NONE, 
        XDM_ATOMIC_STEP_ROLLBACK, 
        XDM_ATOMIC_STEP_NOT_EXEC;
    }

    public enum XDMProcessingState {
        XDM_PROC_NONE, 
        XDM_PROC_SYNCHDR, 
        XDM_PROC_ALERT, 
        XDM_PROC_STATUS, 
        XDM_PROC_RESULTS, 
        XDM_PROC_GET, 
        XDM_PROC_EXEC, 
        XDM_PROC_ADD, 
        XDM_PROC_REPLACE, 
        XDM_PROC_DELETE, 
        XDM_PROC_COPY;
    }

    public enum XDMSyncMLState {
        XDM_STATE_NONE, 
        XDM_STATE_INIT, 
        XDM_STATE_CLIENT_INIT_MGMT, 
        XDM_STATE_PROCESSING, 
        XDM_STATE_GENERIC_ALERT, 
        XDM_STATE_GENERIC_ALERT_REPORT, 
        XDM_STATE_ABORT_ALERT, 
        XDM_STATE_FINISH;
    }
}
