/*
 * Abstract client on Wearable.API whose asynchronous calls answer or end a call or silence the
 * ringer, each returning a Task.
 */
package com.google.android.gms.wearable;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.tasks.Task;

public abstract class TelephonyClient extends GoogleApi<Wearable.WearableOptions> {
    public abstract Task<Void> acceptRingingCall();

    public abstract Task<Void> endCall();

    public abstract Task<Void> silenceRinger();

    /**
     * Null options are passed to GoogleApi by both constructors.
     */
    public TelephonyClient(Context context, GoogleApi.Settings settings) {
        super(context, Wearable.API, null, settings);
    }

    public TelephonyClient(Activity activity, GoogleApi.Settings settings) {
        super(activity, Wearable.API, null, settings);
    }
}
