/*
 * Checked exception whose message names the session id and which keeps the failure that stopped
 * the test as its cause.
 */
package com.dorbevia.fotaagent.enabler.fumo.exception;

/**
 * The local test stops after its task was stored, so the caller has to reset what it made.
 */
public class IDMFumoExceptionLocalTestResetRequired extends Exception {
    public IDMFumoExceptionLocalTestResetRequired(String sessionId, Exception cause) {
        super("local test of " + sessionId + " failed", cause);
    }
}
