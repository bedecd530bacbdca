/*
 * Processes a received push message as a small state machine driven by PushStateContext. The first
 * state checks registration and picks a handler state from the message's two-letter type, using a
 * map keyed by each state's code. Each handler acts on the message and returns PUSH_FINISH. Most
 * handlers first report receipt to the message's reply URL. They then start a server init, cancel
 * a scheduled update, forward an extension, store new polling settings, or save and schedule a
 * campaign.
 */
package com.samsung.android.fotaagent.device.push;

import android.content.Intent;
import android.text.TextUtils;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.receiver.IDMReceiverInitApiCall;
import com.dorbevia.fotaagent.scheduler.interfaces.IDMSchedulerInterface;
import com.samsung.android.fotaagent.common.log.Log;
import com.samsung.android.fotaagent.common.util.Xpath;
import com.samsung.android.fotaagent.device.db.FotaSetting;
import com.samsung.android.fotaagent.device.polling.data.PollingInfo;
import com.samsung.android.fotaagent.device.push.ex.Extension;
import com.samsung.android.fotaagent.network.parser.XmlParser;
import com.samsung.android.fotaagent.network.restclient.PushReceivedRestClient;

import java.util.HashMap;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import unnamed.CampaignIntents;
import unnamed.CampaignScheduler;

public enum PushState {
    ANALYZE_PUSH_MESSAGE(PushContent.STATE_ANALYZE_MESSAGE) {
        @Override
        public PushState run(PushStateContext context) {
            // An unregistered device skips all processing, including the receipt report.
            if (!FotaSetting.instance.isDeviceRegistered(context.getContext())) { // Push를 처리하려면, device가 registered가 되어있는지 확인해야한다.
                return PushState.PUSH_FINISH;
            }
            String type = context.getContent().getMessageType();
            IDMDebug.I("Push State: Check push message to process push : " + type);

            // Types without a handler state, such as "AD" or "UB", map to PUSH_FINISH and so are
            // ignored.
            return valueOfMessageType(type);
        }
    },
    PROCESS_FOTA_PUSH(PushContent.MSG_TYPE_UPDATE) {
        @Override
        public PushState run(PushStateContext context) {
            IDMDebug.I("Push State: [DM] start server init");
            reportPushReceived(context);

            Intent intent = new Intent();
            // The raw, still-encoded body bytes are passed on, not the Base64-decoded ones.
            intent.putExtra(PushContent.EXTRA_PUSH_DATA, context.getContent().getMessageByte());
            IDMReceiverInitApiCall.getInstance().idmServerInit(intent);
            return PUSH_FINISH;
        }
    },
    PROCESS_FOTA_SU_CANCEL(PushContent.MSG_TYPE_SU_CANCEL) {
        @Override
        public PushState run(PushStateContext context) {
            IDMDebug.I("Push State: [SC] receive SU Cancel");
            // A failed report is only logged, and processing goes on to the cancel.
            reportPushReceived(context);

            IDMReceiverInitApiCall.getInstance().executeSuCancel(IDMSchedulerInterface.IDM_SCHEDULE_TYPE.SCHEDULE_TYPE_SU_CANCEL_OR_RESET);
            return PUSH_FINISH;
        }
    },
    PROCESS_EMERGENCY_APP_PUSH(PushContent.MSG_TYPE_EXTENSION) {
        @Override
        public PushState run(PushStateContext context) {
            IDMDebug.I("Push State: [EX] receive Extension push");
            Extension extension = new Extension();
            // The extension target is sent only when the decoded body parses.
            if (extension.parseExtension(context.getContent().getDecodeMessageString())) {
                extension.sendTarget(context.getContext());
            }
            return PUSH_FINISH;
        }
    },
    PROCESS_DM_WITH_SU_CANCEL(PushContent.MSG_TYPE_DM_WITH_SU_CANCEL) {
        @Override
        public PushState run(PushStateContext context) {
            IDMDebug.I("Push State: [DS] receive DM with SU Cancel");
            reportPushReceived(context);

            // This uses the generic cancel type, unlike the cancel-or-reset type in
            // PROCESS_FOTA_SU_CANCEL. The cancel is issued before the server init starts.
            IDMReceiverInitApiCall.getInstance().executeSuCancel(IDMSchedulerInterface.IDM_SCHEDULE_TYPE.SCHEDULE_TYPE_SU_CANCEL_GENERIC);

            Intent intent = new Intent();
            intent.putExtra(PushContent.EXTRA_PUSH_DATA, context.getContent().getMessageByte());
            IDMReceiverInitApiCall.getInstance().idmServerInit(intent);

            return PUSH_FINISH;
        }
    },
    PROCESS_POLLING_INFO_UPDATE(PushContent.MSG_TYPE_POLLING_INFO_UPDATE) {
        @Override
        public PushState run(PushStateContext context) {
            IDMDebug.I("Push State: [PU] update polling URL");

            String pushValue = context.getContent().getDecodeMessageString();

            String pollingURL = XmlParser.getPollingUrl(pushValue);
            String pollingFileName = XmlParser.getPollingFileName(pushValue);

            // Both the URL and the file name must be non-empty; otherwise the stored polling info
            // is left unchanged.
            if (TextUtils.isEmpty(pollingURL) || TextUtils.isEmpty(pollingFileName)) {
                IDMDebug.W("polling info is null");
                return PUSH_FINISH;
            }

            PollingInfo.get().setUrl(pollingURL);
            PollingInfo.get().setTarget(context.getContext(), pollingFileName);

            return PUSH_FINISH;
        }
    },
    PROCESS_CAMPAIGN_MESSAGE(PushContent.MSG_TYPE_MESSAGE) {
        @Override
        public PushState run(PushStateContext context) {
            IDMDebug.I("Push State: [" + context.getContent().getMessageType() + "] receive campaign");
            reportPushReceived(context);

            // The decoded campaign body is saved together with the message id. The scheduler runs
            // before the next campaign is dispatched.
            CampaignIntents.instance.saveMessage(context.getContext(), context.getContent().getMessageID(),
                    context.getContent().getDecodeMessageString());
            CampaignScheduler.instance.schedule(context.getContext());
            CampaignIntents.instance.dispatchNext(context.getContext());
            return PUSH_FINISH;
        }
    },
    // a URL campaign is stored and shown the same way; its action is the URL
    PROCESS_CAMPAIGN_URL(PushContent.MSG_TYPE_URL) {
        @Override
        public PushState run(PushStateContext context) {
            // Delegates by returning the message state, so the work runs on the next step and
            // receipt is reported only once.
            return PROCESS_CAMPAIGN_MESSAGE;
        }
    },
    PUSH_FINISH(PushContent.STATE_FINISH) {
        @Override
        public PushState run(PushStateContext context) {
            IDMDebug.I("PUSH_FINISH state is final state. Do nothing.");
            // Null means there is no next state, so callers stop at PUSH_FINISH instead of running
            // again.
            return null;
        }
    };

    private final String messageType;

    /**
     * Keyed by each state's code, including "ANALYZE" and "FINISH". These cannot match a parsed
     * type, which is always two characters long.
     */
    private static final Map<String, PushState> map = new HashMap<String, PushState>();

    static {
        for (PushState value : PushState.values()) {
            // put returns the earlier mapping, so a duplicate key keeps the later constant in
            // declaration order and logs a warning.
            final PushState existValue = map.put(value.getMessageType(), value);
            if (existValue != null) {
                IDMDebug.W("Index " + existValue.getMessageType() + " is already occupied. Replace " + existValue + " with " + value);
            }
        }
    }

    PushState(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageType() {
        return messageType;
    }

    public static PushState valueOfMessageType(String messageType) {
        // A null or unknown type returns PUSH_FINISH, because a HashMap lookup with a null key
        // simply finds nothing.
        return map.get(messageType) != null ? map.get(messageType) : PUSH_FINISH;
    }

    public void reportPushReceived(PushStateContext context) {
        String replyURL = context.getContent().getReplyURL();
        // Without a reply URL nothing is sent. The caller's processing continues either way, since
        // a failed report is only logged.
        if (TextUtils.isEmpty(replyURL)) {
            IDMDebug.W("replyURL is null");
            return;
        }
        PushReceivedRestClient restClient = new PushReceivedRestClient(context.getContext(), replyURL);
        if (restClient.execute()) {
            IDMDebug.I("Receive result: success in PushReceivedRestClient");
        } else {
            IDMDebug.E("Receive result: fail in PushReceivedRestClient");
        }
    }

    public abstract PushState run(PushStateContext context);

    /**
     * Returns the text at ActiveDeviceInfo/ServiceURL in the XML response, or "" when evaluating
     * the XPath expression fails.
     */
    static String parseResponseUrlForOneShotHeartbeat(String response) {
        try {
            return Xpath.getResult(response, "ActiveDeviceInfo/ServiceURL");
        } catch (XPathExpressionException e) {
            Log.defaultLogger().printStackTrace(e);
            return "";
        }
    }
}
