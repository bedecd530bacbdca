/*
 * Runtime exception that adds nothing beyond an optional message passed to RuntimeException.
 */
package com.dorbevia.exception.http;

public class IDMExceptionHttpProtocol extends RuntimeException {
	
    public IDMExceptionHttpProtocol() {
        super();
    }

    public IDMExceptionHttpProtocol(String message) {
        super(message);
    }
}
