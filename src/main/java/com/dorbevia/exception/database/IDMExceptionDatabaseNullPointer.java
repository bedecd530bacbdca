/*
 * Runtime exception with an empty constructor and a message constructor, adding no fields or
 * behaviour.
 */
package com.dorbevia.exception.database;

public class IDMExceptionDatabaseNullPointer extends RuntimeException {
	
    public IDMExceptionDatabaseNullPointer() {
        super();
    }

    public IDMExceptionDatabaseNullPointer(String message) {
        super(message);
    }
}
