/*
 * Unchecked exception with a no-argument constructor and one that takes a message.
 */
package com.dorbevia.exception.bootstrap;

public class IDMExceptionBootstrapParsing extends RuntimeException {

    public IDMExceptionBootstrapParsing() {
        super();
    }

    public IDMExceptionBootstrapParsing(String message) {
        super(message);
    }
}
