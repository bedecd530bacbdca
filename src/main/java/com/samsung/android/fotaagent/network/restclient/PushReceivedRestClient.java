/*
 * Sends a signed GET to the reply URL that comes with a push message and records the outcome in an
 * AuthResponse. onSetUp checks network status and, if no server time is stored, runs a time
 * request first, because the auth header is built from that time. onRequest builds the signed
 * request, and onError turns the server's error body into a result type. onRetry allows at most
 * one retry, either for a retriable result type or after an invalid-timestamp error clears the
 * stored time.
 */
package com.samsung.android.fotaagent.network.restclient;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.fotaagent.common.log.Log;
import com.samsung.android.fotaagent.network.data.TimePref;
import com.samsung.android.fotaagent.network.request.FOTADef;
import com.samsung.android.fotaagent.network.request.FOTAError;
import com.samsung.android.fotaagent.network.request.FOTAHeader;
import com.samsung.android.fotaagent.network.request.ObjectRequest;
import com.samsung.android.fotaagent.network.response.AuthResponse;
import com.samsung.android.fotaagent.network.response.ResultType;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PushReceivedRestClient extends ContextRestClient {

    private String mReplyURL;
    /**
     * Counts onRetry calls and is never reset, so it caps retries for the life of this client.
     */
    private int mRetry;
    private AuthResponse mResponse;
    private final ResultType.RetryChecker retryChecker;

    public PushReceivedRestClient(Context context, String replyURL) {
        super(context);
        mResponse = new AuthResponse();
        this.mReplyURL = replyURL;
        this.mRetry = 0;
        retryChecker = new ResultType.AllowRetryChecker();
    }

    @Override
    public boolean onSetUp() {
        // The result type starts from network status, and any non-processing type stops setup
        // before a request is built.
        mResponse.setResultType(ResultType.getResultTypeDependingOnNetworkStatus(context,true));
        boolean canProgress = ResultType.isProcessing(mResponse.getResultType());

        if (!canProgress) {
            return false;
        }

        // A stored time of 0 means none has been fetched yet, and the time request's success then
        // decides whether setup continues.
        if (TimePref.instance.getServerTime(context) == 0) {
            return new TimeRestClient(context).execute();
        }
        return true;
    }

    @Override
    public ObjectRequest onRequest() {
        URL url;

        try {
            url = new URL(mReplyURL);
        } catch (MalformedURLException ex) {
            Log.defaultLogger().printStackTrace(ex);
            // A malformed reply URL yields no request rather than an exception.
            return null;
        }

        ObjectRequest request = new ObjectRequest(url);
        request.setMethod(ObjectRequest.HttpMethod.GET.toString());
        setProxy(request);

        // The signature covers the URL, method, body and stored server time, so a wrong server
        // time makes the server reject it.
        String auth = FOTAHeader.instance.generateAuth(FOTADef.REGI_KEY,
                request.getUrl().toString(),
                request.getMethod(),
                FOTADef.REGI_VALUE,
                request.getBody(),
                TimePref.instance.getServerTime(context));
        request.setHeaders(FOTAHeader.instance.getHeaders(auth));

        return request;
    }

    @Override
    public boolean onResult(HttpURLConnection urlConnection ) {
        // A successful reply needs no body to be read, and the result type stays as set in
        // onSetUp.
        return true;
    }

    @Override
    public void onError(int responseCode, HttpURLConnection urlConnection) {
        String errorMessage = receiveTextStream(urlConnection);
        // An empty error body cannot be mapped to a server error code, so it becomes FAIL_UNKNOWN.
        if (TextUtils.isEmpty(errorMessage)) {
            Log.defaultLogger().W("error message is empty.");
            mResponse.setResultType(ResultType.FAIL_UNKNOWN);
        }
        else {
            mResponse.setMessages(FOTAError.instance.getErrorMessage(errorMessage));
            mResponse.setResultType(ResultType.convertToResultTypeFrom(mResponse.getErrorCode()));
        }
    }

    public AuthResponse getResponse() {
        return mResponse;
    }

    @Override
    public boolean onRetry() {
        mRetry++;
        Log.defaultLogger().D("mRetry: "+mRetry);

        // The first call sets mRetry to 1 and may retry, while the second sets it to 2 and always
        // stops.
        if (mRetry >= 2) {
            return false;
        }

        if (retryChecker.retriable(mResponse.getResultType())) {
            return true;
        }

        // Reset the stored server time so the next attempt fetches it again
        if (FOTAError.INVALID_TIMESTAMP.equals(mResponse.getErrorCode())) {
            TimePref.instance.resetServerTime(context);
            return true;
        }

        return false;
    }
}
