/*
 * Performs test registration. It initialises DeviceConfig, runs a DeviceRestClient, and on success
 * stores the formatted device info, notifies listeners and passes an AUTOTEST_REGISTER intent to
 * AutoTestRegistrar. On a FAIL_PROCESS failure it marks the device invalid and notifies; other
 * failures are only logged.
 */
package com.samsung.android.app.fotaclient.device;

import android.app.IntentService;
import android.content.Intent;

import com.samsung.android.app.fotaclient.AutoTestRegistrar;
import com.samsung.android.app.fotaclient.db.DeviceStatus;
import com.samsung.android.app.fotaclient.db.RegistrationDb;
import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.fotaagent.network.response.ResultType;

import unnamed.DeviceConfig;
import unnamed.DeviceRestClient;
import unnamed.RegistrationNotifier;
import unnamed.SystemInfoFormatter;

public class RegisterDeviceTestIntentService extends IntentService {

    public RegisterDeviceTestIntentService() {
        super("Service[FOTA_RegisterDevice_Test_IntentService]");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        AppLog.Logger.info("Register State: Start registration [TEST] ");

        if (intent == null) {
            AppLog.Logger.error("Intent is null!!");
            return;
        }

        // Must run before DeviceRestClient is built, because the client and the formatter below
        // both read DeviceConfig.instance.
        DeviceConfig.instance.init(this);

        DeviceRestClient registrationTask = new DeviceRestClient(this, DeviceConfig.instance);
        registrationTask.execute();

        // The result is read right after execute returns.
        if (registrationTask.getResult().isSuccess()) {
            AppLog.Logger.info("Receive result: success in DeviceRestClient");

            String device =
                    SystemInfoFormatter.format(DeviceConfig.instance.getInfo());

            // The notifier and the auto-test step run only when the save reports true.
            if (RegistrationDb.instance.saveRegistration(this, device)) {
                RegistrationNotifier.instance.notifyChanged(this);

                AutoTestRegistrar registrar = new AutoTestRegistrar();
                // The intent is built here and passed straight to the registrar rather than
                // broadcast.
                registrar.register(this, new Intent("sec.fota.intent.AUTOTEST_REGISTER"));
            } else {
                AppLog.Logger.error("Fail to set Device registration DB");
            }
        } else {
            AppLog.Logger.info("Receive result: fail in DeviceRestClient");

            // Only FAIL_PROCESS changes the stored status; other failure codes leave it untouched.
            if (registrationTask.getResult().getStatusCode() == ResultType.FAIL_PROCESS) {
                AppLog.Logger.error("Device is not valid!!");
                DeviceStatus.setStatus(this, DeviceStatus.STATUS_INVALID);
                RegistrationNotifier.instance.notifyChanged(this);
            }
        }

        AppLog.Logger.info("Register State: Finish registration [TEST]");
    }
}
