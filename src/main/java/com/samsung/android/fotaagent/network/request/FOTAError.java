/*
 * Holds the server error codes that ResultType classifies, and parses an XML error response into a
 * map keyed by XPath expression. getErrorMessage evaluates the code and message paths through
 * Xpath.getResult, logs every entry and returns the map. AuthResponse later reads the code back
 * with the same Key.CODE string.
 */
package com.samsung.android.fotaagent.network.request;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.samsung.android.fotaagent.common.util.Xpath;

import java.util.HashMap;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

public class FOTAError {
    /**
     * ResultType matches these two prefixes and INVALID_PARAMETER with startsWith, so SSO_8005 is
     * already covered by SSO_; the remaining codes are compared whole.
     */
    public static final String INVALID_AUTH_CATEGORY1 = "SSO_";
    public static final String INVALID_AUTH_CATEGORY2 = "ACC_";
    public static final String INVALID_TIMESTAMP = "SSO_8005";
    public static final String INVALID_PARAMETER = "FUD_1";
    public static final String DEVICE_NOT_REGISTERED = "FUD_3000";
    public static final String MODEL_CC_NOT_EXIST = "FUD_3007";
    public static final String UNEXPECTED_MODEL_DEVICE_ID = "FUD_3025";
    public static final String SAK_CHALLENGE_NOT_MATCHED = "FUD_3061";
    public static final String SAK_VALIDATE_FAIL = "FUD_3060";
    public static final String REQUIRE_SAK_CERTS = "FUD_3062";
    public static final String NON_SAK = "SAK_0001";
    public static final String FAIL_SAK = "SAK_0002";

    public static FOTAError instance = new FOTAError();

    /**
     * Never returns null. If an expression throws, the exception is only logged and the map keeps
     * whatever was put before, for example only the code entry when the message path fails.
     */
    public Map<String, String> getErrorMessage(String responseXml) {
        Map<String, String> messages = new HashMap<>();
        try {
            messages.put(Key.CODE,
                    Xpath.getResult(responseXml, Key.CODE));
            messages.put(Key.MESSAGE,
                    Xpath.getResult(responseXml, Key.MESSAGE));

            IDMDebug.D("Messages:");
            for (Map.Entry<String, String> entry : messages
                    .entrySet()) {
                IDMDebug.D(entry.getKey() + "=" + entry.getValue());
            }
        } catch (XPathExpressionException e) {
            IDMDebug.printStackTrace(e);
        }
        return messages;
    }

    public static class Key {
        public static final String CODE = "error/code";
        static final String MESSAGE = "error/message";
    }
}
