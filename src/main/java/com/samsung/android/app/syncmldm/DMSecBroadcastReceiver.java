/*
 * Routes broadcast intents for push, pull, polling, registration, provisioning-setting, admin,
 * update-execution and scheduled-update actions to the DM engine, service or UI. For the four fota
 * actions a shared startup step runs first: it may prepare push confirmation, initializes XDB if
 * needed and starts XDMService. Then a second dispatch on the action does the action-specific
 * work. When DmSessionState.engineInitialized is false, work is deferred: dispatchEvent records a
 * pending event number, the OMACP intent is kept in pendingIntent for a later
 * processDmSetIntent(null), and the NFC mode is kept in static fields. Static fields carry this
 * state across broadcasts, since receiver instances need not persist.
 */
package com.samsung.android.app.syncmldm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.db.file.XDBProfileInfo;
import com.samsung.android.app.syncmldm.db.file.XDBUrlInfo;
import com.samsung.android.app.syncmldm.db.sql.DmSqlStatus;
import com.samsung.android.app.syncmldm.eng.core.CoreCommand;
import com.samsung.android.app.syncmldm.eng.core.EngineCommand;
import com.samsung.android.app.syncmldm.eng.core.PushDecoder;
import com.samsung.android.app.syncmldm.eng.core.XDMSession;
import com.samsung.android.app.syncmldm.interfaces.XDMInterface;
import com.samsung.android.app.syncmldm.noti.XNOTIAdapter;
import com.samsung.android.app.syncmldm.ui.AutoInstallUi;
import com.samsung.android.app.syncmldm.ui.XUIInstallConfirmActivity;
import com.samsung.android.app.syncmldm.ui.XUIMainActivity;
import com.wssyncmldm.R;

import unnamed.ClientRunState;
import unnamed.DeviceFeatures;
import unnamed.DmSessionState;
import unnamed.DownloadProgressStore;
import unnamed.NetworkState;
import unnamed.PushConfirmHelper;
import unnamed.UrlParser;

/**
 * Used to handle received intent or parse received push data
 */
public class DMSecBroadcastReceiver extends BroadcastReceiver implements XDMInterface {
    /**
     * Holds the OMACP_DM_SET intent that arrived before the engine was initialized.
     * processDmSetIntent falls back to it when called with null. It is set only in
     * handleDmSetIntent and never cleared in this class.
     */
    private static Intent pendingIntent;
    /**
     * True while an NFC mode received before engine init waits in nfcModeValue. handleNfcMode
     * clears it once the mode has been written to XDB.
     */
    private static boolean nfcModeSaved = false;
    private static int nfcModeValue = 0;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A null context or intent, or an empty action, ends the broadcast with only a log,
        // because every branch below needs all three.
        if (context == null) {
            AppLog.Logger.error("context is null");

            return;
        }

        if (intent == null) {
            AppLog.Logger.error("intent is null");

            return;
        }

        final String action = intent.getAction();

        if (TextUtils.isEmpty(action)) {
            AppLog.Logger.error("intent.getAction() is null!!");

            return;
        }

        AppLog.Logger.info("Receive broadcast meassage:" + action);

        // Only these four actions run the startup block. The OMACP, admin, update and
        // scheduled-update actions go straight to the dispatch below.
        if ("sec.fota.push.intent.RECEIVE".equals(action)
                || "sec.fota.pull.intent.RECEIVE".equals(action)
                || "sec.fota.polling.intent.RECEIVE".equals(action)
                || "sec.fota.terms.intent.REGISTRATION".equals(action)) {
            int nConType = DmSqlStatus.getStatus();

            // Push confirmation is prepared only when the run state is 0 and the stored status is
            // none of 60, 65, 80 or 100. For example, status 65 skips it.
            if (ClientRunState.getRunState() == 0) {
                if ((nConType != 60) &&
                        (nConType != 65) &&
                        (nConType != 80) &&
                        (nConType != 100)) {
                    PushConfirmHelper.prepare(context);
                }
            }

            // Both branches request the service start the same way. When the init state is 0,
            // XDB.initialize runs first so the database is set up before the service is asked to
            // start.
            if (XDB.getInitState() != 0) {
                if (!XDMService.serviceRunning) {
                    AppLog.Logger.info("DM service start!");

                    // An explicit component in this app's package targets XDMService. The start is
                    // only requested while XDMService.serviceRunning is false.
                    ComponentName service = new ComponentName(context.getPackageName(), XDMService.class.getName());

                    context.startService(new Intent().setComponent(service));
                }
            } else {
                XDB.initialize();

                if (!XDMService.serviceRunning) {
                    AppLog.Logger.info("DM service start!");

                    ComponentName service = new ComponentName(context.getPackageName(), XDMService.class.getName());

                    context.startService(new Intent().setComponent(service));
                }
            }
        }

        // Second dispatch on the same action; for fota actions the startup block above has already
        // run. Actions that match nothing here are only logged in the final else.
        if ("android.intent.action.OMACP_DM_SET".equals(action)) {
            AppLog.Logger.info("android.intent.action.OMACP_DM_SET");

            handleDmSetIntent(context, intent);
        } else if ("sec.fota.push.intent.RECEIVE".equals(action)) {
            AppLog.Logger.info("sec.fota.push.intent.RECEIVE");

            // Push and polling always reset the NFC mode to 0, whereas pull and registration take
            // the NFC_MODE extra, which defaults to 0.
            handleNfcMode(0);
            handlePushData(context, intent);
        } else if ("sec.fota.terms.intent.REGISTRATION".equals(action)) {
            AppLog.Logger.info("sec.fota.terms.intent.REGISTRATION" + " : " + intent.getIntExtra("mode", 1));

            // A missing mode extra counts as 1. Mode 0 gives event 4 or auto-install UI mode 2,
            // mode 1 gives event 7 or UI mode 3, and mode 2 gives event 8 or UI mode 4. Any other
            // value does nothing beyond the NFC handling.
            int nMode = intent.getIntExtra("mode", 1);
            int nNFCMode = intent.getIntExtra("NFC_MODE", 0);

            handleNfcMode(nNFCMode);

            boolean bEngineInit = DmSessionState.engineInitialized;

            if (nMode == 0) {
                if (!bEngineInit) {
                    dispatchEvent(context, 4);
                } else {
                    showAutoInstall(2);
                }
            } else if (nMode == 1) {
                if (!bEngineInit) {
                    dispatchEvent(context, 7);
                } else {
                    AutoInstallUi.show(3, false);
                }
            } else if (nMode == 2) {
                if (!bEngineInit) {
                    dispatchEvent(context, 8);
                } else {
                    AutoInstallUi.show(4, false);
                }
            }
        } else if ("sec.fota.pull.intent.RECEIVE".equals(action)) {
            AppLog.Logger.info("sec.fota.pull.intent.RECEIVE");

            int nNFCMode = intent.getIntExtra("NFC_MODE", 0);

            handleNfcMode(nNFCMode);

            if (!DmSessionState.engineInitialized) {
                // Before init, a pull while roaming with no connected network sends engine command
                // 401 instead of queuing event 5. Once the engine is ready, the pull shows
                // auto-install UI mode 1 with the true flag.
                if (NetworkState.isRoaming() && !XDMService.isNetworkConnected()) {
                    AppLog.Logger.error("Roaming, UnableNetwork, return");

                    EngineCommand.send(null, 401);
                } else {
                    dispatchEvent(context, 5);
                }
            } else {
                AutoInstallUi.show(1, true);
            }
        } else if ("sec.fota.polling.intent.RECEIVE".equals(action)) {
            AppLog.Logger.info("sec.fota.polling.intent.RECEIVE");

            handleNfcMode(0);

            // Polling takes the same path as registration mode 0: event 4 before init, UI mode 2
            // after.
            if (!DmSessionState.engineInitialized) {
                dispatchEvent(context, 4);
            } else {
                showAutoInstall(2);
            }
        } else if ("android.intent.action.ADMIN_SETTING".equals(action))  { // Android Admin Setting
            AppLog.Logger.info("android.intent.action.ADMIN_SETTING");

            // Unlike the fota actions, this path does not initialize XDB before starting the
            // service.
            if (!XDMService.serviceRunning) {
                AppLog.Logger.info("DM service start!");

                ComponentName service = new ComponentName(context.getPackageName(), XDMService.class.getName());
                context.startService(new Intent().setComponent(service));
            }

            // The main activity is opened with the action string "0". FLAG_ACTIVITY_NEW_TASK is
            // required because startActivity is called from a receiver context rather than an
            // Activity.
            Intent adminIntent = new Intent(String.valueOf(0), null, context, XUIMainActivity.class);
            adminIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(adminIntent);
        } else if ("com.xdm.intent.EXECUTE_UPDATE".equals(action)) {
            AppLog.Logger.info("com.xdm.intent.EXECUTE_UPDATE");

            // The update proceeds only for FUMO status 50 or 220. It closes the install-confirm
            // activity and then resets the download progress store. Any other status is only
            // logged.
            if ((XDB.getFumoStatus() == 50)
                    || (XDB.getFumoStatus() == 220)) {
                XUIInstallConfirmActivity.closeActivity();

                DownloadProgressStore.reset();
            } else {
                AppLog.Logger.info("FUMOStatus not READY_TO_UPDATE");
            }
        } else if ("sec.fota.action.SCHEDULED_UPDATE".equals(action)) {
            // Sends command 231 unconditionally, without checking engine init or FUMO status.
            AppLog.Logger.info("sec.fota.action.SCHEDULED_UPDATE");

            // Execute update
            EngineCommand.send(null, 231);
        } else {
            AppLog.Logger.info(action);
        }
    }

    /**
     * Push data is accepted only while no pending event is recorded; otherwise the broadcast is
     * dropped without a log. The "pdus" bytes are decoded with PushDecoder, and a null result is
     * ignored. Decoded data is queued in XNOTIAdapter as type 2 before the engine check, so it is
     * already queued whether event 6 is dispatched or processNextNoti runs. If a notification is
     * already being processed, nothing more is started here.
     */
    private void handlePushData(Context context, Intent intent) {
        AppLog.Logger.info("");

        if (DmSessionState.getPendingEvent() == 0) {
            byte[] pushData = intent.getByteArrayExtra("pdus");

            if (pushData == null) {
                AppLog.Logger.error("PushData is null.");

                return;
            }

            byte[] parsedData = PushDecoder.decode(pushData);

            if (parsedData != null) {
                XNOTIAdapter.addPushData(2, parsedData);

                if (!DmSessionState.engineInitialized) {
                    dispatchEvent(context, 6);
                } else {
                    if (XNOTIAdapter.isNotiProcessing()) {
                        AppLog.Logger.info("Noti Processing...");

                    } else {
                        XNOTIAdapter.processNextNoti();
                    }
                }
            }
        }
    }

    /**
     * Before init, event 3 reaches dispatchEvent's default case, which just records it as pending,
     * and the intent is stored for replay. After init, the intent is processed immediately.
     */
    private void handleDmSetIntent(Context context, Intent intent) {
        if (!DmSessionState.engineInitialized) {
            dispatchEvent(context, 3);

            pendingIntent = intent;
        } else {
            processDmSetIntent(intent);
        }
    }

    /**
     * Handles the DM profile information received by intent and stores it as a profile.
     */
    public static void processDmSetIntent(Intent intent) {
        AppLog.Logger.info("Receive Intent name: android.intent.action.OMACP_DM_SET");

        // A null argument means replaying the intent stored by handleDmSetIntent.
        if (intent == null) {
            intent = pendingIntent;
        }

        XDBProfileInfo dmprofile = new XDBProfileInfo();

        AppLog.Logger.info("My W7 PDU");

        // Missing extras abort before any profile field is written to XDB.
        Bundle bundle = intent.getExtras();

        if (bundle == null) {
            AppLog.Logger.error("extras is null");

            return;
        }

        dmprofile.ProfileName = bundle.getString("ProfileName");

        if (!TextUtils.isEmpty(dmprofile.ProfileName)) {
            AppLog.Logger.sensitive("ProfileName :" + dmprofile.ProfileName);
        }

        dmprofile.ServerUrl = bundle.getString("ServerUrl");

        // UrlParser splits the server URL into URL, address, port and protocol. The same values
        // are copied into the _Org fields, so both sets start equal. An empty ServerUrl leaves all
        // these fields at their XDBProfileInfo defaults.
        if (!TextUtils.isEmpty(dmprofile.ServerUrl)) {
            XDBUrlInfo serverUrlInfo = UrlParser.parse(dmprofile.ServerUrl);

            String mURL = serverUrlInfo.pURL;
            String mIP = serverUrlInfo.pAddress;
            int mPort = serverUrlInfo.nPort;
            String mProtocol = serverUrlInfo.pProtocol;

            dmprofile.ServerUrl = mURL;
            dmprofile.ServerIP = mIP;
            dmprofile.ServerPort = mPort;
            dmprofile.Protocol = mProtocol;

            dmprofile.Protocol_Org = dmprofile.Protocol;
            dmprofile.ServerPort_Org = dmprofile.ServerPort;
            dmprofile.ServerUrl_Org = dmprofile.ServerUrl;
            dmprofile.ServerIP_Org = dmprofile.ServerIP;
        }

        dmprofile.ServerID = bundle.getString("ServerId");
        dmprofile.ServerPwd = bundle.getString("ServerPwd");
        dmprofile.ServerNonce = bundle.getString("ServerNonce");

        if (!TextUtils.isEmpty(dmprofile.ServerNonce)) {
            AppLog.Logger.sensitive("ServerNonce :" + dmprofile.ServerNonce);
        }

        dmprofile.UserName = bundle.getString("UserId");
        dmprofile.Password = bundle.getString("UserPwd");
        dmprofile.ClientNonce = bundle.getString("ClientNonce");

        if (!TextUtils.isEmpty(dmprofile.ClientNonce)) {
            AppLog.Logger.sensitive("ClientNonce :" + dmprofile.ClientNonce);
        }

        // Both auth strings are mapped by parseAuthType. A result of -1 leaves the corresponding
        // field at its default and only logs.
        String auth = bundle.getString("ServerAuthType");

        if (!TextUtils.isEmpty(auth)) {
            AppLog.Logger.sensitive("nServerAuthType: " + auth);

            int authType = parseAuthType(auth);

            if (authType != -1) {
                dmprofile.nServerAuthType = authType;

                AppLog.Logger.sensitive("ServerAuthType :" + dmprofile.nServerAuthType);
            } else {
                AppLog.Logger.info("ServerAuthType didn't receve from Server");
            }
        }

        auth = bundle.getString("ClientAuthType");

        if (!TextUtils.isEmpty(auth)) {
            AppLog.Logger.sensitive("ClientAuthType: " + auth);

            int authType = parseAuthType(auth);

            if (authType != -1) {
                dmprofile.AuthType = authType;

                AppLog.Logger.sensitive("ClientAuthType :" + dmprofile.AuthType);
            } else {
                AppLog.Logger.info("ClientAuthType didn't receve from Server");
            }
        }

        // The profile is stored only when ServerId is present. getProfileIndex picks the slot, the
        // name is set on that slot, then the profile info is saved, and finally that slot becomes
        // active.
        if (!TextUtils.isEmpty(dmprofile.ServerID)) {
            int bootStatus = XDB.getProfileIndex(dmprofile.ServerID);

            if (!TextUtils.isEmpty(dmprofile.ProfileName)) {
                XDB.setProfileName(bootStatus, dmprofile.ProfileName);
            }

            XDB.setProfileInfo(dmprofile);

            XDB.setActiveProfile(bootStatus);

            // A session starts only when the run state is 0 or less and the FUMO status is 0. A
            // background thread waits 5000 ms, then executes core command 11. An interruption is
            // logged and the command still runs.
            if ((ClientRunState.getRunState() <= 0) && (XDB.getFumoStatus() == 0)) {
                // the wait before the session is kept off the receiver's (main) thread
                new Thread(() -> {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        AppLog.Logger.exception(e);
                    }

                    CoreCommand.execute(11, null, null);
                }).start();
            } else {
                AppLog.Logger.error("DM is running. don't install cp bootstrap!");
            }
        } else {
            AppLog.Logger.info("Not Exist ServerID");
        }
    }

    private static void showAutoInstall(int mode) {
        AutoInstallUi.show(mode, false);
    }

    /**
     * The checks are ordered. Any string containing BASIC yields AUTH_BASIC, so "DIGEST,BASIC"
     * gives BASIC. "DIGEST,MD5" yields AUTH_DIGEST, while "DIGEST,HMAC" skips the digest branch
     * because it contains HMAC and yields AUTH_HMAC. Matching is case-sensitive, so "basic" or
     * "NONE" returns -1.
     */
    private static int parseAuthType(String type) {
        int nReturnType = -1;

        AppLog.Logger.sensitive("type is [" + type + "]");

        if (type.contains("BASIC")
                || type.equals("DIGEST,BASIC")) {
            nReturnType = XDMSession.AUTH_BASIC;
        } else if ((type.contains("DIGEST") && !type.contains("HMAC"))
                || type.equals("DIGEST,MD5")) {
            nReturnType = XDMSession.AUTH_DIGEST;
        } else if (type.contains("HMAC")
                || type.equals("DIGEST,HMAC")) {
            nReturnType = XDMSession.AUTH_HMAC;

        }

        return nReturnType;
    }

    /**
     * Records the event as pending in DmSessionState. Event 5 can instead stop early on network
     * checks or start engine initialization. Every other event overwrites any pending event.
     */
    private void dispatchEvent(final Context context, final int event) {
        AppLog.Logger.error("DM Not Init");
        switch (event) {
            case 4:
                if (DeviceFeatures.isProvisioning()) {
                    DmSessionState.setPendingEvent(event);
                    break;
                }
                DmSessionState.setPendingEvent(event);
                break;

            case 5:
                // With neither network nor mobile data, provisioning sends command 235 and
                // otherwise a network-failure toast is shown; either way nothing is recorded as
                // pending. With mobile data but no network, provisioning sends 235 and stops, and
                // otherwise processing falls through to initialization.
                if (!XDMService.isNetworkConnected()) {
                    if (!XDMService.isMobileDataConnected()) {
                        if (DeviceFeatures.isProvisioning()) {
                            EngineCommand.send(null, 235);
                        } else {
                            // The toast is built on a themed wrapper around the receiver context
                            // using the app's theme.
                            Toast toast = Toast.makeText(new ContextThemeWrapper(context, R.style.Wssyncmldm_Theme),
                                    context.getString(R.string.STR_NETWORK_FAIL), Toast.LENGTH_SHORT);

                            toast.setText(context.getString(R.string.STR_NETWORK_FAIL));
                            toast.show();
                        }
                        break;
                    } else {
                        if (DeviceFeatures.isProvisioning()) {
                            EngineCommand.send(null, 235);
                            break;
                        }
                    }
                }

                // Initialization starts only when readyToInit is set, the engine is not
                // initialized and batteryCheckEnabled is false. Setting the flag before command 12
                // makes a second pull arriving meanwhile take the else branch. Event 5 is then
                // recorded only if the status is 0 and nothing is pending.
                if (DmSessionState.readyToInit && !DmSessionState.engineInitialized
                        && !DmSessionState.batteryCheckEnabled) {

                    DmSessionState.batteryCheckEnabled = true;

                    AppLog.Logger.info("----------- FOTACLIENT_PULL XEVENT_DM_INIT ");

                    CoreCommand.execute(12, null, null);

                    int nConType = DmSqlStatus.getStatus();

                    if (nConType == 0 && DmSessionState.getPendingEvent() == 0) {
                        DmSessionState.setPendingEvent(event);
                    }
                } else {
                    AppLog.Logger.info("----------- Is initializing.");

                    // Event 5 is recorded only when no event is pending, so an earlier pending
                    // event is kept, unlike the default case.
                    if (DmSessionState.getPendingEvent() == 0) {
                        DmSessionState.setPendingEvent(event);
                    }
                }
                break;
            default:
                DmSessionState.setPendingEvent(event);
                break;
        }
    }

    /**
     * Before init, the flag and the value are saved. After init, and only with FUMO status 0, mode
     * 1 writes "NFC" and any other mode writes "" as the force-update mode, and then the flag is
     * cleared. With a nonzero FUMO status nothing changes and the saved flag keeps its value.
     */
    public static void handleNfcMode(int nMode) {
        AppLog.Logger.info("nMode : " + nMode);

        if (!DmSessionState.engineInitialized) {
            setSavedNfcMode(true);
            setSavedNfcValue(nMode);
        } else {
            if ((XDB.getFumoStatus() == 0)) {
                if (nMode == 1) {
                    XDB.setForceUpdateMode("NFC");
                } else {
                    XDB.setForceUpdateMode("");
                }

                setSavedNfcMode(false);
            }
        }
    }

    /**
     * These accessors read and write the deferred NFC state used by handleNfcMode, and every read
     * or write is logged.
     */
    public static void setSavedNfcMode(boolean val) {
        nfcModeSaved = val;
        AppLog.Logger.info("m_IsSavedNfcMode : " + nfcModeSaved);
    }

    public static boolean isSavedNfcMode() {
        AppLog.Logger.info("m_IsSavedNfcMode : " + nfcModeSaved);

        return nfcModeSaved;
    }

    public static void setSavedNfcValue(int nValue) {
        nfcModeValue = nValue;
        AppLog.Logger.info("m_nSavedNfcMode : " + nfcModeValue);
    }

    public static int getSavedNfcValue() {
        AppLog.Logger.info("m_nSavedNfcMode : " + nfcModeValue);

        return nfcModeValue;
    }
}
