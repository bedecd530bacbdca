/*
 * Holds what one HTTP exchange needs for BaseRestClient to open: a fixed URL, a method string that
 * defaults to "GET", an optional body, headers and an optional proxy. A null body means nothing is
 * written, and the proxy counts only with a host and a port above 0.
 */
package com.samsung.android.fotaagent.network.request;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ObjectRequest {
    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }

    private final URL url;
    private String method = HttpMethod.GET.toString();
    private String body;
    private final Map<String, String> headers = new HashMap<>();
    private String proxyHost;
    private int proxyPort = -1;

    public ObjectRequest(URL url) {
        this.url = url;
    }

    public URL getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        // The entries of the given map are copied, so later changes to that map don't reach the
        // request; getHeaders returns the live map, and a null argument throws.
        this.headers.clear();
        this.headers.putAll(headers);
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxy(String host, int port) {
        proxyHost = host;
        proxyPort = port;
    }
}
