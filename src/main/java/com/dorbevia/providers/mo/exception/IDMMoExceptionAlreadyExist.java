/*
 * Unchecked exception with an optional message and no extra state, so callers can tell it apart
 * only by its type.
 */
package com.dorbevia.providers.mo.exception;

public class IDMMoExceptionAlreadyExist extends RuntimeException {
    public IDMMoExceptionAlreadyExist() {
        super();
    }

    public IDMMoExceptionAlreadyExist(String msg) {
        super(msg);
    }
}
