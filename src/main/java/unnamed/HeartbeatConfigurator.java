/*
 * Stores the heartbeat URL and cycle from the registration answer in the FOTA settings
 * preferences. When asked to, it also posts one heartbeat right away, which is an XML body
 * carrying the device id. The post runs on the calling thread, and any failure is only logged.
 */
package unnamed;

import android.app.ActivityThread;
import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.fotaagent.common.DeviceId;
import com.samsung.android.fotaagent.device.db.FotaSetting;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the heartbeat service the registration answer names; "immediately" sends one heartbeat
 * (the device id) at once.
 */
public enum HeartbeatConfigurator {
    instance;

    private static final String KEY_URL = "heartbeat_url";
    private static final String KEY_CYCLE = "heartbeat_cycle";

    public void save(String url, String cycle, boolean immediately) {
        Context context = ActivityThread.currentApplication();
        // commit writes synchronously, so the values are stored before any heartbeat is sent.
        FotaSetting.prefs(context).edit().putString(KEY_URL, url).putString(KEY_CYCLE, cycle).commit();
        // An empty or null URL stores the values but sends nothing.
        if (immediately && !TextUtils.isEmpty(url)) {
            send(url, DeviceId.readDeviceId(context));
        }
    }

    private void send(String url, String deviceId) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The body stream is closed before the response code is read, which completes the
            // request.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("<heartbeat><deviceId>" + TextUtils.htmlEncode(deviceId) + "</deviceId></heartbeat>")
                        .getBytes(StandardCharsets.UTF_8));
            }
            AppLog.Logger.logInfo("heartbeat: " + connection.getResponseCode());
        } catch (IOException e) {
            // Network failures are logged and never reach the caller; the stored settings stay as
            // saved.
            AppLog.Logger.logError("heartbeat failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
