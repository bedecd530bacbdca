/*
 * Reads the saved state of one action for the copy-progress screen. The percent is rebuilt from
 * the delta storage file's current size against the object size, the last saved remaining time is
 * reformatted, and the action's status tells whether copying has already ended.
 */
package com.dorbevia.fotaagent.enabler.ui.copyprogress;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.exception.file.IDMExceptionFileNotFound;
import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterActionInfo;
import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterFileImpl;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoInfoAdp;
import com.wssyncmldm.R;

public class CopyProgressModel {

    private final IDMAdapterActionInfo actionInfoAdp;
    private final IDMFumoInfoAdp          fumoInfoAdp;
    private final IDMAdapterFileImpl      fileAdapter;

    public CopyProgressModel(String actionTag) {
        actionInfoAdp = new IDMAdapterActionInfo(actionTag);
        fumoInfoAdp = new IDMFumoInfoAdp(actionTag);
        fileAdapter = new IDMAdapterFileImpl();
    }

    public void restoreLastInformation() {
        long fileSize = 0;
        final String deltaStorageFilePath = fileAdapter.idmGetDeltaStorageFilePath(actionInfoAdp.idmGetDeltaIndex());
        try {
            // If the file is missing, the catch leaves the size at 0, so the screen starts at 0%.
            fileSize = fileAdapter.idmGetFileSize(deltaStorageFilePath);
        } catch (IDMExceptionFileNotFound idmExceptionFileNotFound) {
            IDMDebug.E("IDMExceptionFileNotFound fail");
        }
        // For example, 30 MB written of a 120 MB object gives 25. The object size must be nonzero,
        // or this division throws ArithmeticException.
        final int nPercent = (int)(fileSize * 100 / fumoInfoAdp.idmGetObjectSize());
        CopyProgressInfo.setPercent(nPercent);
        // This is the value that CopyProgressInfo.update last saved through idmSetDownloadTime; a
        // negative value shows the placeholder.
        final long downloadTime = fumoInfoAdp.idmGetDownloadTime();
        CopyProgressInfo.setFormattedRemainTime(downloadTime);
    }

    /** The task has left copy in progress (45): copied (35, then 50) or failed. */
    boolean isCopyOver() {
        return actionInfoAdp.idmGetFumoStatus() != 45;
    }

    String getTitles() {
        return IDMApplication.idmGetContext().getString(R.string.STR_COPYING_UPDATE);
    }
}
