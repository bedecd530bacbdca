/*
 * Checked exception with an optional message. It has no extra state, so handlers tell it apart by
 * type.
 */
package com.dorbevia.fotaagent.enabler.fumo.exception;

/**
 * Could not found delta file exception
 */
public class IDMFumoExceptionNotFoundDeltaFile extends Exception {
    public IDMFumoExceptionNotFoundDeltaFile() {
        super();
    }

    public IDMFumoExceptionNotFoundDeltaFile(String message) {
        super(message);
    }

}
