/*
 * Unchecked exception with an optional message and no extra state, so callers can tell it apart
 * only by its type.
 */
package com.dorbevia.providers.mo.exception;

public class IDMMoExceptionNotFound extends RuntimeException {
    public IDMMoExceptionNotFound() {
        super();
    }

    public IDMMoExceptionNotFound(String msg) {
        super(msg);
    }
}
