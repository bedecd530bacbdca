/*
 * Turns a companion's confirm-screen choice into a request on the current update session. Each
 * constant reads the session id from the action-info store, stops with a warning when it is empty,
 * and sends one command to the download or install confirm operator. Constants are chosen by an
 * exact match of their name against the incoming operation string, so renaming one changes which
 * messages reach it.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate.message.receive;

import android.text.TextUtils;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.database.dao.ActionInfoDao;
import com.dorbevia.fotaagent.enabler.ui.downloadconfirm.DownloadConfirmOperator;
import com.dorbevia.fotaagent.enabler.ui.installconfirm.InstallConfirmOperator;

public enum ActivityOperation {
    download_confirm_cancel {
        @Override
        public void action() {
            // The id is read again on every call rather than cached, so the command targets
            // whatever session is stored when the message arrives.
            String taskId = new ActionInfoDao().getSessionId();

            if (TextUtils.isEmpty(taskId)) {
                IDMDebug.W("taskid is null");
                return;
            }

            DownloadConfirmOperator.get().request(taskId, DownloadConfirmOperator.Command.CANCEL);
        }
    },
    download_confirm_download {
        @Override
        public void action() {
            String taskId = new ActionInfoDao().getSessionId();

            if (TextUtils.isEmpty(taskId)) {
                IDMDebug.W("taskid is null");
                return;
            }

            DownloadConfirmOperator.get().request(taskId, DownloadConfirmOperator.Command.DOWNLOAD);
        }
    },
    /**
     * Postpone sends the OVERNIGHT command to the install confirm operator.
     */
    install_confirm_postpone {
        @Override
        public void action() {
            String taskId = new ActionInfoDao().getSessionId();

            if (TextUtils.isEmpty(taskId)) {
                IDMDebug.W("taskId is null");
                return;
            }

            InstallConfirmOperator.get().request(taskId, InstallConfirmOperator.Command.OVERNIGHT);
        }
    },
    install_confirm_install {
        @Override
        public void action() {
            String taskId = new ActionInfoDao().getSessionId();

            if (TextUtils.isEmpty(taskId)) {
                IDMDebug.W("taskId is null");
                return;
            }

            InstallConfirmOperator.get().request(taskId, InstallConfirmOperator.Command.INSTALL);
        }
    };

    /**
     * Takes no arguments; everything the action needs comes from the stored session.
     */
    public abstract void action();
}
