/*
 * Keeps each message in its own file under a root directory, written with writeUTF, and reads
 * messages back oldest first by last-modified time. Every method synchronizes on its FileUtils
 * object, so adds, deletes and reads through one object never interleave. add and delete reject
 * any subPath whose canonical path leaves the root, and add refuses to overwrite an existing file.
 * A read that fails with an IOException other than file-not-found deletes that file, so a corrupt
 * entry is dropped rather than retried.
 */
package com.samsung.android.fotaagent.device.push.ex;

import com.dorbevia.adapter.logmanager.IDMDebug;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class FileUtils {


    /**
     * The shared object whose monitor the synchronized methods lock.
     */
    static FileUtils instance = new FileUtils();

    synchronized boolean add(String rootPath, String subPath, String content) throws IOException {
        File file = new File(rootPath, subPath);
        // Canonical paths resolve "..", so subPath "../x" under root /d/q becomes /d/x and fails
        // the prefix check.
        if (!file.getCanonicalPath().startsWith(new File(rootPath).getCanonicalPath())) {
            throw new IOException("Directory traversal exception. subPath : " + subPath);
        }
        if (file.exists()) {
            throw new IOException("Already has duplicated message: " + file.getPath());
        }

        // writeUTF writes a two-byte length before modified UTF-8 text, so content over 65535
        // encoded bytes throws here.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeUTF(content);
        }
        return true;
    }

    synchronized boolean delete(String rootPath, String subPath) throws IOException {
        File file = new File(rootPath, subPath);
        if (!file.getCanonicalPath().startsWith(new File(rootPath).getCanonicalPath())) {
            throw new IOException("Directory traversal exception. subPath : " + subPath);
        }
        if (!file.exists()) {
            throw new IOException("Does not exist message: " + file.getPath());
        } else {
            // Returns false rather than throwing when the file exists but cannot be removed.
            return file.delete();
        }
    }

    synchronized String readContent(String rootPath) {
        List<File> list = getFileListByAscendingOrderOfLastModifiedTime(rootPath);

        // A missing directory or one with no files gives null.
        if (list.size() == 0) {
            return null;
        }

        // Only the oldest file is read and it is not removed, so repeated calls return the same
        // message until delete is called.
        try (DataInputStream in = new DataInputStream(new FileInputStream(list.get(0)))) {
            return in.readUTF();
        } catch (FileNotFoundException e) {
            IDMDebug.printStackTrace(e);
        } catch (IOException e) {
            IDMDebug.printStackTrace(e);
            // An undecodable file is deleted so the next call moves on to the next-oldest one;
            // this call still returns null.
            list.get(0).delete();
        }
        return null;
    }

    synchronized List<String> readContents(String rootPath) {
        List<String> results = new ArrayList<>();
        List<File> list = getFileListByAscendingOrderOfLastModifiedTime(rootPath);

        for (File file : list) {
            // Each file is read on its own, so one failure skips that entry without ending the
            // loop.
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                results.add(in.readUTF());
            } catch (FileNotFoundException e) {
                IDMDebug.printStackTrace(e);
            } catch (IOException e) {
                IDMDebug.printStackTrace(e);
                file.delete();
            }
        }
        return results;
    }

    private synchronized List<File> getFileListByAscendingOrderOfLastModifiedTime(String rootPath) {
        List<File> list = new ArrayList<>();
        File root = new File(rootPath);
        if (!root.exists()) {
            IDMDebug.W("Directory does not exist");
            return list;
        } else {
            // The File::isFile filter leaves subdirectories out.
            Collections.addAll(list, root.listFiles(File::isFile));
            // Collections.sort is stable, so files with equal lastModified keep their listFiles
            // order.
            Collections.sort(list, (File file1, File file2) -> Long.compare(file1.lastModified(), file2.lastModified()));
            return list;
        }
    }
}
