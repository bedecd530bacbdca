/*
 * Runs a synchronous HTTP exchange as a template for subclasses. Each pass calls onSetUp, then
 * onRequest for an ObjectRequest, and opens and sends that request. A 2xx response goes to
 * onResult and any other status to onError, and after a failure onRetry decides whether another
 * pass starts. Whatever onResult returns ends execute at once, so a false from it is never
 * retried.
 */
package com.samsung.android.fotaagent.network.restclient;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.samsung.android.fotaagent.network.request.ObjectRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One synchronous REST exchange: set up, request, then the result or the error, repeated while
 * onRetry allows.
 */
public abstract class BaseRestClient {
    private static final int TIMEOUT_MS = 30000;

    public abstract boolean onSetUp();

    public abstract ObjectRequest onRequest();

    public abstract boolean onResult(HttpURLConnection urlConnection);

    public abstract void onError(int responseCode, HttpURLConnection urlConnection);

    public abstract boolean onRetry();

    public boolean execute() {
        do {
            // A false from onSetUp or a null request ends execute with false, without calling
            // onRetry, on the first pass or any later one.
            if (!onSetUp()) {
                return false;
            }
            ObjectRequest request = onRequest();
            if (request == null) {
                return false;
            }
            HttpURLConnection connection = null;
            try {
                connection = open(request);
                // getResponseCode sends the request if it has not gone yet and waits for the
                // status; timeouts and connection failures arrive as IOException.
                int code = connection.getResponseCode();
                if (code >= 200 && code < 300) {
                    // The connection is disconnected in finally right after this returns, so
                    // onResult must read everything it needs during the call.
                    return onResult(connection);
                }
                onError(code, connection);
            } catch (IOException e) {
                IDMDebug.printStackTrace(e);
                // If open threw, connection is still null here, so onError must accept a null
                // connection; receiveTextStream does.
                onError(-1, connection);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        } while (onRetry());
        return false;
    }

    private HttpURLConnection open(ObjectRequest request) throws IOException {
        HttpURLConnection connection;
        // With the default port -1 or no host, the connection is direct.
        if (request.getProxyHost() != null && request.getProxyPort() > 0) {
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(request.getProxyHost(), request.getProxyPort()));
            connection = (HttpURLConnection) request.getUrl().openConnection(proxy);
        } else {
            connection = (HttpURLConnection) request.getUrl().openConnection();
        }
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(request.getMethod());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (request.getBody() != null) {
            // The body is written as UTF-8 before the status is read, and try-with-resources
            // closes the output stream.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.getBody().getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }

    /**
     * The response body, or the error body after a failure status; empty when there is none.
     */
    protected String receiveTextStream(HttpURLConnection urlConnection) {
        if (urlConnection == null) {
            return "";
        }
        InputStream in = null;
        try {
            in = urlConnection.getResponseCode() >= 400 ? urlConnection.getErrorStream() : urlConnection.getInputStream();
            // Statuses of 400 and above are read from the error stream, which is null when the
            // server sent no error body; that case gives "".
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // All bytes are collected before decoding as UTF-8, so a multibyte character split
            // between two reads still decodes correctly.
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            IDMDebug.printStackTrace(e);
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
