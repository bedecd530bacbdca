/*
 * Holds one task's postpone record as a plain value holder. The constructor fixes the session id,
 * and every other field starts at Java's default of 0 or false until its setter is called. Getters
 * and setters pair one to one with no checks, so any value a caller passes is kept as given.
 */
package com.dorbevia.fotaagent.enabler.fumo.postpone;

/**
 * The postpone row of one task.
 */
public class IDMFumoPostPoneInfo {
    /**
     * Final and set only in the constructor; a null id is kept as given.
     */
    private final String sessionId;
    private int postponeStatus;
    private long currentTime;
    private long endTime;
    private boolean autoInstall;
    /**
     * The counters take any int, negative ones too, and nothing here compares them with
     * postponeMaxCount.
     */
    private int postponeCount;
    private int wifiPostponeCount;
    private int postponeMaxCount;
    private int force;

    public IDMFumoPostPoneInfo(String sessionId) {
        this.sessionId = sessionId;
    }

    public String idmGetSessionId() { return sessionId; }

    public int idmGetPostponeStatus() { return postponeStatus; }

    public void idmSetPostponeStatus(int postponeStatus) { this.postponeStatus = postponeStatus; }

    public long idmGetCurrentTime() { return currentTime; }

    public void idmSetCurrentTime(long currentTime) { this.currentTime = currentTime; }

    public long idmGetEndTime() { return endTime; }

    public void idmSetEndTime(long endTime) { this.endTime = endTime; }

    public boolean idmGetAutoInstall() { return autoInstall; }

    public void idmSetAutoInstall(boolean autoInstall) { this.autoInstall = autoInstall; }

    public int idmGetPostponeCount() { return postponeCount; }

    public void idmSetPostponeCount(int postponeCount) { this.postponeCount = postponeCount; }

    public int idmGetWifiPostponeCount() { return wifiPostponeCount; }

    public void idmSetWifiPostponeCount(int wifiPostponeCount) { this.wifiPostponeCount = wifiPostponeCount; }

    public int idmGetPostponeMaxCount() { return postponeMaxCount; }

    public void idmSetPostponeMaxCount(int postponeMaxCount) { this.postponeMaxCount = postponeMaxCount; }

    public int idmGetForce() { return force; }

    public void idmSetForce(int force) { this.force = force; }
}
