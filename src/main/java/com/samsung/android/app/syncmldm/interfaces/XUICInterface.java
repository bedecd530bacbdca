/*
 * Holds one five-value flag enum: none, true, false, canceled and timeout.
 */
package com.samsung.android.app.syncmldm.interfaces;

public interface XUICInterface {

    public enum XUICFlag {
        UIC_NONE, 
        UIC_TRUE, 
        UIC_FALSE, 
        UIC_CANCELED, 
        UIC_TIMEOUT;
    }
}
