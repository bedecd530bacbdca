/*
 * Passes straight through to ResultStatus.getResult: 0 success, 1 failure, -1 no result.
 */
package com.samsung.android.app.syncmldm.db.file;

/**
 * Another name of the last update's result.
 */
public class FotaResultDB {

    public static int getUpdateResult() {
        return ResultStatus.getResult();
    }
}
