/*
 * Makes a single request, with no retry, to the FotaSetting server URL plus "/time", and stores
 * the number from the body through TimePref.setServerTime. The request goes ahead only when the
 * network status counts as processing and a server URL is stored; errors are only logged.
 */
package com.samsung.android.fotaagent.network.restclient;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.utils.GeneralUtils;
import com.samsung.android.fotaagent.device.db.FotaSetting;
import com.samsung.android.fotaagent.network.data.TimePref;
import com.samsung.android.fotaagent.network.request.ObjectRequest;
import com.samsung.android.fotaagent.network.response.ResultType;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/** Reads the update server's clock (epoch seconds) into TimePref, for the OAuth timestamp. */
public class TimeRestClient extends ContextRestClient {
    private static final String TIME_PATH = "/time";

    public TimeRestClient(Context context) {
        super(context);
    }

    @Override
    public boolean onSetUp() {
        return ResultType.isProcessing(ResultType.getResultTypeDependingOnNetworkStatus(context, true))
                && !TextUtils.isEmpty(FotaSetting.instance.getServerUrl(context));
    }

    @Override
    public ObjectRequest onRequest() {
        try {
            ObjectRequest request = new ObjectRequest(new URL(FotaSetting.instance.getServerUrl(context) + TIME_PATH));
            setProxy(request);
            return request;
        } catch (MalformedURLException e) {
            IDMDebug.printStackTrace(e);
            return null;
        }
    }

    @Override
    public boolean onResult(HttpURLConnection urlConnection) {
        long serverTime = GeneralUtils.parseLong(receiveTextStream(urlConnection), 0);
        // A parsed value of 0 or below, including the fallback 0 passed to parseLong, returns
        // false and leaves TimePref as it was; execute does not retry it.
        if (serverTime <= 0) {
            IDMDebug.W("server time is not valid");
            return false;
        }
        TimePref.instance.setServerTime(context, serverTime);
        return true;
    }

    @Override
    public void onError(int responseCode, HttpURLConnection urlConnection) {
        IDMDebug.E("server time fail: " + responseCode);
    }

    @Override
    public boolean onRetry() {
        // With no retry, any failure ends execute after its one attempt.
        return false;
    }
}
