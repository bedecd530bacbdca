/*
 * Plain runtime exception whose constructors only pass an optional message upward.
 */
package com.dorbevia.exception.push;

public class IDMExceptionPushReSyncFail extends RuntimeException {
    public IDMExceptionPushReSyncFail() {
        super();
    }

    public IDMExceptionPushReSyncFail(String message) {
        super(message);
    }
}
