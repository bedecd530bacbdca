/*
 * Runtime exception whose constructors only forward an optional message to the superclass.
 */
package com.dorbevia.exception.file;

public class IDMExceptionFileStreamCorrupted extends RuntimeException {
	
    public IDMExceptionFileStreamCorrupted() {
        super();
    }

    public IDMExceptionFileStreamCorrupted(String message) {
        super(message);
    }
}
