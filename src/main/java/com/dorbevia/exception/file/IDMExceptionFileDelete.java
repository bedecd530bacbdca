/*
 * Thrown by idmFileDelete, with the path as message, when an existing file cannot be deleted.
 */
package com.dorbevia.exception.file;

public class IDMExceptionFileDelete extends RuntimeException {
    public IDMExceptionFileDelete() {
        super();
    }

    public IDMExceptionFileDelete(String message) {
        super(message);
    }
}
