/*
 * Describes one prompt from the engine: its kind, texts, menu and display times, or a progress
 * state with its current and total values.
 */
package com.samsung.android.app.syncmldm.eng.core;

/** A user interaction the server asks for (alert 1100..1104 and the progress of a session). */
public class UicOption {
    public int uicId;
    /** 1 alert, 2 confirm, 3 input, 4 single choice, 5 multiple choice, 6 progress */
    public int uicType;
    public UicText displayText = new UicText();
    public UicText defaultResponse = new UicText();
    public int maxLength;
    /**
     * Kept separately from menuItems; UicManager.freeOption resets the two together.
     */
    public int menuCount;
    public String[] menuItems = new String[0];
    public int minDisplayTime;
    public int maxDisplayTime;
    /** 0 open, 2 release */
    public int progressState;
    public long progressCurrent;
    public long progressTotal;
}
