/*
 * Unchecked exception carrying an optional message, with no extra fields or cause.
 */
package com.dorbevia.exception.push;

public class IDMExceptionPushProfileNotFound extends RuntimeException {
    public IDMExceptionPushProfileNotFound() {
        super();
    }

    public IDMExceptionPushProfileNotFound(String message) {
        super(message);
    }
}
