/*
 * Checked exception with no message and no cause; a caller that catches it has no cleanup step to
 * run.
 */
package com.dorbevia.fotaagent.enabler.fumo.exception;

/**
 * The local test stops before it has written anything, so there is nothing to undo.
 */
public class IDMFumoExceptionLocalTestDoNothing extends Exception {
    public IDMFumoExceptionLocalTestDoNothing() {
        super();
    }
}
