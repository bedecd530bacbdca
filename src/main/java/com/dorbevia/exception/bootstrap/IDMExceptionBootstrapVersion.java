/*
 * Runtime exception that only forwards an optional message to RuntimeException.
 */
package com.dorbevia.exception.bootstrap;

public class IDMExceptionBootstrapVersion extends RuntimeException {

    public IDMExceptionBootstrapVersion() {
        super();
    }

    public IDMExceptionBootstrapVersion(String message) {
        super(message);
    }
}
