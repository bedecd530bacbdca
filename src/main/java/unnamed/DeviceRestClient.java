/*
 * Registers the device by filling in the hooks of ContextRestClient, and all the hooks share one
 * Result, the error map and the retry counter. onSetUp stops early when there is no network and
 * makes sure a server time exists, since the request signature needs one. onRequest builds a
 * signed POST of the DeviceConfig snapshot taken at construction. onResult copies the answer's
 * XPath values into the result, while onError turns the HTTP code or the server's error body into
 * a status. onRetry allows at most one more attempt.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.samsung.android.fotaagent.common.util.Xpath;
import com.samsung.android.fotaagent.device.db.FotaSetting;
import com.samsung.android.fotaagent.network.data.TimePref;
import com.samsung.android.fotaagent.network.request.FOTADef;
import com.samsung.android.fotaagent.network.request.FOTAError;
import com.samsung.android.fotaagent.network.request.FOTAHeader;
import com.samsung.android.fotaagent.network.request.ObjectRequest;
import com.samsung.android.fotaagent.network.response.ResultType;
import com.samsung.android.fotaagent.network.restclient.ContextRestClient;
import com.samsung.android.fotaagent.network.restclient.TimeRestClient;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

/**
 * Registers the device: POST of its DeviceConfig values to the update server's /registration,
 * signed as FOTAHeader signs. The answer's values (polling file, heartbeat) come back as params
 * under their paths.
 */
public class DeviceRestClient extends ContextRestClient {
    private static final String REGISTRATION_PATH = "/registration";
    /**
     * Each path is evaluated as XPath against the response, and its result is stored under the
     * same path string in Result.params.
     */
    static final String[] RESPONSE_KEYS = {"versioninfo/url", "versioninfo/Polling/filename",
            "versioninfo/ActiveDeviceInfo/ServiceURL", "versioninfo/ActiveDeviceInfo/CycleOfDeviceHeartbeat",
            "versioninfo/ActiveDeviceInfo/ImmediatelyDeviceHeartbeat"};

    /**
     * A copy taken when the client is built, so a later DeviceConfig.init does not change what
     * this client sends.
     */
    private final Map<String, String> info;
    private final Result result = new Result();
    private final Map<String, String> errors = new HashMap<>();
    private int retry;

    public DeviceRestClient(Context context, DeviceConfig config) {
        super(context);
        info = config.getInfo();
    }

    @Override
    public boolean onSetUp() {
        // A status that is not "processing" means the network check already failed, and it stays
        // as the final result.
        result.statusCode = ResultType.getResultTypeDependingOnNetworkStatus(context, false);
        if (!ResultType.isProcessing(result.statusCode)) {
            return false;
        }
        // A stored server time of 0 triggers one fetch from the time service.
        if (TimePref.instance.getServerTime(context) == 0 && !new TimeRestClient(context).execute()) {
            // no server time, no signature: the server can't be reached
            result.statusCode = ResultType.FAIL_NETWORK_DISCONNECTED;
            return false;
        }
        return true;
    }

    @Override
    public ObjectRequest onRequest() {
        ObjectRequest request;
        try {
            request = new ObjectRequest(new URL(FotaSetting.instance.getServerUrl(context) + REGISTRATION_PATH));
        } catch (MalformedURLException e) {
            IDMDebug.printStackTrace(e);
            // A server URL that cannot be parsed ends the attempt with FAIL_PROCESS and no
            // request.
            result.statusCode = ResultType.FAIL_PROCESS;
            return null;
        }
        request.setMethod(ObjectRequest.HttpMethod.POST.toString());
        StringBuilder body = new StringBuilder("<DeviceInfo>");
        for (Map.Entry<String, String> entry : info.entrySet()) {
            // Values are escaped, keys are the fixed DeviceConfig names. For example, deviceId
            // "A&B" becomes <deviceId>A&amp;B</deviceId> inside <DeviceInfo>...</DeviceInfo>.
            body.append('<').append(entry.getKey()).append('>').append(TextUtils.htmlEncode(entry.getValue()))
                    .append("</").append(entry.getKey()).append('>');
        }
        request.setBody(body.append("</DeviceInfo>").toString());
        setProxy(request);
        // The signature covers the URL, method, body and server time. It is computed after the
        // body is final, so any later change to the body would leave the signature stale.
        String auth = FOTAHeader.instance.generateAuth(FOTADef.REGI_KEY, request.getUrl().toString(),
                request.getMethod(), FOTADef.REGI_VALUE, request.getBody(), TimePref.instance.getServerTime(context));
        request.setHeaders(FOTAHeader.instance.getHeaders(auth));
        return request;
    }

    @Override
    public boolean onResult(HttpURLConnection urlConnection) {
        String response = receiveTextStream(urlConnection);
        try {
            for (String key : RESPONSE_KEYS) {
                // Every key is stored whatever it yields. One expression error marks the whole
                // answer FAIL_ABNORMAL_DATA and stops the parse.
                result.params.put(key, Xpath.getResult(response, key));
            }
        } catch (XPathExpressionException e) {
            IDMDebug.printStackTrace(e);
            result.statusCode = ResultType.FAIL_ABNORMAL_DATA;
            return false;
        }
        // Success records the plain HTTP 200 as the status.
        result.statusCode = HttpURLConnection.HTTP_OK;
        result.success = true;
        return true;
    }

    @Override
    public void onError(int responseCode, HttpURLConnection urlConnection) {
        String errorMessage = receiveTextStream(urlConnection);
        // The map is cleared first, so onRetry only ever sees the codes of the latest error.
        errors.clear();
        if (TextUtils.isEmpty(errorMessage)) {
            // With no error body, the HTTP code alone decides the status. Otherwise the server's
            // own error code decides it, and the raw body is kept as the error report.
            result.statusCode = ResultType.convertToResultTypeFrom(responseCode);
            result.errorReport = "";
        } else {
            errors.putAll(FOTAError.instance.getErrorMessage(errorMessage));
            result.statusCode = ResultType.convertToResultTypeFrom(errors.get(FOTAError.Key.CODE));
            result.errorReport = errorMessage;
        }
    }

    @Override
    public boolean onRetry() {
        // The counter grows before the check: the first call sees 1 and may retry, the second sees
        // 2 and stops. There is therefore one retry at most.
        retry++;
        if (retry >= 2) {
            return false;
        }
        if (new ResultType.AllowRetryChecker().retriable(result.statusCode)) {
            return true;
        }
        // When the server rejected the timestamp, the stored server time is cleared before the
        // retry is allowed.
        if (FOTAError.INVALID_TIMESTAMP.equals(errors.get(FOTAError.Key.CODE))) {
            TimePref.instance.resetServerTime(context);
            return true;
        }
        return false;
    }

    public Result getResult() {
        return result;
    }

    /**
     * The status starts as PROCESSING. params is returned as the live map, not a copy.
     */
    public static class Result {
        private boolean success;
        private int statusCode = ResultType.PROCESSING;
        private final Map<String, String> params = new HashMap<>();
        private String errorReport = "";

        public boolean isSuccess() {
            return success;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public String getErrorReport() {
            return errorReport;
        }
    }
}
