/*
 * Abstract client bound to Wearable.API that declares asynchronous operations on named connection
 * configurations and on the cloud sync opt-in and setting. Each operation returns a Task that
 * completes later.
 */
package com.google.android.gms.wearable;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.tasks.Task;

public abstract class ConnectionClient extends GoogleApi<Wearable.WearableOptions> {
    public abstract Task<Void> disableConnection(String name);

    public abstract Task<Void> enableConnection(String name);

    public abstract Task<CloudSyncOptInStatus> getCloudSyncOptInStatus();

    public abstract Task<Boolean> getCloudSyncSetting();

    public abstract Task<ConnectionConfiguration[]> getConfigs();

    public abstract Task<Void> optInCloudSync(boolean optIn);

    public abstract Task<Void> putConfig(ConnectionConfiguration config);

    public abstract Task<Void> removeConfig(String name);

    public abstract Task<Void> setCloudSyncSetting(boolean enabled);

    /**
     * Both constructors pass null API options to GoogleApi, so no WearableOptions are set.
     */
    public ConnectionClient(Context context, GoogleApi.Settings settings) {
        super(context, Wearable.API, null, settings);
    }

    public ConnectionClient(Activity activity, GoogleApi.Settings settings) {
        super(activity, Wearable.API, null, settings);
    }
}
