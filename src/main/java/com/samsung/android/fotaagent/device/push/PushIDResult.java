/*
 * Carries the outcome of a push id registration: a success flag, the id, an error message and an
 * error code. Until they are set, the flag is false, the strings are null and the code is 0.
 */
package com.samsung.android.fotaagent.device.push;

import com.dorbevia.adapter.logmanager.IDMDebug;

public class PushIDResult {
    private boolean isSuccess;
    private String pushID;
    private String errorMsg;
    private int errorCode;

    public void setResult(boolean result) {
        isSuccess = result;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setPushID(String id) {
        pushID = id;
    }

    public String getPushID() {
        return pushID;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Every error code that is set is also written to the info log.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        IDMDebug.I("SPP Register error: " + errorCode);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
