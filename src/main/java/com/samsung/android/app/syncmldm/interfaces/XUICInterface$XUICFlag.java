package com.samsung.android.app.syncmldm.interfaces;

public enum XUICInterface$XUICFlag {
    UIC_NONE, 
    UIC_TRUE, 
    UIC_FALSE, 
    UIC_CANCELED, 
    UIC_TIMEOUT;
}
