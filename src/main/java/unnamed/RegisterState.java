/*
 * Each constant's run performs one step of device registration and returns the next step.
 * CHECK_REGISTERED decides whether a request is needed, REGISTER_DEVICE sends it and stores the
 * answer, and DONE ends the walk. No step leads back, so a machine that starts at the check
 * finishes after at most two steps.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.fotaclient.AutoTestRegistrar;
import com.samsung.android.app.fotaclient.db.DeviceStatus;
import com.samsung.android.app.fotaclient.db.RegistrationDb;
import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.db.file.XDB;

import java.util.Map;

/** The steps of RegisterStateMachine: the same registration as the UI service, without its reply. */
public enum RegisterState {
    CHECK_REGISTERED {
        @Override
        RegisterState run(Context context) {
            // Either of these stored states ends the walk before the registering flag is set, so
            // no request goes out.
            if (DeviceStatus.INSTANCE.isDeviceRegistered(context)) {
                AppLog.Logger.info("Register State: already registered");
                return DONE;
            }
            if (DeviceStatus.INSTANCE.isDisclaimerRequired(context)) {
                AppLog.Logger.info("Register State: terms not agreed");
                return DONE;
            }
            RegistrationDb.INSTANCE.setRegisterState(context, AutoTestRegistrar.STATE_REGISTERING);
            return REGISTER_DEVICE;
        }
    },
    REGISTER_DEVICE {
        @Override
        RegisterState run(Context context) {
            DeviceConfig.instance.init(context);
            DeviceRestClient client = new DeviceRestClient(context, DeviceConfig.instance);
            client.execute();
            DeviceRestClient.Result result = client.getResult();
            // The flag is cleared before the result is examined, so every outcome below leaves it
            // idle.
            RegisterController.instance.resetState(context);

            if (result.isSuccess()) {
                Map<String, String> values = result.getParams();
                // If the URL or file name is missing, apply keeps the old polling values.
                PollingConfigurator.instance.apply(values.get("versioninfo/url"), values.get("versioninfo/Polling/filename"));
                HeartbeatConfigurator.instance.save(values.get("versioninfo/ActiveDeviceInfo/ServiceURL"),
                        values.get("versioninfo/ActiveDeviceInfo/CycleOfDeviceHeartbeat"),
                        "1".equals(values.get("versioninfo/ActiveDeviceInfo/ImmediatelyDeviceHeartbeat")));
                // The state refresh and the terms prompt follow only when saving the registration
                // reports success. The corp id below is stored either way.
                if (RegistrationDb.instance.saveRegistration(context, SystemInfoFormatter.format(DeviceConfig.instance.getInfo()))) {
                    RegisterController.instance.refreshState(context);
                    new AutoTestRegistrar().showDisclaimer(context, new Intent("sec.fota.terms.intent.REGISTRATION"));
                }
                XDB.setCorpId(SystemInfoFormatter.getDeviceInfo(context).getFormatted());
                return DONE;
            }

            // A 400 marks the device invalid and refreshes the state. Any other failure is retried
            // only when shouldRetry and canRetry both agree; canRetry means fewer than three
            // retries so far.
            if (result.getStatusCode() == 400) {
                AppLog.Logger.error("Device is not valid!!");
                DeviceStatus.setStatus(context, DeviceStatus.STATUS_INVALID);
                RegisterController.instance.refreshState(context);
            } else if (DeviceStatus.instance.shouldRetry(context) && RetryScheduler.canRetry(context)) {
                DeviceStatus.setStatus(context, DeviceStatus.STATUS_RETRY);
                RetryScheduler.schedule(context);
            }
            return DONE;
        }
    },
    DONE {
        @Override
        RegisterState run(Context context) {
            // Returns itself, so any further step changes nothing.
            return DONE;
        }
    };

    abstract RegisterState run(Context context);
}
