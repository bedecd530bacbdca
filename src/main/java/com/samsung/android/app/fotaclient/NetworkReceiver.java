/*
 * Reacts to connectivity broadcasts by handing the intent to AutoTestRegistrar, but only when the
 * attached NetworkInfo reports the CONNECTED detailed state. Other actions are only logged.
 */
package com.samsung.android.app.fotaclient;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.samsung.android.app.fotaclient.log.AppLog;

public class NetworkReceiver extends ActionReceiver {

    @Override
    public void onReceive(Context context, Intent intent, String action) {

        AppLog.Logger.logInfo("Receive broadcast meassage:" + action);

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

            NetworkInfo networkInfo= intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // A connectivity intent without the EXTRA_NETWORK_INFO extra is dropped here with a
            // warning.
            if (networkInfo == null) {

                AppLog.Logger.logWarning("Network Info is null");
                return;

            } else if (!NetworkInfo.DetailedState.CONNECTED.equals(networkInfo.getDetailedState())) {

                AppLog.Logger.logWarning("No action is available when Network is not available");
                return;
            }

            new AutoTestRegistrar().handle(context, intent);
        }
    }

}
