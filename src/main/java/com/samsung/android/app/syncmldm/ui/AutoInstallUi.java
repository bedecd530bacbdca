/*
 * Holds the update flow's shared static state for the service, receivers and screens, and starts
 * the flow's steps. state changes through setState or updateState. mode is the initiation mode of
 * the last session started by show. activityState is set by the screens themselves. show records
 * the mode and whether the user started the session, then hands the start to CoreCommand.
 * isBlocked is asked before a session starts, and when it returns true it has already shown the
 * block notice.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.admin.SystemUpdatePolicy;

import com.samsung.android.app.fotaclient.FotaApplication;
import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.XDMService;
import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.eng.core.CoreCommand;

import unnamed.DeviceFeatures;
import unnamed.PolicyHelper;

/**
 * The screens' side of the update flow: the flow state the service and receivers test (1 waiting,
 * 2 downloading, 3 resumed by the network, 4 scheduled), the mode a session was started with, and
 * the starts of the check, download and install screens.
 */
public class AutoInstallUi {

    private static int state = 0;
    private static int mode = 0;
    private static int activityState = 0;

    public static int getState() {
        return state;
    }

    public static void setState(int newState) {
        AppLog.Logger.debug("state " + state + " -> " + newState);
        state = newState;
    }

    public static void updateState(int newState) {
        setState(newState);
        // Going back to 0 also clears mode, so isReady is true again for the next flow.
        if (newState == 0) {
            mode = 0;
        }
    }

    /** a download of this flow is running */
    public static boolean isActive() {
        return state == 2;
    }

    /** no flow has been started from a notification yet */
    public static boolean isReady() {
        return mode == 0;
    }

    public static void setMode(int newMode) {
        mode = newMode;
    }

    /** the confirm screens' form: 1 detail layout, else dialog */
    public static void setUiMode(int newUiMode) {
        XDB.setUiMode(newUiMode);
    }

    public static void setActivityState(int newState) {
        activityState = newState;
    }

    /** one of the client's screens is in front */
    public static boolean isShowing() {
        // True either when a screen has reported itself through setActivityState or when the top
        // activity's class name lies in the .syncmldm.ui. package.
        return activityState != 0 || XDMService.getTopActivityName().contains(".syncmldm.ui.");
    }

    public static boolean isAutoInstall() {
        return XDB.isAutoUpdate();
    }

    /** Starts a DM session (core 11) of the given initiation mode: 1 pull by the user. */
    public static void show(int sessionMode, boolean userInitiated) {
        AppLog.Logger.info("mode " + sessionMode + ", user " + userInitiated);
        // Set before the session command goes out, so the service reads the value for this
        // session.
        XDMService.userInitiated = userInitiated;
        mode = sessionMode;
        CoreCommand.sendMessage(11, sessionMode, null);
    }

    /**
     * Asked where each session starts: a modified device (the rooting value SysScope stores) or the
     * update policy's postpone gets the notice, not a check.
     */
    public static boolean isBlocked() {
        // A rooting value of 1 is tested first, so a rooted device under a postpone policy sees
        // 401 or 402, not 405.
        if (XDMService.getRootingValue(null) == 1) {
            XDMService.showFotaBlockUi(DeviceFeatures.isKiesDisabled() ? 401 : 402);
            return true;
        }
        if (PolicyHelper.instance.getPolicyType(FotaApplication.getAppContext()) == SystemUpdatePolicy.TYPE_POSTPONE) {
            XDMService.showFotaBlockUi(405);
            return true;
        }
        return false;
    }

    public static void showStatus(int sessionMode) {
        // Same as show with userInitiated false.
        show(sessionMode, false);
    }

    /** The user asked to install: the session is started with the install option. */
    public static void showInstall(int sessionMode, Object installOption, boolean userInitiated) {
        // installOption is only logged; the session then starts exactly as show starts it.
        AppLog.Logger.info("install option " + installOption);
        show(sessionMode, userInitiated);
    }

    /** 1 install confirm, 2 download confirm, 3 wait for the screen in front to finish */
    public static void showPopup(int type, boolean userInitiated) {
        AppLog.Logger.info("popup " + type);
        XDMService.userInitiated = userInitiated;
        showPopup(type);
    }

    public static void showPopup(int type) {
        switch (type) {
            case 1:
                XDMService.showInstallConfirmUi();
                break;
            case 2:
                XDMService.showDownloadConfirmUi();
                break;
            case 3:
                // Opens no screen; it only moves the flow state to 3.
                setState(3);
                break;
            default:
                break;
        }
    }
}
