package com.samsung.android.fotaagent.companionapps.softwareupdate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;

import com.google.android.gms.wearable.Wearable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.time.Duration;

import stubs.servers.CompanionPhone;

/**
 * The stand-in phone joined to the watch app in Robolectric: CompanionPhone on the Wearable stand-in's link (node
 * "phone"), and its Wi-Fi Direct join done as the framework would tell the watch: the connection info (group owner
 * on localhost, where the phone serves the package) and the connection-changed broadcast. For the watch tests and
 * the launcher (-Dlaunch.phone=PACKAGE_FILE -Dphone.send=menu:software_update,... -Dphone.answer=false).
 */
public final class WatchPhone {
    private WatchPhone() {
    }

    public static CompanionPhone start(Application app, File pkg) {
        CompanionPhone phone = new CompanionPhone(pkg, (path, data) -> Wearable.deliverMessage(app, "phone", path, data));
        Wearable.connectNode("phone", "Stand-in phone", event -> phone.onMessage(event.getPath(), event.getData()));
        phone.onP2pAddress = address -> joinWifiDirect(app);
        // The link to the phone is Bluetooth: the watch sees the companion's network.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        Network network = ShadowNetwork.newInstance(77);
        shadowOf(cm).addNetwork(network, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_BLUETOOTH, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH);
        shadowOf(cm).setNetworkCapabilities(network, capabilities);
        return phone;
    }

    /** The launcher's phone: serves launch.phone and sends the phone.send messages (msgId:operation). */
    public static void startForLauncher(Application app) {
        CompanionPhone phone = start(app, new File(System.getProperty("launch.phone")));
        phone.answering = !"false".equals(System.getProperty("phone.answer"));
        for (String item : System.getProperty("phone.send", "").split(",")) {
            String[] parts = item.split(":");
            if (parts.length == 2) {
                String key = parts[0].equals("DL") ? "dl_operation" : parts[0] + "_operation";
                phone.send(parts[0], key, parts[1]);
            }
        }
    }

    public static void stop() {
        Wearable.disconnectNode("phone");
    }

    /** Runs the services the app was asked to start (the watch's listener for each message), as the system would. */
    @SuppressWarnings("unchecked")
    public static void runServices(Application app) throws Exception {
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(next, 0);
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
            Robolectric.buildService(cls, next).create().startCommand(0, 1);
        }
    }

    /** Once the watch has Wi-Fi Direct on, the phone's group connects with the phone as owner. */
    private static void joinWifiDirect(Application app) {
        try {
            Object wifiDirect = Class.forName(
                    "com.samsung.android.fotaagent.companionapps.softwareupdate.message.WIFIDirect.WIFIDirectManager")
                    .getMethod("get").invoke(null);
            long end = System.currentTimeMillis() + 20000;
            while (ReflectionHelpers.getField(wifiDirect, "receiver") == null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            WifiP2pManager manager = ReflectionHelpers.getField(wifiDirect, "manager");
            WifiP2pManager.Channel channel = ReflectionHelpers.getField(wifiDirect, "channel");
            WifiP2pInfo info = new WifiP2pInfo();
            info.groupFormed = true;
            info.groupOwnerAddress = InetAddress.getLoopbackAddress();
            shadowOf(manager).setConnectionInfo(channel, info);
            Intent intent = new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            intent.putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, info);
            intent.putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI_P2P, 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(intent);
        } catch (Exception e) {
            System.out.println("== phone could not join Wi-Fi Direct: " + e);
        }
    }

    /** Lets the main looper and the app's services run until done() holds or the time is up. */
    public static boolean runUntil(Application app, java.util.function.BooleanSupplier done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            runServices(app);
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
