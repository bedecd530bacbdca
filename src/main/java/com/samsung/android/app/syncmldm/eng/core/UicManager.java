/*
 * Copies and empties user-interaction records in place. copyResult fills an existing result from
 * another one, and the free methods reset a result or an option.
 */
package com.samsung.android.app.syncmldm.eng.core;

public class UicManager {

    static final int MAX_MENU = 32;

    public static UicResult createResult() {
        return new UicResult();
    }

    public static UicResult copyResult(UicResult dst, UicResult src) {
        dst.uicId = src.uicId;
        dst.uicType = src.uicType;
        dst.result = src.result;
        dst.singleSelected = src.singleSelected;
        // The selections are cloned and the text is written into dst's own UicText, so later edits
        // to src's array do not reach dst.
        dst.multiSelected = src.multiSelected.clone();
        dst.menuNumbers = src.menuNumbers;
        dst.text = UicTextUtil.setText(dst.text, src.text.text);
        return dst;
    }

    /** Clears a result the screens no longer hold, so a stale copy can't be sent again. */
    public static void freeResult(UicResult result) {
        if (result != null) {
            // Only the text and the selections are replaced; the id, type, result and choice
            // counts keep their values.
            result.text = new UicText();
            result.multiSelected = new int[MAX_MENU];
        }
    }

    public static void freeOption(UicOption option) {
        if (option != null) {
            option.menuItems = new String[0];
            option.menuCount = 0;
        }
    }
}
