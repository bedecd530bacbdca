/*
 * Runs the class named UpdateServer in-process through reflection, serving a temporary versioninfo
 * XML file, and points the app's FotaSetting server URL at it. The constructor writes the file,
 * builds the server, reads its port back through call() and stores the URL. It then marks
 * Robolectric's active network as Wi-Fi with internet and no roaming. records() and stop() reach
 * the server only through call(), and stop() also deletes the version file, so it belongs at the
 * end of a test.
 */
package com.samsung.android.fotaagent;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.robolectric.shadows.ShadowNetworkCapabilities;

import com.samsung.android.fotaagent.device.db.FotaSetting;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** The stand-in UpdateServer (stubs/servers, default package) in-process, with the app's setting pointing at it. */
public class ClientServer {
    /**
     * Typed as Object because the class is only found by name at run time; every method on it is
     * reached through call().
     */
    public final Object server;
    public final String url;
    private final Path versionFile;

    public ClientServer(Context context, String versions, String secret) throws Exception {
        // A fresh temp file per instance, so two instances never share one version list.
        versionFile = Files.createTempFile("client", ".xml");
        // The caller's versions string is spliced in raw between the versions tags, so it must
        // already be well-formed XML elements.
        Files.write(versionFile, ("<versioninfo><Polling><cycle>6</cycle></Polling><versions>" + versions
                + "</versions></versioninfo>").getBytes());
        // The first argument is 0; the URL below uses whatever getPort reports, not that 0.
        server = Class.forName("UpdateServer").getConstructor(int.class, Path.class, String.class)
                .newInstance(0, versionFile, secret);
        url = "http://127.0.0.1:" + call("getPort");
        // commit() writes synchronously, so app code run right after this constructor already
        // reads the new URL.
        FotaSetting.prefs(context).edit().putString(FotaSetting.KEY_SERVER_URL, url).commit();
        // Robolectric's default network lacks INTERNET: make it a home Wi-Fi network
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Runs an IntentService's work on this thread, as its worker would. */
    public static void handle(android.app.IntentService service, android.content.Intent intent) throws Exception {
        // The method is looked up on IntentService, where it is declared, and invoked on the
        // subclass instance, so the subclass's override runs. setAccessible is needed because it
        // is protected.
        java.lang.reflect.Method m = android.app.IntentService.class.getDeclaredMethod("onHandleIntent", android.content.Intent.class);
        m.setAccessible(true);
        // Runs on the calling thread, and exceptions thrown by the service arrive wrapped in
        // InvocationTargetException.
        m.invoke(service, intent);
    }

    public String versionFileName() {
        // Only the file's name, without its temp directory.
        return versionFile.getFileName().toString();
    }

    @SuppressWarnings("unchecked")
    public List<String> records() throws Exception {
        // The cast is unchecked, so an element that is not a String only fails when it is read.
        return (List<String>) call("getRecords");
    }

    public void stop() throws Exception {
        call("stop");
        new File(versionFile.toString()).delete();
    }

    private Object call(String name) throws Exception {
        // getMethod finds public methods only, here with no parameters; an unknown name throws
        // NoSuchMethodException.
        return server.getClass().getMethod(name).invoke(server);
    }
}
