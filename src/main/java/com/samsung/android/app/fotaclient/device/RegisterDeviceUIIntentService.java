/*
 * Runs one UI-started device registration on the IntentService worker thread. DeviceRestClient
 * fetches settings from the server. On success the code applies the polling and heartbeat values,
 * saves the registration and stores the current corp id. On failure it sends any error report,
 * then either marks the device invalid or schedules a retry. In both cases it sends the result
 * status code to the caller's Messenger, if one was passed, and finally resets the controller if
 * auto-test registration is still in progress.
 */
package com.samsung.android.app.fotaclient.device;

import android.app.IntentService;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.app.fotaclient.AutoTestRegistrar;
import com.samsung.android.app.fotaclient.RegisterState;
import com.samsung.android.app.fotaclient.db.DeviceStatus;
import com.samsung.android.app.fotaclient.db.RegistrationDb;
import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.fotaagent.network.response.ResultType;

import java.util.Map;

import unnamed.DeviceConfig;
import unnamed.DeviceRestClient;
import unnamed.ErrorReporter;
import unnamed.HeartbeatConfigurator;
import unnamed.PollingConfigurator;
import unnamed.RegisterController;
import unnamed.RetryScheduler;
import unnamed.SystemInfoFormatter;

public class RegisterDeviceUIIntentService extends IntentService {
    public RegisterDeviceUIIntentService() {
        super("Service[FOTA_RegisterDevice_UI_IntentService]");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppLog.instance.i("Register State: Start registration [UI]");
        if (intent == null) {
            AppLog.instance.e("Intent is null!!");
            return;
        }
        // Read before the network call so the reply at the end can use it; a missing extra gives
        // null, which is handled there.
        Messenger messenger = intent.getParcelableExtra("message");

        // DeviceConfig must be initialised with this context before the rest client is built from
        // it.
        DeviceConfig.instance.init(this);
        DeviceRestClient deviceRestClient = new DeviceRestClient(this, DeviceConfig.instance);
        deviceRestClient.execute();

        // The result is read right after execute() returns, on this same worker thread.
        if (deviceRestClient.getResult().isSuccess()) {
            AppLog.instance.i("Receive result: success in DeviceRestClient");
            Map<String, String> headers = deviceRestClient.getResult().getParams();

            PollingConfigurator.instance.apply(headers.get("versioninfo/url"),
                    headers.get("versioninfo/Polling/filename"));
            HeartbeatConfigurator.instance.save(headers.get("versioninfo/ActiveDeviceInfo/ServiceURL"),
                    headers.get("versioninfo/ActiveDeviceInfo/CycleOfDeviceHeartbeat"),
                    "1".equals(headers.get("versioninfo/ActiveDeviceInfo/ImmediatelyDeviceHeartbeat")));

            final String deviceInfo = SystemInfoFormatter.format(DeviceConfig.instance.getInfo());
            // If saving fails, the state is not refreshed and no disclaimer is shown, but the corp
            // id and RegisterState 0 are still set below.
            if (RegistrationDb.instance.saveRegistration(this, deviceInfo)) {
                RegisterController.instance.refreshState(this);
                new AutoTestRegistrar().showDisclaimer(this, new Intent(
                        "sec.fota.terms.intent.REGISTRATION"));
            } else {
                AppLog.instance.e("Fail to set Device registration DB");
            }

            // Stored so that RegisterReceiver can compare it against the device's corp id on a
            // later MDM_REGISTER broadcast.
            XDB.setCorpId(SystemInfoFormatter.getDeviceInfo(this).getFormatted());

            RegisterState.set(0);
        } else {
            AppLog.instance.i("Receive result: fail in DeviceRestClient");
            if (!TextUtils.isEmpty(deviceRestClient.getResult().getErrorReport())) {
                AppLog.instance.i("Send Error Report");
                ErrorReporter.send(deviceRestClient.getResult().getErrorReport());
            }

            // FAIL_PROCESS is treated as an invalid device, and no retry is scheduled.
            if (deviceRestClient.getResult().getStatusCode() == ResultType.FAIL_PROCESS) {
                AppLog.instance.e("Device is not valid!!");
                DeviceStatus.setStatus(this, DeviceStatus.STATUS_INVALID);
                RegisterController.instance.refreshState(this);
            } else if (DeviceStatus.instance.shouldRetry(this)) {
                // A retry happens only when both checks pass; otherwise the status is left
                // unchanged.
                if (RetryScheduler.canRetry(this)) {
                    DeviceStatus.setStatus(this, DeviceStatus.STATUS_RETRY);
                    RetryScheduler.schedule(this);
                }
            }

            RegisterState.set(-1);
        }

        try {
            if (messenger != null) {
                // what is 100, arg1 is the status code and arg2 is 0; this message is sent on both
                // success and failure.
                messenger.send(Message.obtain(null, 100, deviceRestClient
                        .getResult().getStatusCode(), 0));
            } else {
                AppLog.instance.d("uiMessenger is null");
            }
        } catch (RemoteException e) {
            // A receiver that has gone away is only logged.
            AppLog.instance.v(e);
        }

        AppLog.instance.i("Register State: Finish registration [UI]");

        if (AutoTestRegistrar.getStatus(this) == AutoTestRegistrar.STATE_REGISTERING) {
            RegisterController.instance.resetState(this);
        }
    }
}
