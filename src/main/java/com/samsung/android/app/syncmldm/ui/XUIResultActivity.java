/*
 * Defines the update result screen: a preference activity that shows a result fragment as its
 * whole content and resets the auto-install UI mode each time it is created. On creation it stores
 * itself in the static activity and context fields, where other code can reach the live screen.
 * The nested enum lists the update result codes, each with a sequential index and a text. The
 * nested holder pairs one of those results with a version string for display.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.db.file.XDBFumoInfo;
import com.samsung.android.app.syncmldm.interfaces.XDMInterface;

/**
 * 업데이트 결과 화면
 */
public class XUIResultActivity extends PreferenceActivity implements XDMInterface {

    /**
     * Each constant has an index, a three-digit result code string and a display text, and only
     * GENERIC_SUCCESSFUL has non-empty text. GENERIC_MAX has an empty code and ends the range, so
     * its index of 19 equals the number of real results.
     */
    enum eResult {
        GENERIC_SUCCESSFUL(0, "200", "Successful"),
        GENERIC_SUCCESSFUL_VENDOR_SPECIFIED(1, "250", ""),
        GENERIC_CLIENT_ERROR(2, "400", ""),
        GENERIC_USER_CANCELED_DOWNLOAD(3, "401", ""),
        GENERIC_CORRUPTED_FW_UP(4, "402", ""),
        GENERIC_PACKAGE_MISMATCH(5, "403", ""),
        GENERIC_FAILED_FW_UP_VALIDATION(6, "404", ""),
        GENERIC_NOT_ACCEPTABLE(7, "405", ""),
        GENERIC_AUTHENTICATION_FAILURE(8, "406", ""),
        GENERIC_REQUEST_TIME_OUT(9, "407", ""),
        GENERIC_NOT_IMPLEMENTED(10, "408", ""),
        GENERIC_UNDEFINED_ERROR(11, "409", ""),
        GENERIC_UPDATE_FAILED(12, "410", ""),
        GENERIC_BAD_URL(13, "411", ""),
        GENERIC_SERVER_UNAVAILABLE(14, "412", ""),
        GENERIC_SERVER_ERROR(15, "500", ""),
        GENERIC_DOWNLOAD_FAILED_OUT_MEMORY(16, "501", ""),
        GENERIC_UPDATE_FAILED_OUT_MEMORY(17, "502", ""),
        GENERIC_DOWNLOAD_FAILED_NETWORK(18, "503", ""),
        GENERIC_MAX(19, "", "");

        /**
         * Every nindex matches the constant's position in declaration order, so it equals
         * ordinal(). Any constant inserted in the middle must renumber the ones after it to keep
         * this true.
         */
        private final int nindex;
        private final String szidx;
        private final String szbuf;

        eResult(int nIdx, String szIdx, String szBuf){
            nindex = nIdx;
            szidx = szIdx;
            szbuf = szBuf;
        }

        int getNindex() {
            return nindex;
        }

        String getSzidx() {
            return szidx;
        }

        String getSzbuf() {
            return szbuf;
        }
    }

    /*==================================================================*/
    /*===========================Data===================================*/
    /*==================================================================*/

    final static String[] authTypeNames = {"NONE", "BASIC", "MD5", "HMAC", "MD5 Not BASE64"};

    /**
     * These static fields outlive any single instance. The activity and context fields refer to
     * the most recently created result screen, and stay null until one has been created.
     */
    static Activity resultActivity = null;
    static Context appContext = null;
    static UiStateHolder uiStateHolder = null;
    static XDBFumoInfo fumoInfo = null;

    /*==================================================================*/
    /*===========================Method=================================*/
    /*==================================================================*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = this;
        resultActivity = this;

        // Display the fragment as the main content.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new ResultFragment())
                .commit();

        // Mode 0 is set on every creation, including recreation after a configuration change,
        // which the following log line records as a session reset.
        AutoInstallUi.setUiMode(0);
        AppLog.Logger.info("UI MODE SESSION RESET");
    }



    /** What the result screen shows: the last update's result and the offered version. */
    static class UiStateHolder {
        /**
         * Both fields are final, so a holder never changes after it is built, and a new result
         * needs a new holder.
         */
        final eResult result;
        final String version;

        UiStateHolder(eResult result, String version) {
            this.result = result;
            this.version = version;
        }
    }
}
