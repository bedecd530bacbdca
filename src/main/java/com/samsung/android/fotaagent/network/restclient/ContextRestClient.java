/*
 * Gives REST clients an Android Context for reading device state. It also provides a helper that
 * copies the JVM's system HTTP proxy settings onto a request when Wi-Fi is connected.
 */
package com.samsung.android.fotaagent.network.restclient;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.utils.GeneralUtils;
import com.dorbevia.fotaagent.enabler.utils.NetworkUtil;
import com.samsung.android.fotaagent.network.request.ObjectRequest;

public abstract class ContextRestClient extends BaseRestClient {

    protected Context context;

    protected ContextRestClient(Context context){
        this.context = context;
    }

    protected void setProxy(final ObjectRequest request) {
        // The proxy is applied only on Wi-Fi, so on any other network the request keeps its
        // default routing.
        if (NetworkUtil.isWiFiNetworkConnected(context)) {
            final String proxyHost = System.getProperty("http.proxyHost");
            final String proxyPort = System.getProperty("http.proxyPort");
            IDMDebug.H("http.proxyHost: " + proxyHost);
            IDMDebug.H("http.proxyPort: " + proxyPort);
            if (!TextUtils.isEmpty(proxyHost)) {
                // The request is left alone when no proxy host is set, and -1 is passed as
                // parseInt's fallback for the port.
                request.setProxy(proxyHost, GeneralUtils.parseInt(proxyPort, -1));
            }
        }
    }
}
