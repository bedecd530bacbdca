/*
 * Builds the "activity" payload that asks the companion to show an update screen, keyed by the
 * UIACTIVITY name plus a "show_activity" flag that defaults to true. What the data string means
 * depends on the screen. For the no-update screen it is stored as the service state. For other
 * screens it is handed to IDMFumoInfoAdp, which supplies the description, target version and size.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message;

import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.database.dao.UpdateHistoryInfoDao;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoInfoAdp;
import com.dorbevia.fotaagent.enabler.fumo.IDMUpdateHistoryInfo;
import com.dorbevia.fotaagent.enabler.sharedpreference.IDMSharedPreference;
import com.dorbevia.fotaagent.enabler.ui.installconfirm.InstallOvernightStatus;
import com.dorbevia.fotaagent.enabler.ui.interfaces.IDMUIEventInterface;
import com.dorbevia.fotaagent.enabler.utils.DeviceUtils;

public class ActivityMessage extends Message {
    public ActivityMessage(IDMUIEventInterface.UIACTIVITY uiactivity, String data) {
        setActivityMessage(uiactivity, data, true);
    }

    public ActivityMessage(IDMUIEventInterface.UIACTIVITY uiactivity, String data, boolean show) {
        setActivityMessage(uiactivity, data, show);
    }

    /**
     * Sends only the screen name and show flag, with no firmware details, because no data string
     * is given.
     */
    public ActivityMessage(IDMUIEventInterface.UIACTIVITY uiactivity, boolean show) {
        messages.put(DATA_SUB_KEY_UIACTIVITY, uiactivity.name());
        messages.put(DATA_SUB_KEY_SHOW_ACTIVITY, String.valueOf(show));
    }

    private void setActivityMessage(IDMUIEventInterface.UIACTIVITY uiactivity, String data, boolean show) {
        messages.put(DATA_SUB_KEY_UIACTIVITY, uiactivity.name());
        switch (uiactivity) {
            case IDM_ACTIVITY_NO_UPDATABLE_VERSION:
                IDMUpdateHistoryInfo lastSuccessUpdateHistoryInfo = new UpdateHistoryInfoDao().getLastSuccessUpdateHistoryInfo();
                String currentFirmwareVersion = DeviceUtils.readFirmwareVersion();
                // The last successful update is reported only when its version matches the running
                // firmware, ignoring case, and its date is positive. Otherwise the current version
                // and the caller's state string are sent instead.
                if (currentFirmwareVersion.equalsIgnoreCase(lastSuccessUpdateHistoryInfo.idmGetVersion()) && lastSuccessUpdateHistoryInfo.idmGetDate() > 0) {
                    messages.put(DATA_SUB_KEY_LAST_UPDATE_DATE, String.valueOf(lastSuccessUpdateHistoryInfo.idmGetDate()));
                    messages.put(DATA_SUB_KEY_WHATSNEW_DESCRIPTION, lastSuccessUpdateHistoryInfo.idmGetDescription());
                    messages.put(DATA_SUB_KEY_FIRMWARE_VERSION, lastSuccessUpdateHistoryInfo.idmGetVersion());
                    messages.put(DATA_SUB_KEY_FIRMWARE_SIZE, String.valueOf(lastSuccessUpdateHistoryInfo.idmGetDeltaSize()));
                } else {
                    messages.put(DATA_SUB_KEY_FIRMWARE_VERSION, currentFirmwareVersion);
                    messages.put(DATA_SUB_KEY_SVC_STATE, data);
                }
                break;
            // Cases chain by fall-through: install confirm adds the overnight status, then the
            // companion-download flag, then the firmware fields from default. For example, install
            // confirm while download is not set to the watch yields uiactivity,
            // install_overnight_status, download_on_companion, the three firmware fields and
            // show_activity.
            case IDM_ACTIVITY_INSTALL_CONFIRM:
                messages.put(DATA_SUB_KEY_INSTALL_OVERNIGHT_STATUS, InstallOvernightStatus.getStatus(data).name());
                // falls through
            case IDM_ACTIVITY_DOWNLOAD_CONFIRM:
                // The flag is only ever sent as "true". When download runs on the watch, the key
                // is left out entirely.
                if (!(new IDMSharedPreference(IDMApplication.idmGetContext()).isDownloadOnWatch())) {
                    messages.put(DATA_SUB_KEY_DOWNLOAD_ON_COMPANION, String.valueOf(true));
                }
                // falls through
            default:
                IDMFumoInfoAdp fumoInfoAdp = new IDMFumoInfoAdp(data);
                messages.put(DATA_SUB_KEY_WHATSNEW_DESCRIPTION, fumoInfoAdp.idmGetDescription());
                messages.put(DATA_SUB_KEY_FIRMWARE_VERSION, fumoInfoAdp.idmGetUpdateFWVer());
                messages.put(DATA_SUB_KEY_FIRMWARE_SIZE, String.valueOf(fumoInfoAdp.idmGetObjectSize()));
                break;
        }
        // This is put after the switch so that every screen carries the show flag.
        messages.put(DATA_SUB_KEY_SHOW_ACTIVITY, String.valueOf(show));
    }

    @Override
    public String getMsgId() {
        return MSG_ID;
    }

    final String MSG_ID = "activity";
    final String DATA_SUB_KEY_UIACTIVITY = "uiactivity";
    final String DATA_SUB_KEY_LAST_UPDATE_DATE = "last_update_date";
    final String DATA_SUB_KEY_WHATSNEW_DESCRIPTION = "whatsnew_description";
    final String DATA_SUB_KEY_FIRMWARE_VERSION = "firmware_version";
    final String DATA_SUB_KEY_FIRMWARE_SIZE = "firmware_size";
    final String DATA_SUB_KEY_SVC_STATE = "svc_state";
    final String DATA_SUB_KEY_INSTALL_OVERNIGHT_STATUS = "install_overnight_status";
    final String DATA_SUB_KEY_SHOW_ACTIVITY = "show_activity";
    final String DATA_SUB_KEY_DOWNLOAD_ON_COMPANION = "download_on_companion";
}
