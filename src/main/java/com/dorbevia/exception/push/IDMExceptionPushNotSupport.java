/*
 * Runtime exception with two constructors that forward straight to RuntimeException.
 */
package com.dorbevia.exception.push;

public class IDMExceptionPushNotSupport extends RuntimeException {
    public IDMExceptionPushNotSupport() {
        super();
    }

    public IDMExceptionPushNotSupport(String message) {
        super(message);
    }
}
