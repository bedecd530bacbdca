/*
 * Starts a device-management bootstrap from a stored push message. The constructor reads the
 * message Uri and a CP flag from the scheduler's push intent. idmExecute registers a listener on
 * an async query handler, then queries that Uri, with the token and projection chosen by the flag.
 * When the query returns, the listener decodes the WAP push header and checks its content type and
 * security type. It then installs the bootstrap or asks the user for a PIN; on any failure it
 * deletes the schedule entry and sends a finish event.
 */
package com.dorbevia.fotaagent.push.bootstrap;

import android.content.Intent;
import android.net.Uri;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.core.push.IDMPushParserImpl;
import com.dorbevia.core.push.IDMPushWapInfo;
import com.dorbevia.exception.common.IDMExceptionCommonNullPointer;
import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.database.dao.ScheduleInfoDao;
import com.dorbevia.fotaagent.enabler.ui.IDMUIManager;
import com.dorbevia.fotaagent.enabler.ui.interfaces.IDMUIEventInterface;
import com.dorbevia.fotaagent.push.interfaces.IDMPushBootStrapInterface;
import com.dorbevia.fotaagent.scheduler.IDMSchedulerHandler;
import com.dorbevia.fotaagent.scheduler.IDMSchedulerInfo;
import com.dorbevia.fotaagent.scheduler.interfaces.IDMSchedulerInterface;

/**
 * This class provides DM bootstrap handler functionality.
 *
 *
 */ 
public class IDMPushBootStrapDMHandler {

    /**
     * Columns for the message-store query; the query handler reads only "body" from the result.
     */
    private static final String[] IDM_PROJECTION = {
        "address",
        "body",
        "date",
        "read",
        "type",
        "status"
    };
    /**
     * Columns for the CP query; only "message" is read back.
     */
    private static final String[] IDM_WSSCP_PROJECTION = {
        "date",
        "message",
        "installed"
    };

    private Uri dmURI = null;
    private boolean bEnableOMACP = false;
    private IDMSchedulerInfo schedulerInfo;

    public IDMPushBootStrapDMHandler(IDMSchedulerInfo schedulerInfo) {
        this.schedulerInfo = schedulerInfo;

        Intent intent = schedulerInfo.idmGetPushData();
        dmURI = intent.getParcelableExtra("dm_message");
        if(dmURI != null) {
            IDMDebug.I("dmURI = "+dmURI.toString());
        }

        // Defaults to false when the extra is absent, which selects the plain message query.
        bEnableOMACP = intent.getBooleanExtra("wsomacp_enable", false);
    }

    /**
     * This method deliver and dispatch DM Bootstrap received message.
     *
     */ 
    public void idmExecute() {
        IDMDebug.I("idmExecute");
        IDMPushBootStrapQueryHandler mQueryHandler = new IDMPushBootStrapQueryHandler(IDMApplication.idmGetContext().getContentResolver());
        
        IDMDebug.I("IDMSetListener");

        // The listener is set before startQuery because onQueryComplete calls the stored listener
        // as soon as results arrive, on the thread that created the handler.
        mQueryHandler.IDMSetListener(new IDMPushBootStrapDMListener() {
            @Override
       public void idmComplete(byte[] data) {
        try {

            IDMPushParserImpl wapParser = new IDMPushParserImpl(IDMApplication.idmGetContext(), data, 1);
            IDMPushWapInfo wapInfo = wapParser.idmPushWapHeaderDecoder();

            // Any content type other than 66 is treated as unsupported and ends in the catch
            // below.
            if (wapInfo.idmPushWapGetContentType() != 66) {
                    IDMDebug.I("Not Support Content Type");
                    throw (new IDMExceptionCommonNullPointer("Not Support Content Type"));
            }     

            switch (wapInfo.idmPushWapGetSEC()) {
               case 128:
                {
                    IDMDebug.I("IDM_WAP_PUSH_SEC_TYPE_NETWPIN");
                    boolean isContinue = false;

                    IDMPushBootStrapUtils bootUtil = new IDMPushBootStrapUtils();

                    // Repeats the check up to three times with the same empty PIN and header,
                    // stopping at the first success; if all three fail, the push is rejected.
                    for(int retryCount = 0 ; retryCount < 3 ; retryCount++)
                    {
                        isContinue = bootUtil.idmBootStrapInstallCheckSecurity("", wapInfo);

                        if(isContinue) {
                            break;
                        }
                    }

                    if(isContinue) {
                        // Exceptions inside the executor are caught there and send their own
                        // finish event. They don't reach the catch below, so the schedule entry
                        // isn't deleted for them.
                        IDMPushBootStrapExecutor bootExecutor =  new IDMPushBootStrapExecutor(wapInfo, IDMPushBootStrapDMHandler.this.schedulerInfo.idmGetIndex());
                        bootExecutor.idmExecute();
                    }
                    else
                    {
                        IDMDebug.I("Digest Mismatch");
                        throw (new IDMExceptionCommonNullPointer("Digest Mismatch"));
                    }
                }
                    break;
                case 130:
                {
                    IDMDebug.I("IDM_WAP_PUSH_SEC_TYPE_USERNETWPIN");
                    // The PIN-based types hand the header and schedule index to a PIN input dialog
                    // instead of installing here, and 129 and 130 take the same path.
                    IDMUIManager.getInstance().idmSendMessage(IDMUIEventInterface.UIMODE.IDM_MODE_DIALOG, IDMUIEventInterface.UIDIALOG.IDM_DIALOG_PINCODE_INPUT, true, 0L, wapInfo, IDMPushBootStrapDMHandler.this.schedulerInfo.idmGetIndex());
                }
                    break;
                case 129:
                {
                    IDMDebug.I("IDM_WAP_PUSH_SEC_TYPE_USERPIN");
                    IDMUIManager.getInstance().idmSendMessage(IDMUIEventInterface.UIMODE.IDM_MODE_DIALOG, IDMUIEventInterface.UIDIALOG.IDM_DIALOG_PINCODE_INPUT, true, 0L, wapInfo, IDMPushBootStrapDMHandler.this.schedulerInfo.idmGetIndex());
                }
                    break;
                default:
                    throw (new IDMExceptionCommonNullPointer("Not Support SEC Type"));
            }
        } catch (Exception e) {
            IDMDebug.printStackTrace(e);

            // Cleanup for any failure in this callback: the schedule entry is removed and the
            // scheduler is told to finish.
            new ScheduleInfoDao().deleteEntity(schedulerInfo.idmGetIndex());
            IDMSchedulerHandler.getInstance().idmSendMessage(IDMSchedulerInterface.IDM_SCHEDULE_EVENT.SCHEDULE_EVENT_SCHEDULE_FINISH, null, 0L);
        }
       }
        });

        if(bEnableOMACP) {
            IDMDebug.I("bEnableOMACP!!!");
            // The token decides which column onQueryComplete reads: "message" here, "body" in the
            // other branch.
            mQueryHandler.startQuery(IDMPushBootStrapInterface.IDM_CP_MESSAGE_LIST_QUERY_TOKEN, null, dmURI, IDM_WSSCP_PROJECTION, null, null, null);
        }
        else {
            IDMDebug.I("bEnableOMACP!!!!!!!!!!");
            mQueryHandler.startQuery(IDMPushBootStrapInterface.IDM_MESSAGE_LIST_QUERY_TOKEN, null, dmURI, IDM_PROJECTION, null, null, null);
        }
    }
}
