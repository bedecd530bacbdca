/*
 * Runs the copy on a background thread and the follow-up on the main thread, so the toast, the
 * clean-up and the hand-off of the task all run where UI calls are allowed.
 */
package com.dorbevia.fotaagent.enabler.ui.admin.model.hiddencommand;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterFileImpl;
import com.dorbevia.fotaagent.enabler.database.IDMDatabaseManager;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoExecuteHandler;
import com.dorbevia.fotaagent.enabler.ui.installconfirm.InstallConfirmOperator;

import java.io.File;
import java.io.IOException;

/**
 * Local test: copies a delta file to the task's download path, then takes the task on as if the
 * file had been downloaded. params: source, destination, task id, and "true" for a developer run,
 * which installs without waiting for the user.
 */
class CopyAndUpdateTask extends AsyncTask<String, Void, Boolean> {
    private final Context context;
    private String sessionId;
    private boolean dev;

    CopyAndUpdateTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // At least four params are needed. The task id and the developer flag are kept in fields
        // for onPostExecute, which AsyncTask runs after this method returns.
        sessionId = params[2];
        // parseBoolean is true only for "true", in any case; null or any other text gives a normal
        // run.
        dev = Boolean.parseBoolean(params[3]);
        IDMDebug.I("copy " + params[0] + " to " + params[1]);
        try {
            File dest = new File(params[1]);
            // The destination's directories are created first, so the copy has a folder to write
            // into.
            if (dest.getParentFile() != null) {
                new IDMAdapterFileImpl().idmDirCreate(dest.getParent());
            }
            new IDMAdapterFileImpl().idmFileCopy(new File(params[0]), dest);
            return true;
        } catch (IOException e) {
            IDMDebug.printStackTrace(e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean copied) {
        if (!copied) {
            Toast.makeText(context, "Copy failed", Toast.LENGTH_SHORT).show();
            // A failed copy also deletes the enabler entities and resets the FUMO state, so the
            // run ends here instead of waiting on a file that is not there.
            IDMDatabaseManager.getInstance().deleteEnablerEntitiesAndResetFumoExtMo();
            return;
        }
        // 40: downloaded; its check moves the task on to the install confirm (50)
        new IDMFumoExecuteHandler(sessionId).verifyAndExecute(40, null);
        // This is sent after verifyAndExecute, so the install request comes once the task has been
        // moved toward the install confirm.
        if (dev) {
            InstallConfirmOperator.get().request(sessionId, InstallConfirmOperator.Command.INSTALL);
        }
    }
}
