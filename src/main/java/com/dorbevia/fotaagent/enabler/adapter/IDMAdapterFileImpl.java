/*
 * Maps a storage type code to a root directory and builds the delta folder and update file paths
 * under it. It also reports free and total space for that root, creates the delta folder, and
 * deletes files. Folder creation and single-file deletion go through the inherited idmDirCreate
 * and idmFileDelete. Most failures are caught and logged, so callers get 0, "", false or a silent
 * skip rather than an exception.
 */
package com.dorbevia.fotaagent.enabler.adapter;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.dorbevia.adapter.filesystem.IDMFileSystemAdapter;
import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.exception.file.IDMExceptionFileDelete;
import com.dorbevia.fotaagent.enabler.interfaces.IDMEnablerInterface;

import java.io.File;

public class IDMAdapterFileImpl extends IDMFileSystemAdapter {

    /**
     * Returns free bytes on the volume holding the root for type, or 0 when StatFs rejects the
     * path. An unknown type gives an empty path, which also ends in 0, so 0 cannot be told apart
     * from a full volume.
     */
    public long getAvailableBytes(int type) {
        StatFs stat;
        long availableBytes = 0;

        try {
            String path = idmGetStroagePath(type);
            stat = new StatFs(path);
            availableBytes = stat.getAvailableBytes();
        } catch (IllegalArgumentException | NullPointerException e) {
            IDMDebug.printStackTrace(e);
        }        

        return availableBytes;
    }

    /**
     * Uses the same path lookup as getAvailableBytes but reports the volume's total size, again 0
     * when the path is rejected.
     */
    public long getTotalBytes(int type) {
        StatFs stat;
        long totalBytes = 0;

        try {
            String path = idmGetStroagePath(type);
            stat = new StatFs(path);
            totalBytes = stat.getTotalBytes();
        } catch (IllegalArgumentException | NullPointerException e) {
            IDMDebug.printStackTrace(e);
        }        

        return totalBytes;
    }

    /**
     * Appends the fixed file name to the delta folder; type 0 gives "/cache/fota/update.zip", the
     * same path deleteDeltaAndDeltaPathCommand removes.
     */
    public String idmGetDeltaStorageFilePath(int type) {
        StringBuilder path = new StringBuilder();
        path.append(idmGetDeltaStorageFolderPath(type));
        path.append("/");
        path.append("update.zip");
        IDMDebug.I("DeltaStoragePath : " + path.toString());
        return path.toString();
    }

    /**
     * An unknown type yields an empty root, so the result is the absolute path "/fota".
     */
    public String idmGetDeltaStorageFolderPath(int type) {
        String path = idmGetStroagePath(type).concat("/").concat("fota");
        IDMDebug.I("DeltaStoragePath : " + path);
        return path;
    }

    // type: 0 = cache, 1 = interior memory, 2 = SD card
	private String idmGetStroagePath(int type) {
        String path = "";
        if (type == 0) {
            path = idmGetCachMemoryPath();
        } else if (type == 1) {
            path = idmGetInteriorMemoryPath();
        } else if(type == 2) {
            path = idmGetSDCardMemoryPath();
        }

        // Any type other than 0, 1 or 2 leaves path empty; this is only logged and the empty
        // string is still returned.
        if (TextUtils.isEmpty(path)) {
            IDMDebug.I("getStoragePath is empty");
        }
        return path;
	}

    public String idmGetCachMemoryPath() {
        return "/cache";
    }

    public String idmGetInteriorMemoryPath() {
        return Environment.getDataDirectory().getPath();
    }

    /**
     * Reads the same directory as idmGetSDCardMemoryPath but without its catch, so a failure
     * propagates instead of giving "".
     */
    public String idmGetExternalPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public String idmGetSDCardMemoryPath() {
        String path = "";
        try {
            path = Environment.getExternalStorageDirectory().getPath();
        } catch (Exception e) {
            IDMDebug.printStackTrace(e);
        }
        IDMDebug.I("SD Card memory Path : " + path);
        return path;
    }

    /**
     * Deletes each entry directly under pathv2 whose name contains the marker text anywhere, not
     * only an exact name. The name is appended with no separator, so pathv2 must end in "/". A
     * missing or unreadable directory lists as null and nothing happens.
     */
    public void idmDeleteV2DatabaseFiles(String pathv2) {
        String[] dbFilelist = new File(pathv2).list();
        File sourcefile;
        String dbFileName = "";

        if (dbFilelist != null) {
            for (int i = 0; i < dbFilelist.length; i++) {
                if (dbFilelist[i].contains("wssdmdatabase")) {
                    dbFileName = dbFilelist[i];

                    sourcefile = new File(pathv2 + dbFileName);
                    if (sourcefile.exists()) {

                        sourcefile.delete();
                    }
                }
            }
        }
    }
    
    /**
     * Matched by substring in shouldExclude, so names such as "recovery.log" or "fota_backup" are
     * also kept.
     */
    public static final String[] EXCLUSION_FOR_CACHE_CLEAR = { "lost+found",  "recovery",  "fota", "omc", "backup" };
    
    /**
     * Clear all files in directory ( except excludes )
     * */
    public void deleteAllFilesIn(File directory, String... excludes) {
        // Walks the tree depth first and deletes plain files only, leaving directories in place.
        // An excluded directory name skips its whole subtree, and exclusions are checked at every
        // depth.
        IDMDebug.I("");
        File[] list = directory.listFiles();

        // listFiles gives null when directory is not a directory or cannot be read.
        if (list == null) {
            IDMDebug.I("can not get child list of " + directory.getPath());
            return;
        }

        int total_number_files = list.length;
        IDMDebug.I("path : " + directory.getPath() + ", the number of files : " + total_number_files);
        // An exception stops the loop only at this level; a nested call catches its own, so the
        // parent's loop carries on with the next sibling.
        try {
            File file;
            for (int index = 0; index < total_number_files; index++) {
                file = list[index];
                String fileName = file.getName();

                if (shouldExclude(fileName, excludes)) {
                    continue;
                }
                if (file.isFile() == true) {
                    if (file.delete() != true) {
                        IDMDebug.I("failed to delete : " + file.getPath());
                    } else {
                        IDMDebug.I("succeeded to delete : " + fileName);
                    }
                } else {
                    deleteAllFilesIn(file, excludes);
                }
            }
        } catch (Exception e) {
            IDMDebug.printStackTrace(e);
            IDMDebug.E("fail to delete");
        }
    }

    /**
     * True on the first exclude found anywhere in the name. A call with no varargs passes an empty
     * array rather than null, which likewise excludes nothing.
     */
    private boolean shouldExclude(String fileName, String... excludes) {
        if (excludes == null) return false;
        for (String exclude : excludes) {
            if (fileName.contains(exclude)) {
                IDMDebug.W("Skip deleting : " + exclude);
                return true;
            }
        }
        return false;
    }

    /**
     * False only when building the path or idmDirCreate throws; true does not tell whether the
     * folder already existed.
     */
    public boolean createDeltaFolder(int type) {
        try {
            String deltaPath = idmGetDeltaStorageFolderPath(type);
            IDMDebug.I("Delta Path : "+ deltaPath);
            idmDirCreate(deltaPath);
        } catch ( Exception e) {
            IDMDebug.printStackTrace(e);
            return false;
        } 
        return true;
    }

    /**
     * A failure reported as IDMExceptionFileDelete is logged by deleteFile, and the remaining
     * deletions still run.
     */
    public void deleteDeltaAndDeltaPathCommand() {
        deleteFile("/cache/fota/update.zip");
        deleteFile(IDMEnablerInterface.IDM_DELTA_FILE_DATA_PATH);
        deleteFile("/cache/fota/fota_path_command");
    }
    
    /**
     * Only IDMExceptionFileDelete is caught, and other exceptions propagate; the success line is
     * logged whenever idmFileDelete returns without throwing.
     */
    public void deleteFile(String fileName) {
        try {
            idmFileDelete(fileName);
            IDMDebug.I("succeeded to delete file. path : " + fileName);
        } catch (IDMExceptionFileDelete e) {
            IDMDebug.E("IDMExceptionFileDelete fail");
            IDMDebug.printStackTrace(e);
        }
    }
}
