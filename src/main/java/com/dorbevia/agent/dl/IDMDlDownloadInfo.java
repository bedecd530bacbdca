/*
 * Immutable pair of byte counts. It is Serializable so that it can travel inside a UI message.
 */
package com.dorbevia.agent.dl;

import java.io.Serializable;

/**
 * Where a download stands, as a UI message carries it: bytes so far of the whole.
 */
public class IDMDlDownloadInfo implements Serializable {
    private final long downloadedSize;
    private final long totalSize;

    public IDMDlDownloadInfo(long downloadedSize, long totalSize) {
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
    }

    public long idmGetDownloadedSize() { return downloadedSize; }

    public long idmGetTotalSize() { return totalSize; }
}
