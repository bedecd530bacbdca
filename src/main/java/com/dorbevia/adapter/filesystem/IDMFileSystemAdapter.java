/*
 * Wraps java.io.File for creating directories, checking existence and size, deleting, copying and
 * writing whole files. Size and delete failures come out as the unchecked file exceptions, while
 * copy and write pass IOException through. idmFileCreateWrite uses idmDirCreate to make any
 * missing parent directories first.
 */
package com.dorbevia.adapter.filesystem;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.exception.file.IDMExceptionFileDelete;
import com.dorbevia.exception.file.IDMExceptionFileNotFound;
import com.dorbevia.exception.file.IDMExceptionFileRead;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Plain file operations of the enabler; failures come out as the unchecked file exceptions.
 */
public class IDMFileSystemAdapter {

    public boolean idmDirCreate(String path) {
        File dir = new File(path);
        if (dir.isDirectory()) {
            return true;
        }
        // mkdirs also returns false when another thread made the directory between the isDirectory
        // check and this call.
        boolean created = dir.mkdirs();
        IDMDebug.I("idmDirCreate " + path + " : " + created);
        return created;
    }

    public boolean idmFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Checks run in order: a null path or a missing file throws IDMExceptionFileNotFound, an
     * unreadable file throws IDMExceptionFileRead, and otherwise the length in bytes is returned.
     */
    public long idmGetFileSize(String path) throws IDMExceptionFileNotFound, IDMExceptionFileRead {
        if (path == null) {
            throw new IDMExceptionFileNotFound("path is null");
        }
        File file = new File(path);
        if (!file.exists()) {
            throw new IDMExceptionFileNotFound(path);
        }
        if (!file.canRead()) {
            throw new IDMExceptionFileRead(path);
        }
        return file.length();
    }

    public void idmFileDelete(String path) throws IDMExceptionFileDelete {
        File file = new File(path);
        // A file that is already gone counts as deleted.
        if (file.exists() && !file.delete()) {
            throw new IDMExceptionFileDelete(path);
        }
    }

    public void idmFileCopy(File src, File dest) throws IOException {
        // FileOutputStream truncates an existing dest, and both streams close even when a read or
        // write throws.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    public void idmFileCreateWrite(String path, byte[] data) throws IOException {
        File file = new File(path);
        File parent = file.getAbsoluteFile().getParentFile();
        // The result of idmDirCreate is ignored; if the parent is still missing, the
        // FileOutputStream below throws.
        if (parent != null) {
            idmDirCreate(parent.getPath());
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
