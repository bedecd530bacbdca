package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Google Play services' WearableListenerService: Play services hands it the messages that connected
 * nodes send. Here they come as the MESSAGE_RECEIVED service intent that Wearable.deliverMessage starts (data
 * wear://node/path, the bytes and the request id in extras) and go to onMessageReceived on the main thread.
 */
public abstract class WearableListenerService extends Service {
    static final String ACTION_MESSAGE_RECEIVED = "com.google.android.gms.wearable.MESSAGE_RECEIVED";
    static final String EXTRA_DATA = "data";
    static final String EXTRA_REQUEST_ID = "requestId";

    @Override
    public IBinder onBind(Intent intent) {
        // Nothing binds: the stand-in link starts the service instead.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) && intent.getData() != null) {
            onMessageReceived(new Wearable.Event(intent.getData().getPath(),
                    intent.getIntExtra(EXTRA_REQUEST_ID, 0), intent.getByteArrayExtra(EXTRA_DATA)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Play services' default ignores the message; a subclass acts on the paths it knows. */
    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
