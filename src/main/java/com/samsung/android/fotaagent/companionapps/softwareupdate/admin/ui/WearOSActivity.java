/*
 * Test screen for a wearable that wires three buttons to an update start, a status reset and a
 * Wi-Fi diagnostic log. Every creation also broadcasts the software update action. The reset path
 * runs a hidden command and then tells the companion side to clear its notification and close its
 * UI.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate.admin.ui;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.ui.admin.model.hiddencommand.HiddenCommandExecutor;
import com.dorbevia.fotaagent.enabler.ui.notification.manager.NotificationType;
import com.dorbevia.fotaagent.enabler.utils.NetworkUtil;
import com.dorbevia.fotaagent.receiver.IDMReceiverInitApiCall;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.MessageSender;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message.FinishUIMessage;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message.NotificationMessage;
import com.wssyncmldm.R;

/**
 * for WearOS setting and using button
 */
public class WearOSActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wear_activity_main);

        // getSupportActionBar returns null for themes without an action bar, so the hide is
        // skipped in that case.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        Button updateButton = findViewById(R.id.wearos_update_button);
        Button resetButton = findViewById(R.id.wearos_reset_button);
        Button sendButton = findViewById(R.id.wearos_send_button);

        // update button : start an update procedure
        updateButton.setOnClickListener(
                view -> {
                    IDMDebug.I("");
                    // Starts the user-initiated update flow through the receiver singleton.
                    IDMReceiverInitApiCall.getInstance().idmUserInit();
                });

        // reset button : dismiss notification as well as reset status
        resetButton.setOnClickListener(
                view -> {
                    IDMDebug.I("");
                    // The local reset runs first; only after it does the companion get the
                    // messages.
                    new HiddenCommandExecutor(IDMApplication.idmGetContext()).execute("reset");
                    // Both messages go out through one MessageSender: the notification is set to
                    // none, then the UI is told to finish.
                    new MessageSender(new NotificationMessage(NotificationType.IDM_NOTIFICATION_NONE),
                            new FinishUIMessage()).send();
                });

        // send button : log the current Wi-Fi state
        sendButton.setOnClickListener(
                view -> {
                    IDMDebug.I("");
                    // Reads the raw system setting "clockwork_wifi_setting", which is null when it
                    // is not set.
                    IDMDebug.E("wifiSetting: " + Settings.System.getString(getContentResolver(), "clockwork_wifi_setting"));

                    WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                    // getSystemService can return null, and in that case the enabled check is
                    // skipped.
                    if (wifiManager != null) {
                        IDMDebug.E("wifiManager.isWifiEnabled(): " + wifiManager.isWifiEnabled());
                    }

                    // Logs the actual connection state, which can differ from the enabled flag
                    // above; for example, Wi-Fi can be on but not joined to any network.
                    IDMDebug.E("NetworkUtil.isWiFiNetworkConnected(this): "
                            + NetworkUtil.isWiFiNetworkConnected(this));
                });

        // Sent on every onCreate, including when the activity is recreated after a configuration
        // change.
        sendBroadcast(new Intent("sec.fota.action.SOFTWARE_UPDATE"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
