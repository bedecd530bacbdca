/*
 * Unchecked exception holding an optional message and nothing else.
 */
package com.dorbevia.exception.dm;

public class IDMExceptionDmSessionId extends RuntimeException {
	
    public IDMExceptionDmSessionId() {
        super();
    }

    public IDMExceptionDmSessionId(String message) {
        super(message);
    }
}
