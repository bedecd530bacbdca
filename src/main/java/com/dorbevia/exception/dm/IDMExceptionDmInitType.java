/*
 * Unchecked exception that carries at most a message and no cause.
 */
package com.dorbevia.exception.dm;

public class IDMExceptionDmInitType extends RuntimeException {

    public IDMExceptionDmInitType() {
        super();
    }

    public IDMExceptionDmInitType(String message) {
        super(message);
    }
}
