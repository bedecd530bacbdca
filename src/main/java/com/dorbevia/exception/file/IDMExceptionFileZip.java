/*
 * Unchecked exception with a bare constructor and a message constructor.
 */
package com.dorbevia.exception.file;

public class IDMExceptionFileZip extends RuntimeException {
	
    public IDMExceptionFileZip() {
        super();
    }

    public IDMExceptionFileZip(String message) {
        super(message);
    }
}
