/*
 * Lists what a companion-side button does when pressed, each constant with its own action. NONE
 * closes every activity through the UI manager. The two retry constants read the current session
 * id from the action info table and pass it to the matching model's doContinue.
 */
package com.dorbevia.fotaagent.enabler.ui.dialog.model.companionbuttonstrategy;

import android.text.TextUtils;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.database.dao.ActionInfoDao;
import com.dorbevia.fotaagent.enabler.ui.IDMUIManager;
import com.dorbevia.fotaagent.enabler.ui.dialog.model.CopyRetryConfirmModel;
import com.dorbevia.fotaagent.enabler.ui.dialog.model.DownloadRetryConfirmModel;

public enum CompanionButtonOperation {
    NONE {
        @Override
        public void action() {
            IDMDebug.I(name());
            IDMUIManager.getInstance().finishAllActivities();
        }
    },

    DOWNLOAD_RETRY_CONFIRM_CONTINUE {
        @Override
        public void action() {
            IDMDebug.I(name());

            // The retry continues with the session id stored in the database, not with the task id
            // from when the dialog was built.
            final String taskId = new ActionInfoDao().getSessionId();
            // Both null and "" count as empty here, so the action logs and ends without a retry.
            if (TextUtils.isEmpty(taskId)) {
                IDMDebug.W("taskId is null");
                return;
            }

            DownloadRetryConfirmModel.doContinue(taskId);
        }
    },

    COPY_RETRY_CONFIRM_CONTINUE {
        @Override
        public void action() {
            IDMDebug.I(name());

            final String taskId = new ActionInfoDao().getSessionId();
            if (TextUtils.isEmpty(taskId)) {
                IDMDebug.W("taskId is null");
                return;
            }

            CopyRetryConfirmModel.doContinue(taskId);
        }
    };

    public abstract void action();
}
