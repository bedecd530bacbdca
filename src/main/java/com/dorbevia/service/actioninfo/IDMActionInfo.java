/*
 * Holds one task's state as plain fields with getters and setters, without checks, so any value is
 * accepted. It is Serializable so that IDMSchedulerInfo can write it into a Parcel with
 * writeSerializable. Every field is a String or an int, so all of them travel along.
 */
package com.dorbevia.service.actioninfo;

import java.io.Serializable;

/**
 * One task (DM/FUMO session) of the enabler: who started it, against which server, and where its
 * FUMO flow stands. initType 1 user, 2 server (push), 3 device, 4 companion.
 */
public class IDMActionInfo implements Serializable {
    /**
     * These fields make up the serialized form; with no serialVersionUID declared, Java computes
     * one from the class, so adding or removing a field can stop an instance stored earlier from
     * reading back.
     */
    private String sessionId;
    private String serverId;
    /**
     * IDM_SCHEDULE_TYPE.getInitType gives the value a task of each request kind starts with.
     */
    private int initType;
    private int appId;
    private int command;
    private int fumoStatus;
    private int uiMode;
    private int pushUiMode;
    private int deltaIndex;
    private String downloadPath;
    private String dmResultCode;
    private String alertCommandNode;

    public String idmGetSessionId() { return sessionId; }

    public void idmSetSessionId(String sessionId) { this.sessionId = sessionId; }

    public String idmGetServerId() { return serverId; }

    public void idmSetServerId(String serverId) { this.serverId = serverId; }

    public int idmGetInitType() { return initType; }

    public void idmSetInitType(int initType) { this.initType = initType; }

    public int idmGetAppId() { return appId; }

    public void idmSetAppId(int appId) { this.appId = appId; }

    public int idmGetCommand() { return command; }

    public void idmSetCommand(int command) { this.command = command; }

    public int idmGetFumoStatus() { return fumoStatus; }

    public void idmSetFumoStatus(int fumoStatus) { this.fumoStatus = fumoStatus; }

    public int idmGetUiMode() { return uiMode; }

    public void idmSetUiMode(int uiMode) { this.uiMode = uiMode; }

    public int idmGetPushUiMode() { return pushUiMode; }

    public void idmSetPushUiMode(int pushUiMode) { this.pushUiMode = pushUiMode; }

    public int idmGetDeltaIndex() { return deltaIndex; }

    public void idmSetDeltaIndex(int deltaIndex) { this.deltaIndex = deltaIndex; }

    public String idmGetDownloadPath() { return downloadPath; }

    public void idmSetDownloadPath(String downloadPath) { this.downloadPath = downloadPath; }

    public String idmGetDmResultCode() { return dmResultCode; }

    public void idmSetDmResultCode(String dmResultCode) { this.dmResultCode = dmResultCode; }

    public String idmGetAlertCommandNode() { return alertCommandNode; }

    public void idmSetAlertCommandNode(String alertCommandNode) { this.alertCommandNode = alertCommandNode; }
}
