/*
 * Stores the polling URL and file name from a registration answer into PollingInfo. If either
 * value is missing, the earlier values stay as they were.
 */
package unnamed;

import android.app.ActivityThread;
import android.text.TextUtils;

import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.fotaagent.device.polling.data.PollingInfo;

/** Where the registration answer says the polling file is, kept as a PU push keeps it. */
public enum PollingConfigurator {
    instance;

    public void apply(String url, String fileName) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
            AppLog.Logger.logWarning("polling info is empty");
            return;
        }
        // The URL is stored first. The target is tied to the current application, not to a
        // caller's context.
        PollingInfo.get().setUrl(url);
        PollingInfo.get().setTarget(ActivityThread.currentApplication(), fileName);
    }
}
