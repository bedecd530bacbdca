/*
 * Checked exception with an optional detail message. It adds no fields, so callers tell it apart
 * only by its type.
 */
package com.dorbevia.fotaagent.enabler.fumo.exception;

/**
 * Insufficient memory to download
 */
public class IDMFumoExceptionInsufficientMemoryToDownload extends Exception {
    public IDMFumoExceptionInsufficientMemoryToDownload() {
        super();
    }

    public IDMFumoExceptionInsufficientMemoryToDownload(String message) {
        super(message);
    }

}
