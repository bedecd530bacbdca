/*
 * Holds one process-wide set of feature flags and fixed settings for the DM client, built when the
 * class is first used. The private constructor reads the CSC product flags and the Wi-Fi-only
 * flags (by device and by bearer) once and caches them in fields. The Wi-Fi-only-for-download and
 * APN-type flags are not read then; they stay false until idmSetNetworkCscFeatureValue reads them
 * for the current data SIM slot. The two Wi-Fi-only getters first check a mock test feature and
 * return its value when it is set. The remaining getters return cached flags or fixed constants.
 */
package com.dorbevia.fotaagent.tool.feature;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.database.settings.SettingsDatabaseManager;
import com.dorbevia.fotaagent.enabler.ui.admin.feature.AdminFeatureViewModel;
import com.dorbevia.fotaagent.enabler.utils.DeviceUtils;
import com.dorbevia.fotaagent.tool.test.MockFeature;
import com.samsung.android.fotaagent.common.FotaTelephonyManager;
import com.samsung.android.fotaagent.common.feature.CscFeature;

/*<< DM >> feature manager*/
public class IDMToolFeatureManager {

    private static final int SETTING_CONNECTION_TIMEOUT = 60000;
    private static final String SETTING_DM_VERSION = "1.2";
    private static final int SETTING_DM_MAX_RETRY_COUNT = 5;
    private static final int SETTING_DOWNLOAD_MAX_RETRY_COUNT = 15;
    private static final int SETTING_RECEIVE_TIMEOUT = 60000;
    private static final boolean SETTING_NOTIFICATION_MODE = false;
    /**
     * Created eagerly when the class is initialised, so the constructor runs on first access and
     * keeps whatever context IDMApplication.idmGetContext returns at that moment.
     */
    private static final IDMToolFeatureManager instance = new IDMToolFeatureManager();
    private final Context context;

    //Product Feature
    private boolean mFeature_SyncML_NeedToRemoveWifiAutoDownloadMenu;
    private boolean mFeature_SyncML_DefaultWifiAutoDownloadEnabled;
    private boolean mFeature_SyncML_KiesSupported;
    private boolean mFeature_SyncML_ShowVersionNameAfterUpdate;
    private boolean mFeature_SyncML_WifiOnlyForDlByCsc;
    private boolean mFeature_SyncML_NetworkApnTypeSpecified;
    private boolean mFeature_SyncML_WifiOnlyByDevice;
    private boolean mFeature_SyncML_WifiOnlyByBearer;

    public static IDMToolFeatureManager getInstance() {
        return instance;
    }

    private IDMToolFeatureManager() {
        this.context = IDMApplication.idmGetContext();

        // A failure while reading features is logged and swallowed so the singleton is still
        // created. Any flag not yet assigned keeps its default of false. Because the CSC step runs
        // first, an exception there also skips the device and bearer flags.
        try {
            idmInitiateFeature();
        } catch (Exception e) {
            IDMDebug.printStackTrace(e);
        }
    }

    public boolean idmNeedToRemoveWifiAutoDownloadMenu() {
        return mFeature_SyncML_NeedToRemoveWifiAutoDownloadMenu;
    }

    public boolean idmIsDefaultWifiAutoDownloadEnabled() {
        return mFeature_SyncML_DefaultWifiAutoDownloadEnabled;
    }

    public boolean idmIsKiesSupported() {
        return mFeature_SyncML_KiesSupported;
    }

    public boolean idmShowVersionNameAfterUpdate() {
        return mFeature_SyncML_ShowVersionNameAfterUpdate;
    }

    public boolean idmIsWifiOnlyForDlByCsc() {
        return mFeature_SyncML_WifiOnlyForDlByCsc;
    }

    public boolean idmIsNetworkApnTypeSpecified() {
        return mFeature_SyncML_NetworkApnTypeSpecified;
    }

    /**
     * When the test setting for this feature is set, its Boolean replaces the value cached at
     * construction. Otherwise the cached device flag is returned.
     */
    public boolean idmIsWifiOnlyByDevice() { //Test Code
        AdminFeatureViewModel.Feature feature = new MockFeature.WifiOnlyDevice();
        if (feature.isSet()) {
            return (Boolean) feature.getValue();
        }
        return mFeature_SyncML_WifiOnlyByDevice;
    }

    /**
     * The mock override also takes precedence over any value stored through
     * idmSetWifiOnlyByBearer.
     */
    public boolean idmIsWifiOnlyByBearer() { //Test Code
        AdminFeatureViewModel.Feature feature = new MockFeature.WifiOnlyBearer();
        if (feature.isSet()) {
            return (Boolean) feature.getValue();
        }
        return mFeature_SyncML_WifiOnlyByBearer;
    }

    private void idmInitiateFeature() {
        IDMDebug.I("IDMToolFeatureManager idmInitiateFeature");
        idmSetCscFeatureValue();
        idmSetOtherFeatureValue();
    }

    /**
     * These flags are read only once, at construction, so later CSC changes are not seen by this
     * instance.
     */
    private void idmSetCscFeatureValue() {
        mFeature_SyncML_NeedToRemoveWifiAutoDownloadMenu = CscFeature.needToRemoveWifiAutoDownloadMenu();
        mFeature_SyncML_DefaultWifiAutoDownloadEnabled = CscFeature.isDefaultWifiAutoDownloadEnabled();
        mFeature_SyncML_KiesSupported = CscFeature.isKiesSupported();
        mFeature_SyncML_ShowVersionNameAfterUpdate = CscFeature.isShowVersionNameAfterUpdate();
    }

    /**
     * Both values are read for the data SIM slot at the time of the call. A later slot change is
     * not seen until this method is called again.
     */
    public void idmSetNetworkCscFeatureValue() {
        int slotId = FotaTelephonyManager.getDataSimSlotId(context);
        mFeature_SyncML_WifiOnlyForDlByCsc = CscFeature.isWifiOnlyForDlByCsc(slotId);
        mFeature_SyncML_NetworkApnTypeSpecified = isNetworkApnTypeSpecified(slotId);
    }

    private void idmSetOtherFeatureValue() {
        mFeature_SyncML_WifiOnlyByDevice = isWifiOnlyByDevice();
        mFeature_SyncML_WifiOnlyByBearer = isWifiOnlyByBearer();
    }

    /**
     * Overwrites the bearer flag cached at construction. Later calls to idmIsWifiOnlyByBearer
     * return this value unless the mock override is set.
     */
    public void idmSetWifiOnlyByBearer(boolean value) {
        mFeature_SyncML_WifiOnlyByBearer = value;
    }

    private boolean isNetworkApnTypeSpecified(int slotId) {
        // A null or empty configured APN type gives false; any other text gives true.
        return !TextUtils.isEmpty(CscFeature.getConfigApnType(slotId));
    }

    private boolean isWifiOnlyByDevice() {
        return DeviceUtils.isWifiOnlyByDevice(context);
    }

    private boolean isWifiOnlyByBearer() {
        // bearer status 1: updates restricted to Wi-Fi
        if (SettingsDatabaseManager.getFotaBearerStatus(context) == 1) {
            IDMDebug.I("isWifiOnlyByBearer enabled");
            return true;
        }
        // Any bearer status other than 1 counts as not restricted.
        return false;
    }

    /*int value*/
    public int idmGetConnectionTimeOut() {
        return SETTING_CONNECTION_TIMEOUT;
    }

    public String idmGetDMVersion() {
        return SETTING_DM_VERSION;
    }

    public int idmGetDmMaxRetryCount() {
        return SETTING_DM_MAX_RETRY_COUNT;
    }

    public int idmGetDownloadMaxRetryCount() {
        return SETTING_DOWNLOAD_MAX_RETRY_COUNT;
    }

    public int idmGetReceiveTimeOut() {
        return SETTING_RECEIVE_TIMEOUT;
    }

    /*boolean value*/

    public boolean idmIsNotificationMode() {
        return SETTING_NOTIFICATION_MODE;
    }


    /**
     * Device is WifiONLY Devices ?
     */
    public boolean idmIsWifiOnly() {
        // Returns a constant false and does not consult the device or bearer flags above.
        return false;
    }
}
