/*
 * Runs a one-step state machine that resends the current device values of an already registered
 * device. step does its work only in SEND_DEVICE_INFO and always ends in DONE, so a second call
 * does nothing. On success, the formatted values are saved as the new registration record; a
 * failure is only logged.
 */
package unnamed;

import android.content.Context;

import com.samsung.android.app.fotaclient.db.DeviceStatus;
import com.samsung.android.app.fotaclient.db.RegistrationDb;
import com.samsung.android.app.fotaclient.log.AppLog;

/**
 * Sends a registered device's current values (firmware, push type...) to the server again, so
 * its record follows a change of the given type; a negative type names no change.
 */
public class DeviceUpdater {
    private final Context context;
    private final int type;
    /**
     * Starts in SEND_DEVICE_INFO, and step moves it to DONE whatever happened.
     */
    private UpdateState state = UpdateState.SEND_DEVICE_INFO;

    public DeviceUpdater(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public UpdateState getState() {
        return state;
    }

    public void step() {
        if (state == UpdateState.SEND_DEVICE_INFO) {
            // A negative type or a device that is not registered skips the network call.
            if (type >= 0 && DeviceStatus.INSTANCE.isDeviceRegistered(context)) {
                // Re-reads the device values first, so the request carries the current firmware
                // and push type rather than the ones from an earlier init.
                DeviceConfig.instance.init(context);
                DeviceRestClient client = new DeviceRestClient(context, DeviceConfig.instance);
                if (client.execute()) {
                    // The same DeviceConfig snapshot that was sent is also saved, so the stored
                    // record matches what the server received.
                    RegistrationDb.instance.saveRegistration(context,
                            SystemInfoFormatter.format(DeviceConfig.instance.getInfo()));
                } else {
                    AppLog.Logger.error("Update State: fail " + client.getResult().getStatusCode());
                }
            } else {
                AppLog.Logger.info("Update State: nothing to update, type " + type);
            }
        }
        // DONE is set after a failure too: no retry happens here.
        state = UpdateState.DONE;
    }
}
