/*
 * Sets a text and its length, creating a UicText when given null and storing a null text as empty.
 */
package com.samsung.android.app.syncmldm.eng.core;

public class UicTextUtil {

    public static UicText setText(UicText dst, String text) {
        if (dst == null) {
            dst = new UicText();
        }
        dst.text = text == null ? "" : text;
        dst.length = dst.text.length();
        return dst;
    }
}
