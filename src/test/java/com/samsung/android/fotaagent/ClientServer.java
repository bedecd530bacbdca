package com.samsung.android.fotaagent;

import android.content.Context;

import com.samsung.android.fotaagent.device.db.FotaSetting;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** The stand-in UpdateServer (stubs/servers, default package) in-process, with the app's setting pointing at it. */
public class ClientServer {
    public final Object server;
    public final String url;
    private final Path versionFile;

    public ClientServer(Context context, String versions, String secret) throws Exception {
        versionFile = Files.createTempFile("client", ".xml");
        Files.write(versionFile, ("<versioninfo><Polling><cycle>6</cycle></Polling><versions>" + versions
                + "</versions></versioninfo>").getBytes());
        server = Class.forName("UpdateServer").getConstructor(int.class, Path.class, String.class)
                .newInstance(0, versionFile, secret);
        url = "http://127.0.0.1:" + call("getPort");
        FotaSetting.prefs(context).edit().putString(FotaSetting.KEY_SERVER_URL, url).commit();
    }

    public String versionFileName() {
        return versionFile.getFileName().toString();
    }

    @SuppressWarnings("unchecked")
    public List<String> records() throws Exception {
        return (List<String>) call("getRecords");
    }

    public void stop() throws Exception {
        call("stop");
        new File(versionFile.toString()).delete();
    }

    private Object call(String name) throws Exception {
        return server.getClass().getMethod(name).invoke(server);
    }
}
