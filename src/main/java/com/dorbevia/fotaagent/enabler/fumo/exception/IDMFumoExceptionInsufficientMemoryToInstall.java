/*
 * Checked exception with an optional detail message. It adds no fields, so only its type carries
 * meaning.
 */
package com.dorbevia.fotaagent.enabler.fumo.exception;

/**
 * Insufficient memory to install
 */
public class IDMFumoExceptionInsufficientMemoryToInstall extends Exception {
    public IDMFumoExceptionInsufficientMemoryToInstall() {
        super();
    }

    public IDMFumoExceptionInsufficientMemoryToInstall(String message) {
        super(message);
    }

}
