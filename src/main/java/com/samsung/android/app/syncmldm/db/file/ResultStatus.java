/*
 * Turns the recovery's last install log into a result code. lastInstallPath is a non-final static,
 * so code in this package can point it elsewhere.
 */
package com.samsung.android.app.syncmldm.db.file;

import com.samsung.android.app.fotaclient.log.AppLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * The result of the last update as the recovery left it in its install log: the package line,
 * then "1" on success.
 */
public class ResultStatus {
    static String lastInstallPath = "/cache/recovery/last_install";

    /** 0 on success, 1 on failure, -1 when there is no result. */
    public static int getResult() {
        File log = new File(lastInstallPath);
        if (!log.isFile()) {
            return -1;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(log))) {
            // Skips the first line, the package.
            reader.readLine();
            String status = reader.readLine();
            // Trimmed, " 1 " gives 0; "0", an empty line or a missing second line gives 1.
            return "1".equals(status == null ? null : status.trim()) ? 0 : 1;
        } catch (Exception e) {
            AppLog.Logger.error(e);
            return -1;
        }
    }
}
