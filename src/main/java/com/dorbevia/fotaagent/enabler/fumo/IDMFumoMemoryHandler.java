/*
 * Decides whether there is enough storage to start, resume or install a firmware delta, and on
 * which partition the delta is downloaded. idmCheckMemoryIsSufficient calls checkSufficientMemory.
 * That method picks a download check by event, then runs an install check against data storage,
 * and for a new download the delta folder is created last. The chosen partition index and download
 * path are written back through IDMAdapterActionInfo, so later checks read what was decided here.
 * Each shortfall stores a size in InsufficientMemoryDialogModel before throwing, and
 * idmGetRequiredDataMargin supplies the byte requirement for data storage.
 */
package com.dorbevia.fotaagent.enabler.fumo;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.exception.file.IDMExceptionFileNotFound;
import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterActionInfo;
import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterFileImpl;
import com.dorbevia.fotaagent.enabler.fumo.exception.IDMFumoExceptionDownloadPathSQLWriteFail;
import com.dorbevia.fotaagent.enabler.fumo.exception.IDMFumoExceptionFolderCreateFail;
import com.dorbevia.fotaagent.enabler.fumo.exception.IDMFumoExceptionInsufficientMemoryToDownload;
import com.dorbevia.fotaagent.enabler.fumo.exception.IDMFumoExceptionInsufficientMemoryToInstall;
import com.dorbevia.fotaagent.enabler.fumo.exception.IDMFumoExceptionNotFoundDeltaFile;
import com.dorbevia.fotaagent.enabler.ui.dialog.model.InsufficientMemoryDialogModel;

import java.io.File;
import java.util.Locale;

public class IDMFumoMemoryHandler {

    /**
     * Runs the space checks first. For event 1, checkSufficientMemoryToDownload has already stored
     * the delta index, so the folder is created for the partition chosen there. Any failed check
     * propagates before a folder is made.
     */
    public void idmCheckMemoryIsSufficient(String requestId, int writeEvent) throws IDMFumoExceptionInsufficientMemoryToInstall,
            IDMFumoExceptionInsufficientMemoryToDownload, IDMFumoExceptionFolderCreateFail, IDMFumoExceptionDownloadPathSQLWriteFail,
            IDMFumoExceptionNotFoundDeltaFile {
        IDMDebug.I("");
        checkSufficientMemory(requestId, writeEvent);
        int nDeltaIndex;

        if (writeEvent == 1) { // start download
            IDMAdapterActionInfo idmAdapterActionInfo = new IDMAdapterActionInfo(requestId);
            nDeltaIndex = idmAdapterActionInfo.idmGetDeltaIndex();
            IDMAdapterFileImpl adapterFile = new IDMAdapterFileImpl();
            IDMDebug.I("DeltaIndex : " + nDeltaIndex);
            if (!adapterFile.createDeltaFolder(nDeltaIndex)) {
                throw new IDMFumoExceptionFolderCreateFail();
            }
        }
        IDMDebug.I("idmCheckMemoryIsSufficient Success");
    }

    /**
     * Returns the free bytes needed on data storage. The margin setting is in megabytes, and an
     * optional app margin is the app weight times the total dex size under /data/app. Example with
     * a margin of 100, a 50 MB object and weight 0: download mode needs max(50, 100) = 100 MB.
     * Install with the delta on cache needs 100 MB. Install with the delta on data needs 100 - 50
     * = 50 MB, because the stored object already counts toward the margin.
     */
    public long idmGetRequiredDataMargin(String requestId, boolean bDownloadMode) {
        IDMDebug.I("bDownloadMode : " + bDownloadMode);

        IDMAdapterActionInfo idmAdapterActionInfo = new IDMAdapterActionInfo(requestId);
        IDMFumoInfoAdp idmFumoInfoAdp = new IDMFumoInfoAdp(requestId);

        long nDataMarginSize = idmFumoInfoAdp.idmGetDataMargin() * 1024L * 1024;
        long objectSize = idmFumoInfoAdp.idmGetObjectSize();
        double dataAppWeight = idmFumoInfoAdp.idmGetDataAppWeight();
        long requiredDataMargin = 0;
        long nRequiredMemSize = 0;

        // A weight of zero skips the recursive scan of /data/app and leaves the app margin at 0.
        if (dataAppWeight != 0) {
            IDMDebug.I("### calculate appWeight: " + dataAppWeight);
            // The cast truncates the product to whole bytes.
            requiredDataMargin = (long) (dataAppWeight * calculateTotalDexSize());
            IDMDebug.I("### getRequiredMemSize - appWeight*appMargin: " + requiredDataMargin);
        }

        if (bDownloadMode) {
            nRequiredMemSize = requiredDataMargin + Math.max(objectSize, nDataMarginSize);    //needs at least this much space
            IDMDebug.I("### Download at Data - max(delta size: " + objectSize +
                    ", data margin:" + nDataMarginSize +
                    "), app margin:" + requiredDataMargin +
                    ", sum : " + nRequiredMemSize);
        } else {
            // Install...
            int nDeltaIndex = idmAdapterActionInfo.idmGetDeltaIndex(); //DeltaIndex == 0 : Cache / 1 : Data

            if (nDeltaIndex == 0) {
                // For Cache Mem. - the delta does not occupy data memory
                nRequiredMemSize = nDataMarginSize + requiredDataMargin;
                IDMDebug.I("### Need free space for install" +
                        " - data margin: " + nDataMarginSize +
                        ", app margin: " + requiredDataMargin +
                        ", sum:" + nRequiredMemSize);
            } else {
                // Never negative: an object at least as large as the margin reduces this part to
                // zero.
                long nNeedDelta = (objectSize >= nDataMarginSize) ?
                        (0) :                       //data margin already covered by the delta
                        (nDataMarginSize - objectSize);   //we need the remaining margin
                // For Data Mem. the firmware object already occupies part of the margin
                nRequiredMemSize = nNeedDelta + requiredDataMargin;
                IDMDebug.I("### Need free space for install" +
                        " - data margin: " + nNeedDelta +
                        ", app margin: " + requiredDataMargin +
                        ", sum:" + nRequiredMemSize);
            }
        }
        return nRequiredMemSize;
    }

    /**
     * Event 1 and event 4 each run their own download check, and other events run none. The
     * install check runs afterwards when the delta index is 1 or the event is 2. The index is read
     * only after the download check, which may just have switched it to data storage.
     */
    private void checkSufficientMemory(String requestId, int writeEvent) throws IDMFumoExceptionDownloadPathSQLWriteFail,
            IDMFumoExceptionNotFoundDeltaFile, IDMFumoExceptionInsufficientMemoryToDownload, IDMFumoExceptionInsufficientMemoryToInstall {
        IDMDebug.I("downloadState : " + writeEvent);
        IDMFumoInfoAdp idmFumoInfoAdp = new IDMFumoInfoAdp(requestId);
        IDMDebug.I("FirmwareObjectSize : " + idmFumoInfoAdp.idmGetObjectSize());

        if (writeEvent == 1) { // start download
            checkSufficientMemoryToDownload(requestId);
        } else if (writeEvent == 4) { // resume download
            checkSufficientMemoryToDownloadInProgress(requestId);
        }

        IDMAdapterActionInfo idmAdapterActionInfo = new IDMAdapterActionInfo(requestId);
        if (idmAdapterActionInfo.idmGetDeltaIndex() == 1 || writeEvent == 2) {
            checkSufficientMemoryToInstall(requestId, writeEvent);
        }
    }

    /**
     * Prefers cache storage, which needs the object size plus the cache margin (megabytes
     * converted to bytes) to be strictly below the free cache bytes. If it does not fit, cache
     * files outside the exclusion set are deleted and free space is measured again. On fallback to
     * data storage, the index and path are stored before the data check, so they stay set even
     * when that check throws.
     */
    private void checkSufficientMemoryToDownload(String requestId) throws IDMFumoExceptionDownloadPathSQLWriteFail,
            IDMFumoExceptionInsufficientMemoryToDownload {
        IDMDebug.I("");
        IDMAdapterActionInfo idmAdapterActionInfo = new IDMAdapterActionInfo(requestId);
        IDMFumoInfoAdp idmFumoInfoAdp = new IDMFumoInfoAdp(requestId);

        IDMAdapterFileImpl adapterFile = new IDMAdapterFileImpl();
        long nObjectSize = idmFumoInfoAdp.idmGetObjectSize();
        long nMarginSize = idmFumoInfoAdp.idmGetCacheMargin() * 1024L * 1024;
        long nNeedCacheSize = nObjectSize + nMarginSize;

        // memory index 0 : cache, 1 : data
        long nCacheTotal = adapterFile.getTotalBytes(0);
        long nCacheRemain = adapterFile.getAvailableBytes(0);

        IDMDebug.I("Cache - delta size : " + nObjectSize + ", cache margin : " + nMarginSize + ", sum : " + nNeedCacheSize);
        IDMDebug.I("Cache - total size : " + nCacheTotal + ", remain size : " + nCacheRemain);

        // Equality counts as not fitting, matching the strict test below.
        if (nNeedCacheSize >= nCacheRemain) {
            // Delete file in cache
            IDMDebug.I("CacheMemoryPath : " + String.format("%s/%s", adapterFile.idmGetCachMemoryPath(), "fota"));
            adapterFile.deleteAllFilesIn(new File("/cache"), IDMAdapterFileImpl.EXCLUSION_FOR_CACHE_CLEAR);
            nCacheRemain = adapterFile.getAvailableBytes(0);
            IDMDebug.I("Cache - total size : " + nCacheTotal + ", remain size : " + nCacheRemain);
        }
        // Storing index 0 and its path here makes the later resume and install checks treat the
        // delta as held on cache.
        if (nNeedCacheSize < nCacheRemain) { // Download at cache memory
            idmAdapterActionInfo.idmSetDeltaIndex(0);
            idmAdapterActionInfo.idmSetDownloadPath(adapterFile.idmGetDeltaStorageFilePath(0));
            IDMDebug.I("Download at Cache Memory >>> IDMDB_FS_OK...");
        } else { // Download at data memory
            idmAdapterActionInfo.idmSetDeltaIndex(1);
            idmAdapterActionInfo.idmSetDownloadPath(adapterFile.idmGetDeltaStorageFilePath(1));
            long nDataRemain = adapterFile.getAvailableBytes(1);
            long nNeedDataMargin = idmGetRequiredDataMargin(requestId, true);

            IDMDebug.I("Data - remain size : " + nDataRemain + ", margin size : " + nNeedDataMargin + ", delta Size : " + nObjectSize);
            // Uses idmGetRequiredDataMargin in download mode, where equality again fails. Free
            // data bytes are passed to the dialog model before the exception.
            if (nNeedDataMargin >= nDataRemain) {
                IDMDebug.I("Cannot download at Interior memory >>> IDM_FS_ERR_NO_MEM_READY...");
                InsufficientMemoryDialogModel.setAvailableSize(nDataRemain);
                throw new IDMFumoExceptionInsufficientMemoryToDownload("Memory NOT SUFFICIENT to start download");
            } else {
                IDMDebug.I("Download at Interior memory >>> IDMDB_FS_OK...");
            }
        }
    }

    /**
     * Resume check: bytes already written to the stored download path are subtracted from the
     * requirement, because they already occupy the partition. Example: with a 300 MB cache need
     * and 200 MB downloaded, free cache must exceed 100 MB. A missing file is turned into
     * IDMFumoExceptionNotFoundDeltaFile.
     */
    private void checkSufficientMemoryToDownloadInProgress(String requestId) throws IDMFumoExceptionNotFoundDeltaFile,
            IDMFumoExceptionInsufficientMemoryToDownload {
        IDMDebug.I("checkSufficientMemoryToDownloadInProgress");
        IDMAdapterActionInfo idmAdapterActionInfo = new IDMAdapterActionInfo(requestId);
        IDMFumoInfoAdp idmFumoInfoAdp = new IDMFumoInfoAdp(requestId);
        String sDownloadPath = idmAdapterActionInfo.idmGetDownloadPath();
        IDMAdapterFileImpl adapterFile = new IDMAdapterFileImpl();

        long nObjectSize = idmFumoInfoAdp.idmGetObjectSize();
        long nMarginSize = idmFumoInfoAdp.idmGetCacheMargin() * 1024L * 1024;
        long nNeedCacheSize = (nObjectSize + nMarginSize);

        long nDownloadFileSize;
        try {
            nDownloadFileSize = adapterFile.idmGetFileSize(sDownloadPath);
        } catch (IDMExceptionFileNotFound e) {
            IDMDebug.E("Not Found Delta File");
            throw new IDMFumoExceptionNotFoundDeltaFile();
        }
        // Free space is read on the partition given by the stored delta index.
        long nRemainMemorySize = adapterFile.getAvailableBytes(idmAdapterActionInfo.idmGetDeltaIndex());

        // The path text, not the index, decides whether the cache rule or the data rule applies.
        if (sDownloadPath.contains("/cache")) {
            IDMDebug.I(String.format(Locale.US, "Cache - NeedCacheSize : %d, Objectsize : %d and Remain Size : %d bytes", nNeedCacheSize, nDownloadFileSize, nRemainMemorySize));

            if (nNeedCacheSize - nDownloadFileSize < nRemainMemorySize) {
                return;
            }
        } else {
            long nRequireData = idmGetRequiredDataMargin(requestId, true);

            IDMDebug.I(String.format(Locale.US, "Data - Remain size : %d, Margin size : %d and Delta Size : %d bytes and Download Size : %d bytes", nRemainMemorySize, nRequireData, nObjectSize, nDownloadFileSize));

            if (nRequireData - nDownloadFileSize < nRemainMemorySize) {
                IDMDebug.I("Download at Interior memory >>> IDMDB_FS_OK...");
                return;
            }
        }

        // Reached when neither rule passes. The reported size is the current free space plus the
        // already downloaded bytes.
        InsufficientMemoryDialogModel.setAvailableSize(nRemainMemorySize + nDownloadFileSize);
        throw new IDMFumoExceptionInsufficientMemoryToDownload("Memory NOT SUFFICIENT to resume download");
    }

    /**
     * Compares the install requirement against free data bytes. For a resumed download (state 4)
     * stored outside /cache, the partial file size is subtracted first, because that file already
     * sits on data storage. In every other case the full requirement must be strictly below free
     * space. A missing partial file raises IDMFumoExceptionNotFoundDeltaFile before any
     * comparison.
     */
    private void checkSufficientMemoryToInstall(String requestId, int downloadState) throws IDMFumoExceptionNotFoundDeltaFile,
            IDMFumoExceptionInsufficientMemoryToInstall {
        IDMDebug.I("");
        IDMAdapterFileImpl adapterFile = new IDMAdapterFileImpl();

        long nRequireData = idmGetRequiredDataMargin(requestId, false);
        long nRemainMemorySize = adapterFile.getAvailableBytes(1);

        IDMAdapterActionInfo idmAdapterActionInfo = new IDMAdapterActionInfo(requestId);
        String sDownloadPath = idmAdapterActionInfo.idmGetDownloadPath();

        if (downloadState == 4) {
            long nDownloadFileSize;
            try {
                nDownloadFileSize = adapterFile.idmGetFileSize(sDownloadPath);
            } catch (IDMExceptionFileNotFound e) {
                IDMDebug.E("Not Found Delta File");
                throw new IDMFumoExceptionNotFoundDeltaFile();
            }

            if (!sDownloadPath.contains("/cache")) {
                long nNeedAdditionalMemory = nRequireData - nDownloadFileSize;
                if (nNeedAdditionalMemory >= nRemainMemorySize) {
                    IDMDebug.I("### need : " + nNeedAdditionalMemory + " but now has : " + nRemainMemorySize + " (downloaded : " + nDownloadFileSize + ") ... Memory INSUFFICIENT...");
                    InsufficientMemoryDialogModel.setAvailableSize(nRemainMemorySize);
                    throw new IDMFumoExceptionInsufficientMemoryToInstall("Memory NOT SUFFICIENT to install");
                }
                IDMDebug.I("### need : " + nNeedAdditionalMemory + " now has : " + nRemainMemorySize + " (downloaded : " + nDownloadFileSize + ") ... Memory SUFFICIENT...");
                return;
            }
        }

        if (nRequireData >= nRemainMemorySize) {
            IDMDebug.I("### need : " + nRequireData + " but now has : " + nRemainMemorySize + "... Memory INSUFFICIENT...");
            InsufficientMemoryDialogModel.setAvailableSize(nRemainMemorySize);
            throw new IDMFumoExceptionInsufficientMemoryToInstall("Memory NOT SUFFICIENT to install");
        }
        IDMDebug.I("### need : " + nRequireData + ", now has : " + nRemainMemorySize + "... Memory SUFFICIENT...");
    }

    /**
     * The sum from /data/app feeds the app margin in idmGetRequiredDataMargin.
     */
    private static long calculateTotalDexSize() {
        return calculateDexSizeUnder(new File("/data/app"));
    }

    /**
     * Recursively sums the lengths of files ending in .dex or .odex and ignores other files.
     * listFiles returns null for a path that is not a readable directory, so such a path adds 0.
     */
    private static long calculateDexSizeUnder(File file) {
        IDMDebug.H("calculateDexSizeUnder - entry");
        long sum = 0;

        if (file == null)
            return sum;

        IDMDebug.H("calculateDexSizeUnder - path " + file.getPath());
        File[] children = file.listFiles();

        if (children != null) {
            for (File dex : children) {
                if (dex == null) {
                    continue;
                }
                if (dex.isDirectory()) {
                    sum += calculateDexSizeUnder(dex);
                } else if (dex.getName().endsWith(".dex") || dex.getName().endsWith(".odex")) {
                    IDMDebug.H("calculateDexSizeUnder - dex.getPath()= " + dex.getPath());
                    IDMDebug.H("calculateDexSizeUnder - dex.length() = " + dex.length());
                    sum += dex.length();
                }
            }
        }
        return sum;
    }
}
