/*
 * Sends three broadcast intents for the firmware-update flow through the context from
 * IDMApplication.idmGetContext(). Each method builds an intent, targets it at a package or sets
 * delivery flags, and broadcasts it. The class holds no state and is an eager singleton reached
 * through getInstance(). idmSendLastCheckedDate also stores the current time in the settings
 * database before it announces the change.
 */
package com.dorbevia.fotaagent.enabler.fumo;

import android.content.Context;
import android.content.Intent;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.database.settings.SettingsDatabaseManager;
import com.dorbevia.fotaagent.enabler.utils.GeneralUtils;

public class IDMFumoIntentManager {

    /**
     * Created once when the class loads; the private constructor keeps this the only instance.
     */
    private static final IDMFumoIntentManager instance = new IDMFumoIntentManager();

    private IDMFumoIntentManager() {
    }

    public static IDMFumoIntentManager getInstance() {
        return instance;
    }

    public void idmFumoOmcUpdatePull(){
        IDMDebug.I("send OmcUpdatePull");
        Intent intent = new Intent("com.samsung.omcagent.intent.USER_UPDATE");
        // Lets the broadcast reach the target package even while it is stopped, a state that
        // otherwise excludes it from delivery.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setPackage("com.samsung.android.app.omcagent");
        IDMApplication.idmGetContext().sendBroadcast(intent);
    }

    public void idmStartProvisioningUpdateForVZW() {
        IDMDebug.I("");
        Context context = IDMApplication.idmGetContext();

        if (context == null) {
            IDMDebug.E("idmStartProvisioningUpdateForVZW - context is null");
            return;
        }

        // Checking for the package first means nothing is broadcast when the receiver is absent.
        if (!GeneralUtils.isPackagedInstalled(context, "com.samsung.sdm")) {
            IDMDebug.W("sdm package is not installed. skip to send intent");
            return;
        }

        Intent intent = new Intent("com.samsung.sdm.START_DM_SYNC_SESSION");
        intent.setPackage("com.samsung.sdm");
        IDMApplication.idmGetContext().sendBroadcast(intent);
    }

    public void idmSendLastCheckedDate() {
        IDMDebug.I("");
        if (IDMApplication.idmGetContext() == null) {
            IDMDebug.E("SendLastCheckedDate - Context is null");
            return;
        }

        long nCurtime = System.currentTimeMillis();
        // A zero clock reading is only logged; nothing is stored or broadcast in that case.
        if (nCurtime == 0) {
            IDMDebug.E("nCurtime : 0");
        } else {
            // Stored before the broadcast so that receivers reacting to the intent already see the
            // new value.
            SettingsDatabaseManager.setLastCheckedDate(IDMApplication.idmGetContext(), nCurtime);
            Intent intent = new Intent("sec.fota.intent.CHECKED_DATE_UPDATED");
            // 0x01000000: also deliver to background receivers
            intent.setFlags(0x01000000 | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            IDMApplication.idmGetContext().sendBroadcast(intent);
        }
    }
}
