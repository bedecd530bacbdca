/*
 * Keeps the polling timer and the provider's observers in step with the stored registration.
 * Resets the stored registering flag and starts the test registration service.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.fotaclient.AutoTestRegistrar;
import com.samsung.android.app.fotaclient.db.DeviceStatus;
import com.samsung.android.app.fotaclient.db.RegistrationDb;
import com.samsung.android.app.fotaclient.device.RegisterDeviceTestIntentService;
import com.samsung.android.fotaagent.device.polling.Polling;

public enum RegisterController {
    instance;

    /**
     * Brings the polling timer in line with the registration (on when registered, off when not)
     * and tells the observers.
     */
    public void refreshState(Context context) {
        if (DeviceStatus.INSTANCE.isDeviceRegistered(context)) {
            Polling.instance.restartPollingTimer(context);
        } else {
            Polling.instance.stopPollingTimer(context);
        }
        // Observers are told on both branches, so a lost registration is announced as well as a
        // new one.
        RegistrationNotifier.instance.notifyChanged(context);
    }

    public void resetState(Context context) {
        // RegisterState calls this after every registration request, whatever the outcome, so the
        // stored state does not stay at registering.
        RegistrationDb.INSTANCE.setRegisterState(context, AutoTestRegistrar.STATE_IDLE);
    }

    public void startTest(Context context) {
        context.startService(new Intent(context, RegisterDeviceTestIntentService.class));
    }
}
