/*
 * Unchecked exception offering a no-argument constructor and one that takes a message.
 */
package com.dorbevia.exception.push;

public class IDMExceptionPushDecodeFail extends RuntimeException {
    public IDMExceptionPushDecodeFail() {
        super();
    }

    public IDMExceptionPushDecodeFail(String message) {
        super(message);
    }
}
