/*
 * Holds one report as three ints that idmSetStatus writes together and the getters return
 * unchanged. All three read as zero until idmSetStatus has been called once.
 */
package com.dorbevia.adapter.callback;

/**
 * A report of the library that runs a task's work: the event, the FUMO status it leads to and
 * the result.
 */
public class IDMCallbackStatus {
    private int event;
    private int fumoStatus;
    private int result;

    public void idmSetStatus(int event, int fumoStatus, int result) {
        this.event = event;
        this.fumoStatus = fumoStatus;
        this.result = result;
    }

    public int idmGetEvent() { return event; }

    public int idmGetFumoStatus() { return fumoStatus; }

    public int idmGetResult() { return result; }
}
