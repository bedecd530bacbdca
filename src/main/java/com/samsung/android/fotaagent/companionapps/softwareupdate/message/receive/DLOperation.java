/*
 * Handles download messages from the companion device and keeps two timeout messages on
 * DLMessageHandler in step with the transfer. start_download clears the start timeout and arms a
 * 10-second progress timeout. Each update_download_progress clears both and arms it again, so the
 * progress timeout fires only after 10 s with no update. download_complete stores the transfer
 * port, sends the P2P address, moves the session to status 45 and starts verification. occur_error
 * picks a failure task or a resume by error code.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate.message.receive;

import android.text.TextUtils;

import com.dorbevia.adapter.callback.IDMCallbackStatus;
import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterActionInfo;
import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterNetworkApn;
import com.dorbevia.fotaagent.enabler.database.dao.ActionInfoDao;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoExecuteHandler;
import com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent.IDMFumoTaskConnectFailed;
import com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent.IDMFumoTaskDownloadFailedNetworkDisconnected;
import com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent.IDMFumoTaskDownloadRetryConfirm;
import com.dorbevia.fotaagent.enabler.sharedpreference.IDMSharedPreference;
import com.dorbevia.fotaagent.enabler.ui.downloadprogress.DownloadProgressInfo;
import com.dorbevia.fotaagent.receiver.callback.ProviderEventHandler;
import com.dorbevia.fotaagent.scheduler.jobschedule.NetworkResumeJobScheduleManager;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.DLMessageEvent;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.DLMessageHandler;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.WIFIDirect.WIFIDirectManager;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.MessageSender;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message.P2PAddressMessage;

import org.json.JSONException;
import org.json.JSONObject;

public enum DLOperation {
    start_download {
        @Override
        public void action(JSONObject message) {
            // The start timeout is cleared before the session lookup, so it is stopped even when
            // the method returns early below.
            DLMessageHandler.getInstance().removeMessage(DLMessageEvent.DL_START_TIME_OUT);
            IDMAdapterNetworkApn.instance.idmNetworkApnClose();

            String taskId = new ActionInfoDao().getSessionId();

            if (TextUtils.isEmpty(taskId)) {
                IDMDebug.W("taskId is null");
                return;
            }

            WIFIDirectManager.get().declareUseWIFI();
            IDMSharedPreference sharedPreference = new IDMSharedPreference(IDMApplication.idmGetContext());
            // Each new transfer starts its copy retry count at zero.
            sharedPreference.setCopyRetryCount(0);

            IDMCallbackStatus status = new IDMCallbackStatus();
            // Reports status 30 for the session through the provider event handler;
            // update_download_progress accepts progress only while the stored status is 30.
            status.idmSetStatus(10000, 30, 0);
            new ProviderEventHandler().idmOnStatus(taskId, status);
            // Arms the progress timeout: 10000 ms with no further progress message lets
            // DL_PROGRESS_TIME_OUT fire.
            DLMessageHandler.getInstance().sendMessage(DLMessageEvent.DL_PROGRESS_TIME_OUT, 10000L);
            DownloadProgressInfo.setInProgress(true);
        }
    },
    update_download_progress {
        final static String DATA_SUB_KEY_REMAINING_TIME = "remaining_time";
        final static String DATA_SUB_KEY_PERCENT = "percent";

        @Override
        public void action(JSONObject message) {
            DLMessageHandler.getInstance().removeMessage(DLMessageEvent.DL_START_TIME_OUT);
            // Both timeouts are removed before the checks below, so after an early return no
            // progress timeout stays armed until a valid update arms it again.
            DLMessageHandler.getInstance().removeMessage(DLMessageEvent.DL_PROGRESS_TIME_OUT);

            String taskId = new ActionInfoDao().getSessionId();

            if (TextUtils.isEmpty(taskId)) {
                IDMDebug.W("taskId is null");
                return;
            }

            // fumo 상태 확인
            IDMAdapterActionInfo actionInfo = new IDMAdapterActionInfo(taskId);
            // Updates that arrive before start_download, or after the session has left status 30,
            // are dropped.
            if (actionInfo.idmGetFumoStatus() != 30) {
                IDMDebug.W("fumo status is not appropriate");
                return;
            }

            try {
                // Both keys are required: a missing or non-numeric value throws JSONException, and
                // the catch skips the UI update and does not arm the timeout again.
                long remainingTime = message.getLong(DATA_SUB_KEY_REMAINING_TIME);
                int percentage = message.getInt(DATA_SUB_KEY_PERCENT);
                DownloadProgressInfo.setFormattedRemainTime(remainingTime);
                DownloadProgressInfo.setPercent(percentage);
                DownloadProgressInfo.updateUIByCompanion(taskId);
                // The timeout is armed again only after the UI has taken the new values.
                DLMessageHandler.getInstance().sendMessage(DLMessageEvent.DL_PROGRESS_TIME_OUT, 10000L);
                DownloadProgressInfo.setInProgress(true);

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    },
    download_complete {
        final static String DATA_SUB_KEY_PORT = "port";

        @Override
        public void action(JSONObject message) {
            DLMessageHandler.getInstance().removeMessage(DLMessageEvent.DL_PROGRESS_TIME_OUT);
            // Completion also clears any pending copy-retry timeout.
            DLMessageHandler.getInstance().removeMessage(DLMessageEvent.COPY_RETRY_MESSAGE_TIME_OUT);

            String taskId = new ActionInfoDao().getSessionId();
            if (TextUtils.isEmpty(taskId)) {
                IDMDebug.W("taskId is null");
                return;
            }

            try {
                // A missing or JSON-null port falls back to WIFIDirectManager.defaultPort. A port
                // that is present but not an integer throws; the catch leaves the earlier port in
                // place and the rest of the method still runs.
                int port = message.isNull(DATA_SUB_KEY_PORT) ? WIFIDirectManager.defaultPort : message.getInt(DATA_SUB_KEY_PORT);
                WIFIDirectManager.get().setPort(port);

            } catch (JSONException e) {
                e.printStackTrace();

            }

            DownloadProgressInfo.setInProgress(false);

            // Runs after the port is stored; the status change to 45 and verification come after
            // it.
            new MessageSender(new P2PAddressMessage()).send();

            IDMAdapterActionInfo actionInfo = new IDMAdapterActionInfo(taskId);
            // Status 45 is the value MenuOperation.resume_by_bt_connect checks before continuing a
            // copy retry, so a Bluetooth reconnect after this point resumes the copy.
            actionInfo.idmSetFumoStatus(45);

            IDMFumoExecuteHandler fumoExecuteHandler = new IDMFumoExecuteHandler(taskId);
            fumoExecuteHandler.idmVerifyFumoStart();
        }
    },
    occur_error {
        final static String DATA_SUB_KEY_ERROR = "error";

        @Override
        public void action(JSONObject message) {
            DLMessageHandler.getInstance().removeMessage(DLMessageEvent.DL_START_TIME_OUT);
            DLMessageHandler.getInstance().removeMessage(DLMessageEvent.DL_PROGRESS_TIME_OUT);

            int errorCode;
            try {
                // isNull is true both when the key is absent and when it holds JSON null; in
                // either case the code goes to the default branch.
                if (message.isNull(DATA_SUB_KEY_ERROR)) {
                    // unknown error
                    errorCode = -17;
                } else {
                    errorCode = message.getInt(DATA_SUB_KEY_ERROR);
                }

                String taskId = new ActionInfoDao().getSessionId();
                switch (errorCode) {
                    case -2:
                        new IDMFumoTaskConnectFailed(taskId).execute();
                        break;
                    case -16:
                        new IDMFumoTaskConnectFailed(taskId).execute();
                        // Code -16 runs the same connect-failed task as -2 and then also calls
                        // verifyAndExecute with 241 and "500".
                        new IDMFumoExecuteHandler(taskId).verifyAndExecute(241, "500");
                        break;
                    case -15:
                        new IDMFumoTaskDownloadRetryConfirm(taskId).execute();
                        break;
                    case -14:
                        // For -14, a network-resume job is scheduled before the
                        // disconnected-failure task runs.
                        NetworkResumeJobScheduleManager.schedule(IDMApplication.idmGetContext());
                        new IDMFumoTaskDownloadFailedNetworkDisconnected(taskId).execute();
                        break;
                    // Any other code, including the default from a missing error, restarts
                    // verification of the session instead of running a failure task.
                    default:
                        IDMFumoExecuteHandler fumoExecuteHandler = new IDMFumoExecuteHandler(taskId);
                        fumoExecuteHandler.idmVerifyFumoStart();
                        IDMDebug.W("UNKNOWN_ERROR case : try resume");
                        break;
                }
            } catch (JSONException e) {
                // A non-integer error value ends up here and no branch runs; both timeouts above
                // have already been cleared.
                e.printStackTrace();

            }

        }
    };

    /**
     * message is the data object of the DL message: the dl_operation key plus the keys that
     * operation reads.
     */
    public abstract void action(JSONObject message);
}
