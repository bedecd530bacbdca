/*
 * Thrown by idmGetFileSize for a null path (message "path is null") or for a path that does not
 * exist.
 */
package com.dorbevia.exception.file;

public class IDMExceptionFileNotFound extends RuntimeException {
    public IDMExceptionFileNotFound() {
        super();
    }

    public IDMExceptionFileNotFound(String message) {
        super(message);
    }
}
