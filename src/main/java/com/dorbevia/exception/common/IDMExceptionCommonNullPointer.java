/*
 * Plain RuntimeException subclass with only a no-argument constructor and a message constructor;
 * it adds no fields or behaviour.
 */
package com.dorbevia.exception.common;

/**
 * Unchecked, so callers can throw it without declaring it in signatures.
 */
public class IDMExceptionCommonNullPointer extends RuntimeException {

    public IDMExceptionCommonNullPointer() {
        super();
    }

    public IDMExceptionCommonNullPointer(String message) {
        super(message);
    }
}
