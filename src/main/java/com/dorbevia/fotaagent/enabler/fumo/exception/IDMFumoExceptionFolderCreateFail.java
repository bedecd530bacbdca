/*
 * Checked exception, with or without a message, that holds no state of its own.
 */
package com.dorbevia.fotaagent.enabler.fumo.exception;

public class IDMFumoExceptionFolderCreateFail extends Exception {
    public IDMFumoExceptionFolderCreateFail() {
        super();
    }

    public IDMFumoExceptionFolderCreateFail(String message) {
        super(message);
    }
}
