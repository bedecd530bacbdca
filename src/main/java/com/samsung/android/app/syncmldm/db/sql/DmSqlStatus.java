/*
 * Gives the start-up and the receivers their status values through one class. The getters and
 * setScheduledTime pass straight through to XDB, and getStatus and getFumoStatus return the same
 * FUMO state. Only reset touches the SQLite database.
 */
package com.samsung.android.app.syncmldm.db.sql;

import android.database.sqlite.SQLiteDatabase;

import com.samsung.android.app.fotaclient.FotaApplication;
import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.db.file.XDB;

/**
 * The DM status as the start-up and the receivers read it. Each value is the one XDB stores, so a
 * value written under an XDB name reads back here.
 */
public class DmSqlStatus {

    public static int getStatus() {
        return XDB.getFumoStatus();
    }

    public static int getFumoStatus() {
        return XDB.getFumoStatus();
    }

    public static int getPostponeStatus() {
        return XDB.getPostponeStatus();
    }

    public static int getNotiStatus() {
        return XDB.getNotificationStatus();
    }

    public static int getInitType() {
        return XDB.getInitiatedType();
    }

    public static long getCheckedTime() {
        return XDB.getCheckedTime();
    }

    public static void setScheduledTime(long time) {
        XDB.setDailyUpdateTime(time);
    }

    public static boolean isDailyCheckEnabled() {
        return XDB.isDailyUpdate();
    }

    /** Drops the polling row and the network profiles. */
    public static void reset() {
        // Both deletes run on one writable database, which is closed in finally whatever happens.
        // An error is logged and not thrown, and the values held in XDB are left unchanged.
        SQLiteDatabase db = null;
        try {
            db = new DmDbHelper(FotaApplication.getAppContext()).getWritableDatabase();
            // Removes every row of the polling table, not a single one.
            db.delete("polling", null, null);
            NetworkProfileTable.clear(db);
        } catch (Exception e) {
            AppLog.Logger.error(e);
        } finally {
            DmDbHelper.closeDatabase(db);
        }
    }
}
