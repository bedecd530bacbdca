/*
 * Runs one polling cycle as a chain of states. Each state does its work and returns the next one,
 * and PollingStateContext drives the chain step by step. The cycle checks that polling is enabled
 * and the device is registered, then fetches the polling URL with a bearer parameter. It applies
 * the returned messages and may start a device init when the version list is updatable. The cycle
 * moves to POLLING_FINISH after scheduling either the next regular polling or a retry.
 */
package com.samsung.android.fotaagent.device.polling;

import android.content.Context;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.utils.GeneralUtils;
import com.dorbevia.fotaagent.receiver.IDMReceiverInitApiCall;
import com.samsung.android.fotaagent.common.feature.FotaFeature;
import com.samsung.android.fotaagent.device.db.FotaSetting;
import com.samsung.android.fotaagent.device.polling.data.PollingInfo;
import com.samsung.android.fotaagent.network.response.ResultType;
import com.samsung.android.fotaagent.network.restclient.PollingRestClient;

import java.util.Map;

public enum PollingState {
    CHECK_REGISTER_NEXT_POLLING(1) {
        @Override
        public PollingState run(PollingStateContext context) {
            IDMDebug.I("Polling State: Check condition to update polling");

            // Turning polling off also clears the stored polling time and stops the timer, so no
            // later alarm restarts the cycle.
            if (!FotaFeature.mIsPollingEnabled) {
                IDMDebug.I("Polling was disabled.");
                FotaSetting.instance.setPollingTime(context.getContext(), 0);
                Polling.instance.stopPollingTimer(context.getContext());
                return POLLING_FINISH;
            }
            // An unregistered device is handled like disabled polling: the time is zeroed, the
            // timer is stopped and nothing is fetched.
            if (!FotaSetting.instance.isDeviceRegistered(context.getContext())) {
                FotaSetting.instance.setPollingTime(context.getContext(), 0);
                Polling.instance.stopPollingTimer(context.getContext());
                return POLLING_FINISH;
            }
            return UPDATE_POLLING;
        }
    },
    UPDATE_POLLING(2) {
        @Override
        public PollingState run(PollingStateContext context) {
            IDMDebug.I("Polling State: updating polling by current URL");

            Context appCtx = context.getContext();

            String pollingUrl = GeneralUtils.appendBearerParam(appCtx, Polling.instance.getUrlString(appCtx));
            PollingRestClient restClient = new PollingRestClient(appCtx, pollingUrl);
            if (restClient.execute()) {
                IDMDebug.I("Receive result: success in PollingRestClient");
                Map<String, String> messages = restClient.getResponse().getMessages();
                // Polling settings are updated from the response before the version check, so the
                // next schedule uses the new values even when no update is started.
                Polling.instance.updateFrom(appCtx, messages);

                if (Polling.instance.isUpdatable(restClient.getResponse().getVersionList())) {
                    IDMDebug.I("start device init");
                    IDMReceiverInitApiCall.getInstance().idmDeviceInit();
                }
                return REGISTER_NEXT_POLLING;
            } else {
                IDMDebug.I("Receive result: fail in PollingRestClient");
                // Network failures and malformed responses both register a retry and skip the
                // regular next polling. Any other failure still goes on to REGISTER_NEXT_POLLING.
                if (ResultType.isNetworkFail(restClient.getResponse().getResultType())) {
                    IDMDebug.I("Network is not available; Retry 1 hour later");
                    Polling.instance.registerRetryPolling(appCtx);
                    return POLLING_FINISH;
                }
                if (ResultType.isAbnormalData(restClient.getResponse().getResultType())) {
                    IDMDebug.I("Received data is wrong; Retry 1 hour later");
                    Polling.instance.registerRetryPolling(appCtx);
                    return POLLING_FINISH;
                }
                return REGISTER_NEXT_POLLING;
            }
        }
    },
    REGISTER_NEXT_POLLING(4) {
        @Override
        public PollingState run(PollingStateContext context) {
            IDMDebug.I("Polling State: register next polling");
            IDMDebug.D("Polling Info " + PollingInfo.get().toString());
            // This state always moves to POLLING_FINISH after scheduling, so each pass through the
            // chain schedules at most one next polling.
            Polling.instance.registerNextPolling(context.getContext());
            return POLLING_FINISH;
        }
    },
    POLLING_FINISH(5) {
        @Override
        public PollingState run(PollingStateContext context) {
            throw new RuntimeException("Not implemented yet: " + context.getState());
        }
    };

    private final int index;

    PollingState(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public abstract PollingState run(PollingStateContext context);
}
