/*
 * Receives messages from a paired wearable through the Wearable listener service and passes the
 * text of "/wfota" payloads to MessageExecutor. While an install is waiting for reboot, every
 * incoming message is refused and a wait toast is shown instead.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate.service;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoInstallHandler;
import com.dorbevia.fotaagent.enabler.ui.IDMUIManager;
import com.dorbevia.fotaagent.enabler.ui.interfaces.IDMUIEventInterface;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.receive.MessageExecutor;
import com.wssyncmldm.R;

public class FotaCompanionListenerService extends WearableListenerService {

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        IDMDebug.D("received message path: " + messageEvent.getPath() + " from " + messageEvent.getRequestId());

        // This is checked before the path, so no message of any path starts work while an install
        // waits for reboot. The early return also skips the super call.
        if (IDMFumoInstallHandler.isInstallRequested()) {
            IDMDebug.W("waits for reboot. can't execute message");
            IDMUIManager.getInstance().idmSendMessageForToast(
                    IDMUIEventInterface.UIMODE.IDM_MODE_TOAST, IDMApplication.idmGetContext().getString(R.string.STR_COMMON_PLZ_WAIT), false, 0);
            return;
        }
        if (messageEvent.getPath().equals("/wfota")) {
            byte[] data = messageEvent.getData();
            // new String(byte[]) decodes with the platform default charset, and the executor gets
            // a second string decoded the same way.
            IDMDebug.D("received message: " + new String(data));
            MessageExecutor.execute(this, new String(data));
        }
        super.onMessageReceived(messageEvent);
    }
}
