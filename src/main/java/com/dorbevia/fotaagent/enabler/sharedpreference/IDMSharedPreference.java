/*
 * Gives typed read and write access to agent settings kept in Android SharedPreferences, split
 * across two private files: most settings live in the file named by FOTA_AGENT_SHARED_PREF, and
 * the database upgrade status lives in DATABASE_UPGRADE_PREF. Every named getter and setter
 * forwards to the generic idmGet and idmSet methods at the bottom, which open the file through the
 * stored Context on each call. Absent keys read as 0, false or null, and the on/off constants
 * decide how that default is interpreted.
 */
package com.dorbevia.fotaagent.enabler.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

public class IDMSharedPreference {

    /**
     * Stored values for the profile edit flag; an unset key reads 0, which equals the false value.
     */
    public static final int PROFILE_EDIT_MODE_VALUE_TRUE = 1;
    public static final int PROFILE_EDIT_MODE_VALUE_FALSE = 0;

    private static final String ROAMING_KEY = "RoamingValue";
    private static final String DATABASE_UPGRADE_KEY = "DatabaseUpgradeValue";
    private static final String PROFILE_EDIT_MODE_KEY = "ProfileEditModeValue";
    private static final String ROOTING_KEY = "RootingValue";
    private static final String SSL_KEY = "SSLCheckValue";
    private static final String VALIDATION_KEY = "ValidationValue";
    private static final String COPY_RETRY_COUNT_KEY = "CopyRetryCount";
    private static final String COMPANION_BT_ADDRESS_KEY = "companionBtAddress";
    private static final String DOWNLOAD_ON_WATCH_KEY = "downloadOnWatch";
    private static final String IOP_TEST_KEY = "IopTestValue";

    /**
     * Public key names that other code can pass, with a file name such as
     * IDM_TESTMODE_SHARED_PREF, to the public generic accessors below.
     */
    public static final String IDM_TESTMODE_FORCEINSTALL_POSITION_KEY = "TestForceInstallData";
    public static final String IDM_TESTMODE_FORCEINSTALL_SWITCH_KEY = "TestForceInstallSwitch";
    public static final String IDM_TESTMODE_POSTPONE_POSITION_KEY = "TestPostponeData";
    public static final String IDM_TESTMODE_POSTPONE_SWITCH_KEY = "TestPostponeSwitch";
    public static final String IDM_TESTMODE_OPERATOR_POSITION_KEY = "TestOpretorData";
    public static final String IDM_TESTMODE_OPERATOR_SWITCH_KEY = "TestOpretorSwitch";
    public static final String IDM_TESTMODE_PRIORITY_POSITION_KEY = "TestPriorityData";
    public static final String IDM_TESTMODE_PRIORITY_SWITCH_KEY = "TestPrioritySwitch";
    public static final String IDM_TESTMODE_WIFIONLY_BY_BEARER_POSITION_KEY = "TestWifionlyByBearerData";
    public static final String IDM_TESTMODE_WIFIONLY_BY_BEARER_SWITCH_KEY = "TestWifionlyByBearerSwitch";
    public static final String IDM_TESTMODE_WIFIONLY_BY_DEVICE_POSITION_KEY = "TestWifionlyByDeviceData";
    public static final String IDM_TESTMODE_WIFIONLY_BY_DEVICE_SWITCH_KEY = "TestWifionlyByDeviceSwitch";

    /**
     * Because an unset int reads 0, ON values of 0 leave the roaming, SSL and validation checks on
     * until a nonzero value is stored. Rooting instead uses 0 as a separate default that is not
     * OFF.
     */
    private static final int ROAMING_CHECK_ON = 0;
    private static final int ROAMING_CHECK_OFF = 1;
    private static final int ROOTING_CHECK_ON = 1;
    private static final int ROOTING_CHECK_OFF = 2;
    private static final int ROOTING_CHECK_DEFAULT = 0;
    private static final int SSL_CHECK_ON = 0;
    private static final int SSL_CHECK_OFF = 1;
    private static final int VALIDATION_CHECK_ON = 0;
    private static final int VALIDATION_CHECK_OFF = 1;
    public static final String IDM_TESTMODE_SHARED_PREF = "PrefTestSetting";
    private static final String FOTA_AGENT_SHARED_PREF = "PrefDmSetting";
    private static final String DATABASE_UPGRADE_PREF = "DatabaseUpgradePref";


    /**
     * Opens the preference files on every call, so it must stay valid for the life of this object;
     * the SharedPreferences instance is never cached here.
     */
    private Context context;

    public IDMSharedPreference(Context context) {
        this.context = context;
    }

    /**
     * True only for a stored value of exactly 1; unset (0) or any other number such as 2 gives
     * false.
     */
    public boolean isProfileEditMode() {
        int isProfileEditMode = idmGetIntSharedPreference(FOTA_AGENT_SHARED_PREF, PROFILE_EDIT_MODE_KEY);
        return isProfileEditMode == PROFILE_EDIT_MODE_VALUE_TRUE;
    }

    public void setProfileEditMode(int value) {
        idmSetIntSharedPreference(FOTA_AGENT_SHARED_PREF, PROFILE_EDIT_MODE_KEY, value);
    }

    /**
     * True when the stored value is 0, which includes a key that was never written; any other
     * value, e.g. 1 or 7, reads as off. Use getCheckingSSLValue to see the raw number.
     */
    public boolean isCheckingSSL() {
        return idmGetIntSharedPreference(FOTA_AGENT_SHARED_PREF, SSL_KEY) == SSL_CHECK_ON;
    }

    public int getCheckingSSLValue() {
        return idmGetIntSharedPreference(FOTA_AGENT_SHARED_PREF, SSL_KEY);
    }

    public void setCheckingSSL(int value) {
        idmSetIntSharedPreference(FOTA_AGENT_SHARED_PREF, SSL_KEY, value);
    }

    /**
     * Same rule as SSL: a stored 0 or an absent key means on, anything else means off.
     */
    public boolean isCheckingValidation() {
        return idmGetIntSharedPreference(FOTA_AGENT_SHARED_PREF, VALIDATION_KEY) == VALIDATION_CHECK_ON;
    }

    public int getCheckingValidationValue() {
        return idmGetIntSharedPreference(FOTA_AGENT_SHARED_PREF, VALIDATION_KEY);
    }

    public void setCheckingValidation(int value) {
        idmSetIntSharedPreference(FOTA_AGENT_SHARED_PREF, VALIDATION_KEY, value);
    }

    /**
     * A stored 0 or an absent key means the roaming check is on; any other value turns it off.
     */
    public boolean isCheckingRoaming() {
        return idmGetIntSharedPreference(FOTA_AGENT_SHARED_PREF, ROAMING_KEY) == ROAMING_CHECK_ON;
    }

    public int getCheckingRoamingValue() {
        return idmGetIntSharedPreference(FOTA_AGENT_SHARED_PREF, ROAMING_KEY);
    }

    public void setCheckingRoaming(int value) {
        idmSetIntSharedPreference(FOTA_AGENT_SHARED_PREF, ROAMING_KEY, value);
    }

    /**
     * Only the OFF value 2 disables the check: absent (0), 1 and even an unexpected 3 all return
     * true.
     */
    public boolean isCheckingRooting() {
        return idmGetIntSharedPreference(FOTA_AGENT_SHARED_PREF, ROOTING_KEY) != ROOTING_CHECK_OFF;
    }

    public int getCheckingRootingValue() {
        return idmGetIntSharedPreference(FOTA_AGENT_SHARED_PREF, ROOTING_KEY);
    }

    public void setCheckingRooting(int value) {
        idmSetIntSharedPreference(FOTA_AGENT_SHARED_PREF, ROOTING_KEY, value);
    }

    public void setCopyRetryCount(int count) {
        idmSetIntSharedPreference(FOTA_AGENT_SHARED_PREF, COPY_RETRY_COUNT_KEY, count);
    }

    /**
     * Passes 0 as an explicit default, giving the same result as the two-argument overload when
     * nothing was saved.
     */
    public int getCopyRetryCount() {
        return idmGetIntSharedPreference(FOTA_AGENT_SHARED_PREF, COPY_RETRY_COUNT_KEY, 0);
    }

    public void setCompanionBTAddress(String value) {
        idmSetStringSharedPreference(FOTA_AGENT_SHARED_PREF, COMPANION_BT_ADDRESS_KEY, value);
    }

    /**
     * Returns null until a value has been set, because the string getter defaults to null.
     */
    public String getCompanionBTAddress() {
        return idmGetStringSharedPreference(FOTA_AGENT_SHARED_PREF, COMPANION_BT_ADDRESS_KEY);
    }

    public void setDownloadOnWatch(boolean isDownloadOnWatch) {
        idmSetBooleanSharedPreference(FOTA_AGENT_SHARED_PREF, DOWNLOAD_ON_WATCH_KEY, isDownloadOnWatch);
    }

    /**
     * False until set, from the boolean getter's default.
     */
    public boolean isDownloadOnWatch() {
        return idmGetBooleanSharedPreference(FOTA_AGENT_SHARED_PREF, DOWNLOAD_ON_WATCH_KEY);
    }

    /**
     * Kept in its own preference file, separate from the other settings; an absent key reads 0.
     */
    public int getDBUpgradeStatus() {
        return idmGetIntSharedPreference(DATABASE_UPGRADE_PREF, DATABASE_UPGRADE_KEY);
    }

    public void setDBUpgradeStatus(int dbUpgradeStatus) {
        // Negative input is clamped to 0, so setDBUpgradeStatus(-3) stores 0, while 0 and positive
        // values are stored unchanged.
        dbUpgradeStatus = (dbUpgradeStatus < 0) ? 0 : dbUpgradeStatus;
        idmSetIntSharedPreference(DATABASE_UPGRADE_PREF, DATABASE_UPGRADE_KEY, dbUpgradeStatus);
    }
    
    public int getIopTestValue() {
        return idmGetIntSharedPreference(FOTA_AGENT_SHARED_PREF, IOP_TEST_KEY);
    }

    public void setIopTest(int on) {
        idmSetIntSharedPreference(FOTA_AGENT_SHARED_PREF, IOP_TEST_KEY, on);
    }

    /**
     * apply() updates the in-memory map at once, so a following get sees the value, and it writes
     * to disk in the background without reporting failure. The other setters below follow the same
     * pattern.
     */
    public void idmSetIntSharedPreference(String prefName, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void idmSetBooleanSharedPreference(String prefName, String key, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void idmSetStringSharedPreference(String prefName, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * An absent key returns null, so callers must handle that case.
     */
    public String idmGetStringSharedPreference(String prefName, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, null);
    }

    /**
     * An absent key returns 0, which the is methods above interpret through their ON and OFF
     * constants.
     */
    public int idmGetIntSharedPreference(String prefName, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, 0);
    }

    public int idmGetIntSharedPreference(String prefName, String key, int defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defaultValue);
    }

    public boolean idmGetBooleanSharedPreference(String prefName, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

}
