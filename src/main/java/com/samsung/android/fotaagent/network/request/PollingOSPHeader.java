/*
 * Builds headers for a download or polling request, and adds a Range header only when resuming
 * from a non-zero byte offset.
 */
package com.samsung.android.fotaagent.network.request;

import java.util.HashMap;
import java.util.Map;

public class PollingOSPHeader {

    public static PollingOSPHeader instance = new PollingOSPHeader();

    public Map<String, String> getHeaders(long from) {
        Map<String, String> headers = new HashMap<>();
        headers.put(HeaderKey.USER_AGENT,
                HeaderValue.USER_AGENT);

        headers.put(HeaderKey.ACCEPT, HeaderValue.ACCEPT_ALL);
        // Zero means start from the beginning; from = 2048 gives Range: bytes=2048-, which asks
        // for everything from that byte to the end.
        if (from != 0) {
            headers.put(HeaderKey.RANGE, HeaderValue.RANGE_BYTES + from + "-");
        }

        return headers;
    }

    public static class HeaderValue {
        private static final String USER_AGENT = "SAMSUNG-Android";
        private static final String ACCEPT_ALL = "*, */*";
        private static final String RANGE_BYTES = "bytes=";
    }

    private static class HeaderKey {
        private static final String USER_AGENT = "User-Agent";
        private static final String RANGE = "Range";
        private static final String ACCEPT = "Accept";
    }
}
