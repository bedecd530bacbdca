/*
 * Unchecked exception with an optional message and no extra state, so callers can tell it apart
 * only by its type.
 */
package com.dorbevia.providers.mo.exception;

public class IDMMoExceptionNotAllow extends RuntimeException {
    public IDMMoExceptionNotAllow() {
        super();
    }

    public IDMMoExceptionNotAllow(String msg) {
        super(msg);
    }
}
