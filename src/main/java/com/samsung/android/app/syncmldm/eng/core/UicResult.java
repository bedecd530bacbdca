/*
 * Carries the user's reply to a prompt; XDMAgent.prompt takes it from the queue that CoreCommand
 * fills.
 */
package com.samsung.android.app.syncmldm.eng.core;

/** The user's answer to a UicOption, sent back to the engine with core id 129. */
public class UicResult {
    public int uicId;
    public int uicType;
    public int result;
    public int singleSelected;
    public int[] multiSelected = new int[UicManager.MAX_MENU];
    public int menuNumbers;
    public UicText text = new UicText();
}
