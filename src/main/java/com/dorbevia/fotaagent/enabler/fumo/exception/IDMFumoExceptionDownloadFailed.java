/*
 * Checked exception that keeps the integer download result code given at construction and returns
 * it through getDlResultCode.
 */
package com.dorbevia.fotaagent.enabler.fumo.exception;

/**
 * IDM Exception information
 */
public class IDMFumoExceptionDownloadFailed extends Exception {
    private final int dlResultCode;


    public IDMFumoExceptionDownloadFailed(int resultCode) {
        dlResultCode = resultCode;
    }

    public int getDlResultCode() {
        return dlResultCode;
    }

}
