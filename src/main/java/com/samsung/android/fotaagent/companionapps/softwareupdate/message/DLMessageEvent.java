package com.samsung.android.fotaagent.companionapps.softwareupdate.message;

import android.content.Context;

import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.database.dao.ActionInfoDao;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoExecuteHandler;
import com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent.IDMFumoTaskCopyFailed;
import com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent.IDMFumoTaskDownloadFailed;
import com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent.IDMFumoTaskDownloadFailedNetworkDisconnected;
import com.dorbevia.fotaagent.enabler.sharedpreference.IDMSharedPreference;
import com.dorbevia.fotaagent.enabler.ui.downloadprogress.DownloadProgressInfo;
import com.dorbevia.fotaagent.enabler.utils.NetworkUtil;
import com.dorbevia.fotaagent.scheduler.jobschedule.NetworkResumeJobScheduleManager;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.WIFIDirect.WIFIDirectManager;

/**
 * DLMessageHandler queues each constant by its ordinal, so reordering or inserting constants
 * changes which action an already queued message runs.
 */
public enum DLMessageEvent {
    /**
     * Companion App 으로부터 DL 시작 알림이 시간 내 오지 않은 경우.
     */
    DL_START_TIME_OUT(){
        @Override
        void postAction(){
            Context context = IDMApplication.idmGetContext();
            String sessionId = new ActionInfoDao().getSessionId();
            // Set before the branch, so it holds whether the download restarts over Wi-Fi or the
            // failure UI is shown.
            new IDMSharedPreference(context).setDownloadOnWatch(true);

            if (NetworkUtil.isWiFiNetworkConnected(context)) {
                // Wi-Fi 네트워크를 통한 FOTA DL 재기동 시도
                new IDMFumoExecuteHandler(sessionId).idmVerifyFumoStart();
            } else {
                // Wi-Fi 연결이 없는 경우
                new IDMFumoTaskDownloadFailedNetworkDisconnected(sessionId).execute();
            }
        }
    },
    /**
     * DL 진행 알림에 대해 TimeOut 이 발생했다는 것은 DL 이 중단됐다는 뜻.
     */
    DL_PROGRESS_TIME_OUT(){
        @Override
        void postAction(){
            // Cleared first so the in-progress state is off on both failure paths.
            DownloadProgressInfo.setInProgress(false);
            Context context = IDMApplication.idmGetContext();
            String sessionId = new ActionInfoDao().getSessionId();
            if (!NetworkUtil.isCompanionNetworkConnected(context)) {
                // A resume job is scheduled only when the companion network is gone, not for a
                // plain download failure.
                NetworkResumeJobScheduleManager.schedule(context);
                new IDMFumoTaskDownloadFailedNetworkDisconnected(sessionId).execute();
            } else {
                new IDMFumoTaskDownloadFailed(sessionId).execute();
            }
        }
    },

    /**
     * Companion App 이 Wi-Fi Direct 를 사용하여 업데이트 파일을 복사한다.
     * 복사 시작을 기다리다 TimeOut 이 발생한 경우.
     */
    COPY_START_TIME_OUT(){
        @Override
        void postAction(){
            String sessionId = new ActionInfoDao().getSessionId();
            // Closing the link also unregisters the receiver, clears the P2P usage bit and
            // releases the wake lock before the failure UI runs.
            WIFIDirectManager.get().closeConnection();
            new IDMFumoTaskCopyFailed(sessionId).execute();
        }
    },

    /**
     * Companion App이 RETRY, Copy 유도한 메시지 떨어지고나서 대기하는 Time.
     * 따라서, 재연결, 재전송에 대해 실패한 것임. Copy 는 포기한다.
     */
    COPY_RETRY_MESSAGE_TIME_OUT(){
        @Override
        void postAction(){
            String sessionId = new ActionInfoDao().getSessionId();
            // Unlike COPY_START_TIME_OUT, this does not close the Wi-Fi Direct connection.
            new IDMFumoTaskCopyFailed(sessionId).execute();
        }
    };

    /*
    *               [ Int to Enum ]
    */
    private static final DLMessageEvent[] values = values();
    /**
     * Maps Message.what back to a constant. Negative or too large values raise
     * IllegalArgumentException.
     */
    public static DLMessageEvent valueOf(int what) {
        try {
            return values[what];
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Wait DL 관련 message 가 만료됐을 때 수행할 action 에 대해 정의한다.
     */
    abstract void postAction ();
}
