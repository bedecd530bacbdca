/*
 * Does all engine work on CoreCommand's single worker thread. dispatch routes each queued command,
 * and every screen the engine raises is posted to the main thread through ui. The FUMO state in
 * XDB links the steps across commands and reboots: session sets 10 when a package is offered,
 * download moves it through 30 to 50, install sets 60 before the reboot, and start turns 60 into
 * 100 or 80 and reports it. Each entry point calls loadDb first, because any command may be the
 * first to run. Between these steps, the delta file in the cache's fota folder is the only copy of
 * the package.
 */
package com.samsung.android.app.syncmldm.eng.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fota.JNIFOTA;
import com.samsung.android.app.fotaclient.FotaApplication;
import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.DMSecBroadcastReceiver;
import com.samsung.android.app.syncmldm.XDMBroadcastReceiver;
import com.samsung.android.app.syncmldm.XDMService;
import com.samsung.android.app.syncmldm.db.file.JniFotaBridge;
import com.samsung.android.app.syncmldm.db.file.ResultStatus;
import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.db.file.XDBFumoInfo;
import com.samsung.android.app.syncmldm.db.file.XDBProfileInfo;
import com.samsung.android.app.syncmldm.noti.XNOTIAdapter;
import com.samsung.android.app.syncmldm.ui.ActivityMessenger;
import com.samsung.android.app.syncmldm.ui.AutoInstallUi;
import com.samsung.android.app.syncmldm.ui.XUIDialogActivity;
import com.samsung.android.app.syncmldm.ui.XUIDownloadProgressActivity;
import com.samsung.android.app.syncmldm.ui.XUISImpleMessageActivity;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import unnamed.BootHelper;
import unnamed.DeviceFeatures;
import unnamed.DmSessionState;
import unnamed.DownloadProgressStore;
import unnamed.NetworkState;

/**
 * Runs the queued commands on the agent thread: the DM session with the active profile's server,
 * the package download, the install and the report of its result. The FUMO state in XDB follows
 * OMA's numbering (10 idle, 20 download failed, 30 downloading, 50 ready to update, 60 updating,
 * 80 update failed, 100 update successful) and the client's 200 (download postponed) and 242
 * (download paused by the user).
 *
 * Core ids: 0 service started (result report, then as 12), 11 session (param: pkg#0
 * notification bytes, or the session mode), 12 engine init, 112 download (resumed), 275/278
 * download postponed; 129, the user's answer to a server prompt, goes to the session waiting for
 * it. UI event ids (EngineCommand): 220 install confirm, 224 install, 231 scheduled update,
 * 200/232/234 screens; the others are shown as a dialog or message of that id.
 */
public class XDMAgent {

    static final String DELTA_NAME = "delta.bin";
    /** FUMO result codes of the Generic Alert */
    static final String RESULT_SUCCESS = "200";
    /**
     * Sent when the state is 65, 80 or 241; states 100 and 240 send RESULT_SUCCESS instead.
     */
    static final String RESULT_UPDATE_FAILED = "410";

    /**
     * Runs on the worker thread in queue order. An id not listed here is logged and dropped.
     */
    static void dispatch(int id, Object param1, Object param2) {
        switch (id) {
            case EngineCommand.UI_EVENT:
                // The event id arrives in param1, where EngineCommand.sendMessage put it.
                uiEvent((Integer) param1);
                break;
            case 0:
                start();
                break;
            case 11:
                session(param1);
                break;
            case 12:
                init();
                break;
            case 112:
                download();
                break;
            case 275:
            case 278:
                postponeDownload();
                break;
            default:
                AppLog.Logger.info("core id not handled : " + id);
                break;
        }
    }

    static void uiEvent(int id) {
        switch (id) {
            // For example, state 50 shows the install confirm 223, while state 30 shows message
            // 172.
            case 220:
                // the update may go: the install confirm asks (and counts down where it must)
                ui(isReadyToUpdate() ? 223 : 172);
                break;
            case 224:
                // install now: a package ready in XDB goes to the recovery first; a local delta
                // already handed to it only needs the reboot; with neither the user is told
                if (isReadyToUpdate()) {
                    // install checks the state again itself, so neither this branch nor the 231
                    // branch can reach the recovery without a ready package.
                    install();
                } else if (new File("/" + BootHelper.cacheDir + "/recovery/command").isFile()) {
                    // Shown directly through show, which passes 224 to XDMService.handleEvent.
                    ui(id);
                } else {
                    ui(172);
                }
                break;
            // A scheduled update installs a package that is ready. Otherwise it runs a check
            // session with no notification, which counts as user-started only when
            // XDMService.userInitiated is set.
            case 231:
                if (isReadyToUpdate()) {
                    install();
                } else {
                    session(null);
                }
                break;
            case 200:
                // Screens open on the main thread; the worker only posts the request and carries
                // on.
                mainHandler().post(XDMService::showDownloadConfirmUi);
                break;
            case 232:
                mainHandler().post(XDMService::showAutoInstallUi);
                break;
            // Unlike ui(234), which shows the memory-full screen, this event opens the confirm
            // dialog with id 234.
            case 234:
                // the download waits for Wi-Fi: the dialog asks
                mainHandler().post(() -> XDMService.showDownloadConfirmDialog(id));
                break;
            default:
                // Any other event id goes through show; for example, 137 opens a dialog and 100
                // shows a simple message.
                ui(id);
                break;
        }
    }

    private static Handler mainHandler() {
        // Each call makes a new Handler on the main looper. Posts still run on the main thread in
        // the order they were made.
        return new Handler(Looper.getMainLooper());
    }

    /** Dialog ids of XUIDialogActivity the engine raises. */
    private static final int[] DIALOG_IDS = {130, 135, 136, 137, 145, 147, 148, 149, 209, 221, 222, 235, 243, 244};

    /** Shows what the id stands for, on the main thread. */
    static void ui(final int id) {
        // Returns at once and the screen opens later on the main thread, so the worker never waits
        // for the user here.
        mainHandler().post(() -> show(id));
    }

    private static void show(int id) {
        AppLog.Logger.debug("ui " + id);
        // The explicit cases take priority over DIALOG_IDS, and an id that matches neither goes to
        // showMessageByType.
        switch (id) {
            case 100:
            case 172:
                XDMService.showSimpleMessageUi(id, false);
                return;
            case 201:
                // Any simple message still showing, such as the check's 100, is removed before the
                // progress screen opens.
                XUISImpleMessageActivity.removeMessage();
                XDMService.showDownloadProgressUi(id);
                return;
            case 233:
            case 234:
                XDMService.showMemoryFullUi(id);
                return;
            case 223:
            case 224:
                XDMService.handleEvent(id);
                return;
            default:
                break;
        }
        // For example, 148 after a failed session matches the list and opens XUIDialogActivity
        // once the simple message is gone.
        for (int dialog : DIALOG_IDS) {
            if (dialog == id) {
                XUISImpleMessageActivity.removeMessage();
                XDMService.showDownloadConfirmDialog(id);
                return;
            }
        }
        XDMService.showMessageByType(id);
    }

    private static void loadDb() {
        // XDB is initialized only while its init state is 0, so later calls change nothing.
        if (XDB.getInitState() == 0) {
            XDB.initialize();
        }
    }

    /**
     * The service started: after a reboot into the update the result is learned and reported; then
     * the engine is up for the events that came before.
     */
    static void start() {
        loadDb();
        // the recovery takes its command in the reboot that applies the update: while the command
        // is there, that reboot is still to come and there is no result to read
        if (XDB.getFumoStatus() == 60 && !new File("/" + BootHelper.cacheDir + "/recovery/command").isFile()) {
            // Install leaves state 60 just before the reboot. Here the recovery's outcome is read,
            // with 0 meaning success.
            int result = ResultStatus.getResult();
            AppLog.Logger.info("update result " + result);
            // For example, result 0 gives state 100 and the report sends 200; any other result
            // gives 80 and the report sends 410.
            XDB.setFumoStatus(result == 0 ? 100 : 80);
            // Called directly rather than queued, so the report finishes before init replays an
            // earlier event.
            session(null);
        }
        init();
    }

    /**
     * The engine is up: an event that came before is handled now, on the main thread once the
     * receiver that asked for the init has kept its event.
     */
    static void init() {
        loadDb();
        DmSessionState.engineInitialized = true;
        mainHandler().post(XDMAgent::replayPendingEvent);
    }

    private static void replayPendingEvent() {
        // The event is read and cleared on the main thread before it is handled, so each pending
        // event is replayed at most once.
        int event = DmSessionState.getPendingEvent();
        DmSessionState.setPendingEvent(0);
        AppLog.Logger.info("engine initialized, pending event " + event);
        // Events 1 to 9 each map to one call; 0 and any unlisted value do nothing.
        switch (event) {
            case 1:
                XNOTIAdapter.showNotification();
                break;
            case 2:
                XDMBroadcastReceiver.processDmMessage(null, null);
                break;
            case 3:
                DMSecBroadcastReceiver.processDmSetIntent(null);
                break;
            case 4:
                AutoInstallUi.show(2, false);
                break;
            case 5:
                AutoInstallUi.show(1, true);
                break;
            case 6:
                XNOTIAdapter.processNextNoti();
                break;
            case 7:
                AutoInstallUi.show(3, false);
                break;
            case 8:
                AutoInstallUi.show(4, false);
                break;
            case 9:
                AutoInstallUi.showStatus(1);
                break;
            default:
                break;
        }
    }

    static XDBProfileInfo getActiveProfile() {
        // Takes the profile array from XDB.read(2) and returns the entry at the index XDB holds as
        // the current profile.
        XDBProfileInfo[] profiles = (XDBProfileInfo[]) XDB.read(2);
        return profiles[XDB.dmInfo.tProfileList.Profileindex];
    }

    static String getDeviceId() {
        Context context = FotaApplication.getAppContext();
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Reading the IMEI may be refused for lack of permission or not be supported. Either
            // case is logged and the Android ID is used instead, as it is for a null or empty
            // IMEI.
            id = tm == null ? null : tm.getImei();
        } catch (SecurityException | UnsupportedOperationException e) {
            AppLog.Logger.error(e);
        }
        if (id == null || id.isEmpty()) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // The prefix stays "IMEI:" whichever id was found.
        return "IMEI:" + id;
    }

    static File getDeltaFile() {
        // Builds /<cacheDir>/<fotaDir>/delta.bin from BootHelper; session, offer, download and
        // install all use this one file.
        return new File("/" + BootHelper.cacheDir + "/" + BootHelper.fotaDir, DELTA_NAME);
    }

    /**
     * A DM session with the active profile's server. In states 80 and 100 (and the client's 65,
     * 240, 241) it reports the update result; otherwise it learns whether an update waits.
     */
    static void session(Object param) {
        loadDb();
        // A second request while a session runs is dropped, not queued. The flag is set further
        // down and cleared in finally.
        if (DmSessionState.sessionActive) {
            AppLog.Logger.info("session already running");
            return;
        }
        byte[] noti = param instanceof byte[] ? (byte[]) param : null;
        // The session is user-started when XDMService says so or when the param is the Integer 1.
        // A byte[] param is a push notification.
        boolean user = XDMService.userInitiated || (param instanceof Integer && (Integer) param == 1);
        int state = XDB.getFumoStatus();
        // In these states a result is still owed to the server, so the session reports it instead
        // of checking for an update.
        boolean report = state == 65 || state == 80 || state == 100 || state == 240 || state == 241;
        // A block from AutoInstallUi stops only checks; a report still goes ahead.
        if (!report && AutoInstallUi.isBlocked()) {
            endNoti();
            return;
        }
        if (isReadyToUpdate()) {
            // a downloaded package is kept: the install confirm shows instead of a new check
            AppLog.Logger.info("package ready, no check");
            ui(223);
            endNoti();
            return;
        }
        XDBProfileInfo profile = getActiveProfile();
        if (noti != null) {
            // the notification names its server: the session goes to that server's profile, and
            // to no other (getProfileIndex falls back to a slot to store a new profile in)
            String serverId = PushDecoder.getServerId(noti);
            profile = ((XDBProfileInfo[]) XDB.read(2))[XDB.getProfileIndex(serverId)];
            // For example, a push naming a server that has no profile lands on an empty slot whose
            // ServerID differs, so the push is dropped.
            if (!serverId.equals(profile.ServerID)) {
                AppLog.Logger.error("push from an unknown server " + serverId + ", dropped");
                endNoti();
                return;
            }
        }
        // A missing or empty server URL shows dialog 130, the same dialog as a failed connection.
        if (profile == null || profile.ServerUrl == null || profile.ServerUrl.isEmpty()) {
            AppLog.Logger.error("no DM server in the active profile");
            ui(130);
            endNoti();
            return;
        }
        DmSessionState.sessionActive = true;
        // The session status stays 1 in XDB while the session runs, and finally sets it back to 0
        // even when the session throws.
        XDB.setSessionStatus(1);
        if (user && !report) {
            // The check message 100 appears only for user-started checks, never for reports.
            ui(100);
        }
        XDMSession session = new XDMSession(profile.ServerUrl, profile.ServerID, profile.UserName, profile.Password,
                profile.AuthType, profile.ClientNonce);
        session.setDevice(getDeviceId(), Build.MANUFACTURER, Build.MODEL, NetworkState.getFirmwareVersion());
        // A session started by a push never counts as a user request, even when userInitiated is
        // set.
        session.setUserRequest(user && noti == null);
        session.setFumoState(state);
        session.setPrompt(XDMAgent::prompt);
        XDBFumoInfo info = XDB.getFumoInfo();
        // For example, state 240 sends "200" and state 241 sends "410", each with the correlator
        // that offer saved.
        if (report) {
            session.setReport(state == 100 || state == 240 ? RESULT_SUCCESS : RESULT_UPDATE_FAILED, info.szCorrelator);
        }
        try {
            // 1200 is OMA DM's server-initiated alert and runs with the push's session id; 1201 is
            // the client-initiated alert and runs with session id 0.
            session.run(noti != null ? 1200 : 1201, noti != null ? PushDecoder.getSessionId(noti) : 0);
            // A new nonce from the server is saved with the profile, so the next session starts
            // from it.
            if (session.getNonce() != null && !session.getNonce().equals(profile.ClientNonce)) {
                profile.ClientNonce = session.getNonce();
                XDB.setProfileInfo(profile);
            }
            // Reached only when run returned normally, so a failed session leaves the checked date
            // unchanged.
            XDMService.saveCheckedDate();
            if (report) {
                AppLog.Logger.info("update result reported");
                // Once the result has been delivered the package is no longer needed: the file
                // goes, dialog 222 shows and XDB's FUMO state is reset.
                getDeltaFile().delete();
                ui(222);
                XDB.resetFumoState();
            } else if (session.isUpdateOffered()) {
                offer(session);
            } else {
                AppLog.Logger.info("no update");
                // For example, state 10 (offered but not downloaded) returns to 0 when the server
                // no longer offers the package, while 20 or 200 stay as they are.
                if (state == 0 || state == 10) {
                    XDB.setFumoStatus(0);
                }
                ui(172);
            }
        } catch (IOException e) {
            // Only IOException is caught here. Any other exception goes up to CoreCommand's
            // worker, and the finally still clears the flags.
            AppLog.Logger.error("session failed: " + e);
            XDMService.setResumeStatus(1);
            // For example, an UnknownHostException shows 130, and any other IOException shows 148.
            ui(isConnectFail(e) ? 130 : 148);
        } finally {
            DmSessionState.sessionActive = false;
            XDB.setSessionStatus(0);
            // Runs whatever the session's outcome, so the next queued notification still starts.
            endNoti();
        }
    }

    /** The user's answers to the server's prompts (core id 129), taken by the session waiting for one. */
    static final java.util.concurrent.BlockingQueue<UicResult> uicAnswers = new java.util.concurrent.LinkedBlockingQueue<>();

    /** The server's prompt opens XUIDialogActivity (101); the session waits for the answer up to its display time. */
    static UicResult prompt(UicOption option) {
        // Cleared first so that a late answer to an earlier prompt is not taken as the answer to
        // this one; CoreCommand.sendMessage fills this queue from any thread.
        uicAnswers.clear();
        mainHandler().post(() -> {
            // The option is stored before the dialog opens, within the same posted task.
            XUIDialogActivity.sUicOption = option;
            XDMService.showDownloadConfirmDialog(101);
        });
        try {
            // For example, a maxDisplayTime of 60 waits 70 seconds and 0 waits 300. A timeout or
            // an interrupt returns null.
            return uicAnswers.poll(option.maxDisplayTime > 0 ? option.maxDisplayTime + 10 : 300, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return null;
        }
    }

    private static boolean isConnectFail(IOException e) {
        // These four mean the server could not be reached, and session maps them to dialog 130.
        return e instanceof ConnectException || e instanceof UnknownHostException
                || e instanceof NoRouteToHostException || e instanceof SocketTimeoutException;
    }

    /** The session's notification is done: the next queued one starts its session. */
    private static void endNoti() {
        // The state returns to 0 before the next notification is processed.
        XNOTIAdapter.setNotiState(0);
        XNOTIAdapter.processNextNoti();
    }

    /** The server offered a package: its descriptor goes to XDB, then the download is asked for. */
    static void offer(XDMSession session) throws IOException {
        // May throw IOException, which session catches in the same way as a failed session.
        XDMDownload.Descriptor dd = XDMDownload.fetchDescriptor(session.getNode(XDMSession.FUMO_PKG_URL));
        XDBFumoInfo info = new XDBFumoInfo();
        String version = session.getNode(XDMSession.FUMO_PKG_VERSION);
        // The session's version node takes priority, and the descriptor's version is the fallback.
        info.szUpdateFWVer = version != null ? version : dd.version;
        info.szDescription = dd.description;
        info.szObjectDownloadUrl = dd.objectUri;
        info.szStatusNotifyUrl = dd.installNotifyUri;
        // The correlator is kept so that a later report session can send it with the result.
        info.szCorrelator = session.getCorrelator();
        XDB.setFumoInfo(info);
        XDB.setObjectSize(dd.size);
        // A new package starts from an empty file. Download resumes from the file's length, so old
        // bytes would otherwise be taken as part of this package.
        getDeltaFile().delete();
        XDB.setFumoStatus(10);
        AppLog.Logger.info("update " + info.szUpdateFWVer + ", " + dd.size + " bytes");
        // The download starts at once only with auto update on, a network connection and no
        // Wi-Fi-only rule; otherwise the confirm screen asks the user.
        if (XDB.isAutoUpdate() && XDMService.isNetworkConnected() && !NetworkState.isWifiDownloadOnly()) {
            download();
        } else {
            mainHandler().post(() -> {
                XUISImpleMessageActivity.removeMessage();
                XDMService.showDownloadConfirmUi();
            });
        }
    }

    /** Downloads the package into the cache's fota folder, resuming what a broken download left. */
    static void download() {
        loadDb();
        XDBFumoInfo info = XDB.getFumoInfo();
        // With no stored URL, nothing is changed and no screen is shown.
        if (info.szObjectDownloadUrl == null) {
            AppLog.Logger.error("no package to download");
            return;
        }
        File delta = getDeltaFile();
        delta.getParentFile().mkdirs();
        long size = XDB.getObjectSize();
        // For example, a 100 MB package with 40 MB already on disk needs 60 MB of usable space. A
        // result of -1 from checkDownloadMemory also counts as full.
        if (DownloadProgressStore.checkDownloadMemory(1) == -1
                || delta.getParentFile().getUsableSpace() < size - delta.length()) {
            AppLog.Logger.error("memory full");
            // 234 when a memory-full size is set, 233 otherwise; show sends both to the
            // memory-full screen.
            ui(DeviceFeatures.getMemoryFullSize() > 0 ? 234 : 233);
            return;
        }
        // The state and the starting progress are set before the screen opens, so the screen
        // begins from the bytes already on disk.
        XDB.setFumoStatus(30);
        DownloadProgressStore.startDownload();
        DownloadProgressStore.update(delta.length(), size);
        ui(201);
        try {
            // Blocks the worker until the package is complete, broken or paused, so no other
            // command runs in the meantime.
            XDMDownload.download(info.szObjectDownloadUrl, delta, size, new XDMDownload.Progress() {
                @Override
                public void onProgress(long done, long total) {
                    int before = DownloadProgressStore.getProgress();
                    DownloadProgressStore.update(done, total);
                    // the screen hears of each percent, not of each block
                    if (DownloadProgressStore.getProgress() != before) {
                        XUIDownloadProgressActivity.postProgress(DownloadProgressStore.getProgress());
                    }
                }

                @Override
                public boolean isPaused() {
                    // A pause reaches the download only through this check for state 242.
                    return XDB.getFumoStatus() == 242;
                }
            });
        } catch (XDMDownload.BrokenException e) {
            // A break seen while the state is 242 is the user's pause: the partial file and state
            // 242 are both kept.
            if (XDB.getFumoStatus() == 242) {
                // the user's pause: the part kept is resumed by the progress screen's Download
                AppLog.Logger.info("download " + e.getMessage());
                DownloadProgressStore.setActive(false);
                return;
            }
            AppLog.Logger.error("download broken: " + e.getMessage());
            downloadFailed(137);
            return;
        } catch (IOException e) {
            AppLog.Logger.error("download failed: " + e);
            downloadFailed(136);
            return;
        }
        DownloadProgressStore.setActive(false);
        // a resumed download's notification goes with it
        ActivityMessenger.sendMessage(12);
        try {
            // A failed install notify is only logged; the package still becomes ready.
            XDMDownload.notifyInstall(info.szStatusNotifyUrl, "900 Success");
        } catch (IOException e) {
            AppLog.Logger.error("install notify: " + e);
        }
        // State 50 makes isReadyToUpdate true, so later requests show the install confirm instead
        // of starting a new check.
        XDB.setFumoStatus(50);
        AppLog.Logger.info("ready to update: " + delta + ", " + delta.length() + " bytes");
        ui(223);
    }

    /**
     * Ends a failed download. State 20 and resume status 2 mark it for a later resume; message 137
     * follows a broken transfer and 136 any other IO error.
     */
    private static void downloadFailed(int message) {
        DownloadProgressStore.setActive(false);
        XDB.setFumoStatus(20);
        XDMService.setResumeStatus(2);
        ui(message);
    }

    static void postponeDownload() {
        // Only an offered package (10) becomes postponed (200); a download in progress (30), for
        // example, is left as it is.
        if (XDB.getFumoStatus() == 10) {
            XDB.setFumoStatus(200);
        }
    }

    static boolean isReadyToUpdate() {
        int state = XDB.getFumoStatus();
        // Only these two states hold a package for the recovery; every other state, including 60,
        // does not.
        return state == 50 || state == 220;
    }

    /** Hands the package to the recovery (the update command) and reboots into it. */
    static void install() {
        loadDb();
        if (!isReadyToUpdate()) {
            AppLog.Logger.info("not ready to update: " + XDB.getFumoStatus());
            return;
        }
        File delta = getDeltaFile();
        JNIFOTA jni = JniFotaBridge.getJniFota();
        // verifyDelta runs first, and applyUpdate runs only if it returned 0. A non-zero from
        // either leaves state 80, so the next session reports a failure with 410.
        if (JniFotaBridge.verifyDelta(jni, delta.getAbsolutePath()) != 0 || JniFotaBridge.applyUpdate(jni) != 0) {
            AppLog.Logger.error("update command not written");
            XDB.setFumoStatus(80);
            ui(243);
            return;
        }
        // State 60 tells start, after the reboot, to read the result.
        XDB.setFumoStatus(60);
        // The message for 224 is shown here on the worker, and handleEvent(224) then follows on
        // the main thread.
        XDMService.showMessageByType(224);
        ui(224);
    }
}
