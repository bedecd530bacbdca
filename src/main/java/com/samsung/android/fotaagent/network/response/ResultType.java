/*
 * Defines int result codes for network operations and maps connectivity state, server error codes
 * and HTTP status codes onto them. Callers turn a failure into one of these codes, then ask a
 * RetryChecker whether to try again. AllowRetryChecker retries only FAIL_SERVICE and FAIL_UNKNOWN.
 * BlockRetryChecker retries everything except network, FAIL_PROCESS and user-cancel failures, so
 * FAIL_NEED_SAK is retried by the second checker but not the first.
 */
package com.samsung.android.fotaagent.network.response;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.utils.NetworkUtil;
import com.samsung.android.fotaagent.network.request.FOTAError;

import java.net.HttpURLConnection;

public class ResultType {
    public static final int PROCESSING = 0;

    // network
    public static final int FAIL_NETWORK_DISCONNECTED = 100;
    public static final int FAIL_ROAMING_WIFIONLY = 110;

    // client
    public static final int FAIL_PROCESS = 400;

    // server
    public static final int FAIL_SERVICE = 500;

    // user cancel
    public static final int FAIL_USER_CANCEL = 800;

    //need SAK
    public static final int FAIL_NEED_SAK = 406;

    // unknown
    public static final int FAIL_UNKNOWN = 900;

    //Data has abnormal status
    public static final int FAIL_ABNORMAL_DATA = 501;

    public static boolean isNetworkFail(int result) {
        return (result == FAIL_NETWORK_DISCONNECTED || result == FAIL_ROAMING_WIFIONLY);
    }

    public static boolean isUserCancel(int result) {
        return (result == FAIL_USER_CANCEL);
    }

    public static boolean isProcessing(int result) {
        return (result == PROCESSING);
    }

    public static boolean isAbnormalData(int result) {
        return (result == FAIL_ABNORMAL_DATA);
    }

    /**
     * Roaming is checked first and only for non-China models, so a connected, roaming China model
     * yields PROCESSING; otherwise having no connection at all gives FAIL_NETWORK_DISCONNECTED.
     */
    public static int getResultTypeDependingOnNetworkStatus(Context context, boolean isChinaModel) {
        if (!isChinaModel && NetworkUtil.isConnectedDataNetworkRoaming(context)) {
            return FAIL_ROAMING_WIFIONLY;
        } else if (!NetworkUtil.isAnyNetworkConnected(context)) {
            return FAIL_NETWORK_DISCONNECTED;
        }

        return PROCESSING;
    }

    /**
     * Null or empty gives FAIL_UNKNOWN, and any code not listed falls through to FAIL_SERVICE, for
     * example SAK_0001. The prefix tests are loose: FUD_1 also matches FUD_1234, and every SSO_ or
     * ACC_ code becomes FAIL_PROCESS.
     */
    public static int convertToResultTypeFrom(String errCode) {
        if (TextUtils.isEmpty(errCode)) {
            return FAIL_UNKNOWN;
        } else if (errCode.startsWith(FOTAError.INVALID_PARAMETER)
                || (errCode.startsWith(FOTAError.INVALID_AUTH_CATEGORY1))
                || (errCode.startsWith(FOTAError.INVALID_AUTH_CATEGORY2))
                || FOTAError.DEVICE_NOT_REGISTERED.equals(errCode)
                || FOTAError.MODEL_CC_NOT_EXIST.equals(errCode)
                || FOTAError.UNEXPECTED_MODEL_DEVICE_ID.equals(errCode)
                || FOTAError.SAK_CHALLENGE_NOT_MATCHED.equals(errCode)
                || FOTAError.SAK_VALIDATE_FAIL.equals(errCode)) {
            return FAIL_PROCESS;
        } else if (FOTAError.REQUIRE_SAK_CERTS.equals(errCode)) {
            return FAIL_NEED_SAK;
        }

        return FAIL_SERVICE;
    }

    public static int convertToResultTypeFrom(int httpResponse) {
        int resultType;
        IDMDebug.E("httpResponseCode:"+httpResponse);
        // Only 404 and -1 get specific codes; -1 is what HttpURLConnection.getResponseCode returns
        // when no valid HTTP response is read. Every other status, including 200, becomes
        // FAIL_SERVICE.
        switch (httpResponse) {
            case HttpURLConnection.HTTP_NOT_FOUND:
                resultType = FAIL_PROCESS;
                break;
            case -1:
                resultType = FAIL_NETWORK_DISCONNECTED;
                break;
            default:
                resultType = FAIL_SERVICE;
                break;
        }

        return resultType;
    }

    public static interface RetryChecker {
        boolean retriable(int resultType);
    }

    public static class AllowRetryChecker implements RetryChecker {
        @Override
        public boolean retriable(int resultType) {
            return ((FAIL_SERVICE == resultType) || (FAIL_UNKNOWN == resultType));
        }
    }

    public static class BlockRetryChecker implements RetryChecker {
        @Override
        public boolean retriable(int resultType) {
            // Any code not rejected below, including PROCESSING and FAIL_ABNORMAL_DATA, is treated
            // as retriable.
            if (isNetworkFail(resultType)) {
                return false;
            }

            if (FAIL_PROCESS == resultType) {
                return false;
            }

            if (isUserCancel(resultType)) {
                return false;
            }

            return true;
        }
    }
}
