/*
 * Reports the result of the last recorded update, or RESULT_SUCCESS when no update history exists
 * yet.
 */
package com.dorbevia.fotaagent.enabler.utils;

import com.dorbevia.fotaagent.enabler.database.dao.UpdateHistoryInfoDao;
import com.dorbevia.fotaagent.enabler.fumo.IDMUpdateHistoryInfo;

public class UpdateResultUtils {

    public int getUpdateResultCode() {
        IDMUpdateHistoryInfo last = new UpdateHistoryInfoDao().getLastUpdateHistoryInfo();
        return last == null ? IDMUpdateHistoryInfo.RESULT_SUCCESS : last.idmGetResult();
    }
}
