/*
 * Reads and writes test-mode settings kept in the "PrefTestSetting" shared-preference group. The
 * enum gives a single shared instance. Each method builds a new IDMSharedPreference from the
 * application context and reads or writes one key, so no state is held between calls.
 * idmIsFotaTestMode and idmGetFotaTestModeBooleanValue perform the same boolean read.
 */
package com.dorbevia.fotaagent.tool.test;

import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.sharedpreference.IDMSharedPreference;

public enum IDMTestUtils {

    /**
     * The sole enum constant, and therefore the only instance; getInstance returns it.
     */
    INSTANCE;

    public static IDMTestUtils getInstance() {
        return INSTANCE;
    }

    public boolean idmIsFotaTestMode(String key) {
        IDMSharedPreference sharedPreference = new IDMSharedPreference(IDMApplication.idmGetContext());
        return sharedPreference.idmGetBooleanSharedPreference("PrefTestSetting", key);
    }

    /**
     * This overload leaves the value for a missing key to IDMSharedPreference. The two-argument
     * overload below passes the caller's default instead.
     */
    public int idmGetFotaTestModeIntegerValue(String key) {
        IDMSharedPreference sharedPreference = new IDMSharedPreference(IDMApplication.idmGetContext());
        return sharedPreference.idmGetIntSharedPreference("PrefTestSetting", key);
    }

    public int idmGetFotaTestModeIntegerValue(String key, int defaultValue) {
        IDMSharedPreference sharedPreference = new IDMSharedPreference(IDMApplication.idmGetContext());
        return sharedPreference.idmGetIntSharedPreference("PrefTestSetting", key, defaultValue);
    }

    public boolean idmGetFotaTestModeBooleanValue(String key) {
        IDMSharedPreference sharedPreference = new IDMSharedPreference(IDMApplication.idmGetContext());
        return sharedPreference.idmGetBooleanSharedPreference("PrefTestSetting", key);
    }

    /**
     * Stores an int; idmGetFotaTestModeIntegerValue reads it back from the same group and key.
     */
    public void idmSetFotaTestModeValue(String key, int value) {
        IDMSharedPreference sharedPreference = new IDMSharedPreference(IDMApplication.idmGetContext());
        sharedPreference.idmSetIntSharedPreference("PrefTestSetting", key, value);
    }

    public void idmSetFotaTestModeBooleanValue(String key, boolean value) {
        IDMSharedPreference sharedPreference = new IDMSharedPreference(IDMApplication.idmGetContext());
        sharedPreference.idmSetBooleanSharedPreference("PrefTestSetting", key, value);
    }
}
