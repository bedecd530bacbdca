/*
 * Thrown by idmGetFileSize when the file exists but cannot be read; the message is the path.
 */
package com.dorbevia.exception.file;

public class IDMExceptionFileRead extends RuntimeException {
    public IDMExceptionFileRead() {
        super();
    }

    public IDMExceptionFileRead(String message) {
        super(message);
    }
}
