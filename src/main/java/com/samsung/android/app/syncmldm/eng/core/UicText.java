/*
 * Holds a string and its length, starting as empty text with length zero.
 */
package com.samsung.android.app.syncmldm.eng.core;

/** A text the server sends or gets back in a user interaction. */
public class UicText {
    public String text = "";
    public int length;
}
