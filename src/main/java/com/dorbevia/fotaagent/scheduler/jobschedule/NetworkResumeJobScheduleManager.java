/*
 * Registers at most one network callback at a time, asking for any network with internet
 * capability. When such a network becomes available, the callback unregisters itself through
 * cancel and posts an INTENT_RESUME event with NETWORK_RESUME to IDMSchedulerHandler, which
 * resumes the task on the scheduler's thread. Both methods synchronize on the class, so two calls
 * never change the static callback field at once.
 */
package com.dorbevia.fotaagent.scheduler.jobschedule;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.scheduler.IDMSchedulerHandler;
import com.dorbevia.fotaagent.scheduler.interfaces.IDMSchedulerInterface;
import com.dorbevia.fotaagent.scheduler.intentresume.IDMIntentResumeExecutor;

/**
 * Waits for a network after a download stopped on a lost one, then resumes the task once.
 */
public class NetworkResumeJobScheduleManager {
    private static ConnectivityManager.NetworkCallback callback;

    public static synchronized void schedule(Context context) {
        // A second call while one is already waiting does nothing, so repeated network losses
        // register only one callback.
        if (callback != null) {
            IDMDebug.I("network resume is already scheduled");
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                IDMDebug.I("network is available: resume");
                // Cancelling first clears the field, so a later schedule call can register a fresh
                // callback.
                cancel(context);
                IDMSchedulerHandler.getInstance().idmSendMessage(IDMSchedulerInterface.IDM_SCHEDULE_EVENT.SCHEDULE_EVENT_INTENT_RESUME,
                        IDMIntentResumeExecutor.NETWORK_RESUME, 0L);
            }
        };
        cm.registerNetworkCallback(new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), callback);
        IDMDebug.I("network resume scheduled");
    }

    public static synchronized void cancel(Context context) {
        if (callback == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // Unregistering a callback the system does not hold throws IllegalArgumentException;
            // the field is cleared either way.
            cm.unregisterNetworkCallback(callback);
        } catch (IllegalArgumentException e) {
            IDMDebug.printStackTrace(e);
        }
        callback = null;
    }
}
