/*
 * Per-task typed accessor over PostponeInfoDao. Each getter reads one named column for the stored
 * taskId, logs the value and returns it, and each setter logs the new value and writes it to the
 * same column. The columns cover postpone status, current and end times, the auto-install flag,
 * the install and Wi-Fi postpone counts, the maximum count and the install type. The end time is
 * also offered formatted as a time and as a long date using the application context, and
 * idmGetPostPone returns the whole entity.
 */
package com.dorbevia.fotaagent.enabler.fumo.postpone;

import android.text.format.DateFormat;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.database.dao.PostponeInfoDao;
import com.dorbevia.fotaagent.enabler.utils.GeneralUtils;

import java.util.Date;

/**
 * FUMO PostPone 정보 Adapter
 **/
public class IDMFumoPostPoneInfoAdp {

    /**
     * Row key for every DAO call, fixed for the life of the adapter.
     */
    private final String taskId;
    /**
     * Each adapter creates its own DAO and caches no values, so every getter calls the DAO again.
     */
    private final PostponeInfoDao postponeInfoDao;

    public IDMFumoPostPoneInfoAdp(String taskId) {
        this.taskId = taskId;
        postponeInfoDao = new PostponeInfoDao();
    }

    public PostponeType idmGetPostponeType() {
        // The stored integer is mapped back through PostponeType.valueOf, and idmSetPostponeType
        // writes getStatus(), so the two conversions must stay inverse.
        final PostponeType ret = PostponeType.valueOf(postponeInfoDao.getInt(taskId, "postponestatus"));
        IDMDebug.I("idmGetPostponeType : " + ret);
        return ret;
    }

    public void idmSetPostponeType(PostponeType postponeType) {
        IDMDebug.I("idmSetPostponeType : " + postponeType);
        postponeInfoDao.update(taskId, "postponestatus", postponeType.getStatus());
    }

    public long idmGetCurrentTime() {
        final long ret = postponeInfoDao.getLong(taskId, "currenttime");
        IDMDebug.I("idmGetCurrentTime : " + ret);
        return ret;
    }

    public void idmSetCurrentTime(long currenTime) {
        IDMDebug.I("idmSetCurrentTime : " + currenTime);
        postponeInfoDao.update(taskId, "currenttime", currenTime);
    }

    public long idmGetEndTime() {
        final long ret = postponeInfoDao.getLong(taskId, "endtime");
        IDMDebug.I("idmGetEndTime : " + ret);
        return ret;
    }

    public void idmSetEndTime(long endTime) {
        IDMDebug.I("idmSetEndTime : " + endTime);
        postponeInfoDao.update(taskId, "endtime", endTime);
    }

    public String getFormattedEndTime() {
        // Derived from the stored end time on each call, so it reflects the latest idmSetEndTime.
        return GeneralUtils.getTimeFrom(idmGetEndTime(), IDMApplication.idmGetContext());
    }

    public String getFormattedEndDate() {
        // new Date takes milliseconds since the epoch, so endtime is treated as epoch milliseconds
        // here and shown in the long date style.
        return DateFormat.getLongDateFormat(IDMApplication.idmGetContext()).format(new Date(idmGetEndTime()));
    }

    public boolean idmGetAutoInstall() {
        final boolean ret = postponeInfoDao.getBoolean(taskId, "autoinstall");
        IDMDebug.I("idmGetAutoInstall : " + ret);
        return ret;
    }

    public void idmSetAutoInstall(boolean autoInstall) {
        IDMDebug.I("idmSetAutoInstall : " + autoInstall);
        postponeInfoDao.update(taskId, "autoinstall", autoInstall);
    }

    public int idmGetInstallPostPoneCount() {
        final int ret = postponeInfoDao.getInt(taskId, "postponecount");
        IDMDebug.I("idmGetInstallPostponeCount : " + ret);
        return ret;
    }

    public void idmSetInstallPostPoneCount(int count) {
        IDMDebug.I("idmSetInstallPostPoneCount : " + count);
        postponeInfoDao.update(taskId, "postponecount", count);
    }

    public int idmGetWifiPostPoneCount() {
        final int ret = postponeInfoDao.getInt(taskId, "wifipostponecount");
        IDMDebug.I("idmGetWifiPostPoneCount : " + ret);
        return ret;
    }

    public void idmSetWifiPostPoneCount(int count) {
        IDMDebug.I("idmSetWifiPostPoneCount : " + count);
        postponeInfoDao.update(taskId, "wifipostponecount", count);
    }

    public int getPostponeMaxCount() {
        final int ret = postponeInfoDao.getInt(taskId, "postponemaxcount");
        IDMDebug.I("getPostponeMaxCount : " + ret);
        return ret;
    }

    public void setPostponeMaxCount(int value) {
        IDMDebug.I("setPostponeMaxCount : " + value);
        postponeInfoDao.update(taskId, "postponemaxcount", value);
    }

    public int getInstallType() {
        // The install type is kept in the column named "force", and setInstallType writes that
        // same column.
        final int ret = postponeInfoDao.getInt(taskId, "force");
        IDMDebug.I("getInstallType : " + ret);
        return ret;
    }

    public void setInstallType(int value) {
        IDMDebug.I("setInstallType : " + value);
        postponeInfoDao.update(taskId, "force", value);
    }

    public IDMFumoPostPoneInfo idmGetPostPone() {
        return postponeInfoDao.getEntity(taskId);
    }
}
