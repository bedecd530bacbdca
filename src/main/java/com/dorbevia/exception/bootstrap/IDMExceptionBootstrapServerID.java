/*
 * Unchecked exception offering a bare constructor and a message constructor, nothing more.
 */
package com.dorbevia.exception.bootstrap;

public class IDMExceptionBootstrapServerID extends RuntimeException {

    public IDMExceptionBootstrapServerID() {
        super();
    }

    public IDMExceptionBootstrapServerID(String message) {
        super(message);
    }
}
