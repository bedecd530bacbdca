/*
 * Checked exception, built with or without a detail message, that callers throw and catch by type
 * alone.
 */
package com.dorbevia.fotaagent.enabler.fumo.exception;

/**
 * Download exception
 */
public class IDMFumoExceptionDownloadPathSQLWriteFail extends Exception {
    public IDMFumoExceptionDownloadPathSQLWriteFail() {
        super();
    }

    public IDMFumoExceptionDownloadPathSQLWriteFail(String message) {
        super(message);
    }

}
