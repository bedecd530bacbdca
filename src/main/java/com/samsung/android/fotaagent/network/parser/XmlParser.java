/*
 * Pulls single values out of an XML string by XPath through Xpath.getResult. Both getters share
 * one helper that logs a bad expression and returns an empty string instead of throwing.
 */
package com.samsung.android.fotaagent.network.parser;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.samsung.android.fotaagent.common.util.Xpath;

import javax.xml.xpath.XPathExpressionException;

/**
 * The PU push carries the same values as the registration response: versioninfo/url and
 * versioninfo/Polling/filename.
 */
public class XmlParser {
    private static final String POLLING_URL = "versioninfo/url";
    private static final String POLLING_FILE_NAME = "versioninfo/Polling/filename";

    public static String getPollingUrl(String xml) {
        return get(xml, POLLING_URL);
    }

    public static String getPollingFileName(String xml) {
        return get(xml, POLLING_FILE_NAME);
    }

    /**
     * Only XPathExpressionException is caught here; any other exception from getResult reaches the
     * caller.
     */
    private static String get(String xml, String path) {
        try {
            return Xpath.getResult(xml, path);
        } catch (XPathExpressionException e) {
            IDMDebug.printStackTrace(e);
            return "";
        }
    }
}
