/*
 * Gives column-by-column access to one task's action info row through ActionInfoDao, keyed by the
 * task id fixed at construction. Nothing is cached, so two reads of the same column can differ if
 * the row was updated between them, and every setter writes to the database at once. Most setters
 * log the new value before the update.
 */
package com.dorbevia.fotaagent.enabler.adapter;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.database.dao.ActionInfoDao;
import com.dorbevia.service.actioninfo.IDMActionInfo;

/**
 * Reads and writes the action info row of one task. Every call goes to the database.
 */
public class IDMAdapterActionInfo {
    private final String taskId;
    /**
     * One DAO per adapter, created in the constructor and reused for every call.
     */
    private final ActionInfoDao actionInfoDao;

    public IDMAdapterActionInfo(String taskId) {
        this.taskId = taskId;
        this.actionInfoDao = new ActionInfoDao();
    }

    public IDMActionInfo idmGetActionInfo() {
        return actionInfoDao.getEntity(taskId);
    }

    public boolean idmGetActionInfoExists() {
        return actionInfoDao.exists(taskId);
    }

    public int idmGetFumoStatus() {
        // Logged on every read, including the read that isPossibleResumeFumoStatus makes.
        int fumoStatus = actionInfoDao.getInt(taskId, "fumostatus");
        IDMDebug.I("idmGetFumoStatus : " + fumoStatus);
        return fumoStatus;
    }

    public void idmSetFumoStatus(int fumoStatus) {
        IDMDebug.I("idmSetFumoStatus : " + fumoStatus);
        actionInfoDao.update(taskId, "fumostatus", fumoStatus);
    }

    public boolean isPossibleResumeFumoStatus() {
        int fumoStatus = idmGetFumoStatus();
        // True only for the stored values 30, 242 and 45; every other status gives false.
        return fumoStatus == 30 || fumoStatus == 242 || fumoStatus == 45;
    }

    public int idmGetDeltaIndex() {
        return actionInfoDao.getInt(taskId, "deltaindex");
    }

    public void idmSetDeltaIndex(int deltaIndex) {
        IDMDebug.I("idmSetDeltaIndex : " + deltaIndex);
        actionInfoDao.update(taskId, "deltaindex", deltaIndex);
    }

    public String idmGetDownloadPath() {
        return actionInfoDao.getString(taskId, "downloadpath");
    }

    /**
     * Only the path string is stored; nothing here checks that the file exists.
     */
    public void idmSetDownloadPath(String downloadPath) {
        IDMDebug.I("idmSetDownloadPath : " + downloadPath);
        actionInfoDao.update(taskId, "downloadpath", downloadPath);
    }

    public int idmGetUiMode() {
        return actionInfoDao.getInt(taskId, "uimode");
    }

    public int idmGetInitType() {
        return actionInfoDao.getInt(taskId, "inittype");
    }

    public int idmGetPushUiMode() {
        return actionInfoDao.getInt(taskId, "pushuimode");
    }

    public String idmGetServerId() {
        return actionInfoDao.getString(taskId, "serverid");
    }

    /**
     * appId and command are written without logging, unlike the status and path setters.
     */
    public void idmSetAppId(int appId) {
        actionInfoDao.update(taskId, "appid", appId);
    }

    public void idmSetCommand(int command) {
        actionInfoDao.update(taskId, "command", command);
    }

    public String idmGetDmResultCode() {
        // The only read that goes through getStringNullable; the other string columns use
        // getString.
        return actionInfoDao.getStringNullable(taskId, "dmresultcode");
    }

    public void idmSetDmResultCode(String dmResultCode) {
        IDMDebug.I("idmSetDmResultCode : " + dmResultCode);
        actionInfoDao.update(taskId, "dmresultcode", dmResultCode);
    }

    public String idmGetAlertCommandNode() {
        return actionInfoDao.getString(taskId, "alertcommandnode");
    }

    public String idmGetCorrelator() {
        return actionInfoDao.getString(taskId, "correlator");
    }

    public void idmSetCorrelator(String correlator) {
        actionInfoDao.update(taskId, "correlator", correlator);
    }
}
