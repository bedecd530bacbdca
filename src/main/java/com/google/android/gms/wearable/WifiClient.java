/*
 * Abstract client on Wearable.API with a single asynchronous operation to sync Wi-Fi credentials,
 * returning a Task.
 */
package com.google.android.gms.wearable;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.tasks.Task;

public abstract class WifiClient extends GoogleApi<Wearable.WearableOptions> {
    public abstract Task<Void> syncWifiCredentials();

    /**
     * Like the Activity constructor, this passes null API options.
     */
    public WifiClient(Context context, GoogleApi.Settings settings) {
        super(context, Wearable.API, null, settings);
    }

    public WifiClient(Activity activity, GoogleApi.Settings settings) {
        super(activity, Wearable.API, null, settings);
    }
}
