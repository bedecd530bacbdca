/*
 * Unchecked exception with an optional message and no extra state, so callers can tell it apart
 * only by its type.
 */
package com.dorbevia.providers.mo.exception;

public class IDMMoExceptionPermissionDenied extends RuntimeException{

    public IDMMoExceptionPermissionDenied() {
        super();
    }

    public IDMMoExceptionPermissionDenied(String msg) {
        super(msg);
    }
}
