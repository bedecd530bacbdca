/*
 * Holds, in static fields, the storage locations used for update files. initialize makes the
 * /cache/fota folder and records the external storage path and whether it is mounted.
 * getAvailableMemorySize reads the free bytes of a numbered location with StatFs. The folder names
 * are public mutable fields, so changing them changes every path built afterwards.
 */
package unnamed;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Where the update files go: the folders named by the code (/cache/fota, /data) and the sdcard,
 * and the free space there.
 */
public class BootHelper {
    public static String cacheDir = "cache";
    public static String fotaDir = "fota";
    public static String dataDir = "data";
    public static String sdcardPath;
    public static boolean sdcardAvailable = false;

    /** Creates the fota folder in the cache partition when it is missing. */
    public static void initialize() {
        // mkdirs returns false both when it fails and when the folder already exists; no error is
        // raised either way.
        new File("/" + cacheDir + "/" + fotaDir).mkdirs();
        initSdcardPath();
    }

    public static void initSdcardPath() {
        sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The mounted state is a snapshot taken by this call and is refreshed only when
        // initSdcardPath runs again.
        sdcardAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 0: cache, 1: data, 2: sdcard; free bytes there, 0 when it can't be read. */
    public static long getAvailableMemorySize(int where) {
        String path;
        switch (where) {
            case 0:
                path = "/" + cacheDir;
                break;
            case 1:
                path = "/" + dataDir;
                break;
            // Any index other than 0 or 1 lands here, so 5 or -1 also read the sdcard.
            default:
                if (sdcardPath == null) {
                    initSdcardPath();
                }
                path = sdcardPath;
                break;
        }
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (Exception e) {
            // A path that StatFs can't read gives 0, which hasEnoughSpace takes as no room.
            return 0;
        }
    }

    /** Room for size bytes in the cache partition. */
    public static boolean hasEnoughSpace(long size) {
        // Strictly greater: with exactly size bytes free, the answer is false.
        return getAvailableMemorySize(0) > size;
    }
}
