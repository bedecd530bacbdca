/*
 * Runs once a download or copy has finished: it closes the copy screen, checks the delta on disk
 * and tells the server's install-notify address the outcome, if one was stored. A delta that
 * passes moves the task to 50; one that fails is deleted and the task moves to 241 for a report.
 * The expected size and hash are the ones stored in the fumo info.
 */
package com.dorbevia.fotaagent.enabler.fumo.executor;

import android.text.TextUtils;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterFileImpl;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoExecuteHandler;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoInfoAdp;
import com.dorbevia.fotaagent.enabler.ui.IDMUIManager;
import com.dorbevia.fotaagent.enabler.ui.interfaces.IDMUIEventInterface;
import com.samsung.android.app.syncmldm.eng.core.XDMDownload;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Status 40 (downloaded) or 35 (copied from the companion): the delta is checked against the
 * descriptor's size and hash, then it waits for the install (50); a bad one ends the task.
 */
public class IDMFumoExecutorDownloadComplete extends IDMFumoExecutor {
    /**
     * The status this instance was built for, 35 or 40; updateActionInfo stores it as given, so
     * both entry statuses are kept.
     */
    private final int fumoStatus;

    public IDMFumoExecutorDownloadComplete(String taskId, int fumoStatus) {
        super(taskId);
        this.fumoStatus = fumoStatus;
    }

    @Override
    public void idmFumoStart() {
        // the copy is over: its screen closes
        IDMUIManager.getInstance().finish(IDMUIEventInterface.UIACTIVITY.IDM_ACTIVITY_COPY_PROGRESS);
        IDMFumoExecuteHandler handler = new IDMFumoExecuteHandler(taskId);
        boolean valid = isDeltaValid();
        // The server is told before the task moves; a failed notify only logs a warning and never
        // stops the flow.
        notifyInstall(valid ? "900 Success" : "905 Attribute mismatch");
        if (valid) {
            handler.verifyAndExecute(50, null);
        } else {
            // The file is removed before the move to 241, so it is already gone when the report
            // step runs.
            new IDMAdapterFileImpl().deleteFile(actionInfoAdp.idmGetDownloadPath());
            handler.verifyAndExecute(241, 5);
        }
    }

    private void notifyInstall(String status) {
        String notifyUri = new IDMFumoInfoAdp(taskId).idmGetInstallNotifyURI();
        if (TextUtils.isEmpty(notifyUri)) {
            return;
        }
        try {
            XDMDownload.notifyInstall(notifyUri, status);
        } catch (IOException e) {
            IDMDebug.W("install notify failed : " + e);
        }
    }

    @Override
    public void idmExecute(String dmResultCode) {
        idmFumoStart();
    }

    /**
     * Three checks in order: the file must be found (a RuntimeException from the size lookup
     * counts as missing), its size must equal the object size unless that size is 0 or less, and
     * its MD5 must match the stored hash unless none is stored. Example: an object size of 1000
     * and a 999-byte file fail at the size check, before any hashing.
     */
    private boolean isDeltaValid() {
        IDMFumoInfoAdp fumoInfoAdp = new IDMFumoInfoAdp(taskId);
        String path = actionInfoAdp.idmGetDownloadPath();
        long size;
        try {
            size = new IDMAdapterFileImpl().idmGetFileSize(path);
        } catch (RuntimeException e) {
            IDMDebug.E("no delta at " + path);
            return false;
        }
        if (fumoInfoAdp.idmGetObjectSize() > 0 && size != fumoInfoAdp.idmGetObjectSize()) {
            IDMDebug.E("delta size " + size + " is not " + fumoInfoAdp.idmGetObjectSize());
            return false;
        }
        String hash = fumoInfoAdp.idmGetFirmwareHashData();
        // A failed MD5 gives "", which never equals a non-empty hash, so an unreadable file fails
        // here.
        if (!TextUtils.isEmpty(hash) && !hash.equalsIgnoreCase(md5Of(path))) {
            IDMDebug.E("delta hash mismatch");
            return false;
        }
        return true;
    }

    /**
     * Reads in 8 KB blocks and returns the digest as lowercase hex, two digits per byte, 32
     * characters in all; the comparison above ignores case.
     */
    private static String md5Of(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            IDMDebug.printStackTrace(e);
            return "";
        }
    }

    @Override
    public void idmCallbackExecute(String dmResultCode) {
        IDMDebug.I("");
    }

    @Override
    public void idmNetworkResumeOperation() {
        IDMDebug.I("");
    }

    @Override
    public void idmRebootResumeOperation() {
        idmFumoStart();
    }

    @Override
    String getDefaultResultCode() {
        return null;
    }

    @Override
    void updateActionInfo(String dmResultCode) {
        actionInfoAdp.idmSetFumoStatus(fumoStatus);
    }
}
