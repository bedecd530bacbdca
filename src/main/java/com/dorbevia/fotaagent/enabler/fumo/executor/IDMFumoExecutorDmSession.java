/*
 * Runs a DM session in a LibraryStarter task against the server named in the task's action info.
 * openSession reads that server's address and client credentials from the MO database, and after
 * the run keepNonce writes the session's nonce back for the next session. An offered package's
 * download descriptor is fetched from the package URL node and copied into the fumo info, and the
 * correlator is kept for the later report. Every failure is shown as a connect failure and ends
 * the task at 0.
 */
package com.dorbevia.fotaagent.enabler.fumo.executor;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.LibraryStarter;
import com.dorbevia.fotaagent.enabler.database.IDMDatabaseMoNodeManager;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoExecuteHandler;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoInfoAdp;
import com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent.IDMFumoTaskConnectFailed;
import com.dorbevia.fotaagent.enabler.ui.IDMUINotificationManager;
import com.dorbevia.fotaagent.enabler.ui.notification.manager.NotificationType;
import com.dorbevia.fotaagent.enabler.utils.DeviceUtils;
import com.dorbevia.fotaagent.enabler.ui.IDMUIManager;
import com.dorbevia.fotaagent.enabler.ui.interfaces.IDMUIEventInterface;
import com.dorbevia.providers.mo.IDMMoDatabaseManager;
import com.samsung.android.app.syncmldm.eng.core.XDMDownload;
import com.samsung.android.app.syncmldm.eng.core.XDMSession;
import com.wssyncmldm.R;

import java.io.IOException;

/**
 * Status 10: a management session with the task's DM server (the DM client's engine). An offered
 * package's descriptor is read into the fumo info and the task waits for the user's download
 * confirm (200); with nothing offered it ends (0).
 */
public class IDMFumoExecutorDmSession extends IDMFumoExecutor {

    public IDMFumoExecutorDmSession(String taskId) {
        super(taskId);
    }

    @Override
    public void idmFumoStart() {
        // The indicator is set before the worker starts, so it shows while the session runs;
        // idmExecute, network resume and restart all come through here and rerun the whole
        // session.
        IDMUINotificationManager.getInstance().idmSetIndicatorOnlyWatch(NotificationType.IDM_NOTIFICATION_CONNECTING, taskId);
        LibraryStarter.startTask(taskId, this::runSession);
    }

    @Override
    public void idmExecute(String dmResultCode) {
        idmFumoStart();
    }

    private void runSession() {
        IDMFumoExecuteHandler handler = new IDMFumoExecuteHandler(taskId);
        try {
            XDMSession session = openSession(actionInfoAdp.idmGetServerId(), taskId);
            // Any init type other than 2 is flagged as a user request.
            session.setUserRequest(actionInfoAdp.idmGetInitType() != 2);
            session.setFumoState(10);
            // a server's push names the session (its id in hex is the task id)
            session.run(actionInfoAdp.idmGetInitType() == 2 ? 1200 : 1201,
                    actionInfoAdp.idmGetInitType() == 2 ? Integer.parseInt(taskId, 16) : 0);
            // Runs before the offer check, so the nonce is kept whether or not a package is
            // offered.
            keepNonce(actionInfoAdp.idmGetServerId(), session);
            if (!session.isUpdateOffered()) {
                IDMDebug.I("no update");
                IDMUIManager.getInstance().idmSendMessageForToast(IDMUIEventInterface.UIMODE.IDM_MODE_TOAST,
                        context.getString(R.string.STR_FOTA_NO_UPDATE), actionInfoAdp.idmGetUiMode() == 1, Toast.LENGTH_LONG);
                // With nothing offered the toast is shown and the task ends at 0; the toast's flag
                // is true only for UI mode 1.
                handler.verifyAndExecute(0, null);
                return;
            }
            // A separate fetch of the URL in the package node; an IOException here also takes the
            // connect-failure path.
            XDMDownload.Descriptor descriptor = XDMDownload.fetchDescriptor(session.getNode(XDMSession.FUMO_PKG_URL));
            IDMFumoInfoAdp fumoInfoAdp = new IDMFumoInfoAdp(taskId);
            fumoInfoAdp.idmSetObjectUrl(descriptor.objectUri);
            fumoInfoAdp.idmSetObjectSize(descriptor.size);
            fumoInfoAdp.idmSetDescription(descriptor.description);
            fumoInfoAdp.idmSetUpdateFWVer(descriptor.version);
            fumoInfoAdp.idmSetInstallNotifyURI(descriptor.installNotifyUri);
            // Stored so IDMFumoExecutorReport.report can send the correlator back with the result.
            actionInfoAdp.idmSetCorrelator(session.getCorrelator());
            handler.verifyAndExecute(200, null);
        } catch (IOException | RuntimeException e) {
            IDMDebug.E("session failed : " + e);
            new IDMFumoTaskConnectFailed(taskId).execute();
            handler.verifyAndExecute(0, null);
        }
    }

    /**
     * Throws IOException before building anything when the MO database is missing or has no
     * address for the server. The auth type picks the scheme, matched without case: "BASIC" and
     * "HMAC" map to their constants and anything else, null included, gives digest. The report
     * path reuses this method.
     */
    static XDMSession openSession(String serverId, String taskId) throws IOException {
        IDMMoDatabaseManager mo = IDMDatabaseMoNodeManager.getInstance().idmGetMoDatabaseManager();
        String url = mo == null ? null : mo.idmMoGetAccServerUriInfo(serverId);
        if (TextUtils.isEmpty(url)) {
            throw new IOException("no server address for " + serverId);
        }
        String authType = mo.idmMoGetAccAuthInfo(IDMMoDatabaseManager.IDM_MO_AUTH_CLIENT, "/AAuthType", serverId);
        XDMSession session = new XDMSession(url, serverId,
                mo.idmMoGetAccAuthInfo(IDMMoDatabaseManager.IDM_MO_AUTH_CLIENT, "/AAuthName", serverId),
                mo.idmMoGetAccAuthInfo(IDMMoDatabaseManager.IDM_MO_AUTH_CLIENT, "/AAuthSecret", serverId),
                "BASIC".equalsIgnoreCase(authType) ? XDMSession.AUTH_BASIC
                        : "HMAC".equalsIgnoreCase(authType) ? XDMSession.AUTH_HMAC : XDMSession.AUTH_DIGEST,
                mo.idmMoGetAccAuthInfo(IDMMoDatabaseManager.IDM_MO_AUTH_CLIENT, "/AAuthData", serverId));
        session.setDevice(readDeviceId(), Build.MANUFACTURER, DeviceUtils.readModelName(), DeviceUtils.readFirmwareVersion());
        IDMDebug.I("session " + taskId + " with " + serverId);
        return session;
    }

    /**
     * Writes the nonce to the same client auth data node that openSession reads; with no nonce or
     * no MO database nothing changes.
     */
    static void keepNonce(String serverId, XDMSession session) {
        IDMMoDatabaseManager mo = IDMDatabaseMoNodeManager.getInstance().idmGetMoDatabaseManager();
        if (mo != null && session.getNonce() != null) {
            mo.idmMoSetAccAuthInfo(IDMMoDatabaseManager.IDM_MO_AUTH_CLIENT, "/AAuthData", serverId, session.getNonce());
        }
    }

    /**
     * Prefers the Bluetooth address without colons, so "AA:BB:CC:DD:EE:FF" becomes
     * "MAC:AABBCCDDEEFF"; with no address it falls back to the Android ID with an "ID:" prefix.
     */
    private static String readDeviceId() {
        String address = DeviceUtils.getBTAddressForDeviceId();
        if (!TextUtils.isEmpty(address)) {
            return "MAC:" + address.replace(":", "");
        }
        return "ID:" + Settings.Secure.getString(com.dorbevia.fotaagent.IDMApplication.idmGetContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    @Override
    public void idmCallbackExecute(String dmResultCode) {
        IDMDebug.I("");
    }

    @Override
    public void idmNetworkResumeOperation() {
        idmFumoStart();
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
        actionInfoAdp.idmSetFumoStatus(10);
    }
}
