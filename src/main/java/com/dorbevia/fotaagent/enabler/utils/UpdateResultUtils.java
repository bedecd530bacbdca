package com.dorbevia.fotaagent.enabler.utils;

import com.dorbevia.fotaagent.enabler.database.dao.UpdateHistoryInfoDao;
import com.dorbevia.fotaagent.enabler.fumo.IDMUpdateHistoryInfo;

public class UpdateResultUtils {

    /**
     * The last install's result: 0 success, else a failure (or still pending).
     */
    public int getUpdateResultCode() {
        IDMUpdateHistoryInfo last = new UpdateHistoryInfoDao().getLastUpdateHistoryInfo();
        return last == null ? IDMUpdateHistoryInfo.RESULT_SUCCESS : last.idmGetResult();
    }
}
