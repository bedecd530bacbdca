/*
 * Plain runtime exception with a no-argument and a message constructor.
 */
package com.dorbevia.exception.dm;

public class IDMExceptionDmServerId extends RuntimeException {
	
    public IDMExceptionDmServerId() {
        super();
    }

    public IDMExceptionDmServerId(String message) {
        super(message);
    }
}
