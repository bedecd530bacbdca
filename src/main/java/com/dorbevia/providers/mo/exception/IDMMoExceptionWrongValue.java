/*
 * Unchecked exception with an optional message and no extra state, so callers can tell it apart
 * only by its type.
 */
package com.dorbevia.providers.mo.exception;

public class IDMMoExceptionWrongValue extends RuntimeException {
    public IDMMoExceptionWrongValue() {
        super();
    }

    public IDMMoExceptionWrongValue(String msg) {
        super(msg);
    }
}
