/*
 * Unchecked exception type whose two constructors pass straight to RuntimeException.
 */
package com.dorbevia.exception.common;

public class IDMExceptionCommon extends RuntimeException {

    public IDMExceptionCommon() {
        super();
    }

    public IDMExceptionCommon(String message) {
        super(message);
    }
}
