/*
 * Supplies the log-collection hooks of BaseLogProvider: package names, log file and database
 * paths, a title, system info text and two status bundles. Log collection is reported as allowed
 * only when the device is registered or test polling mode is on. call() rewrites a few get/set
 * requests on the "agreed", "registered" and "testPollingMode" keys before or after handing them
 * to the base class, and answers the test polling mode query by itself.
 */
package com.samsung.android.app.fotaclient.log;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.app.fotaclient.db.DeviceStatus;
import com.wssyncmldm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseLogProvider;
import unnamed.LogFileFinder;
import unnamed.LogPathProvider;
import unnamed.SystemInfoFormatter;

public class MasterLogProvider extends BaseLogProvider {

    @Override
    protected List getLogPackages() {
        // The first entry is the same name that getLogPackageName returns.
        List types = new ArrayList();
        types.add("com.sec.android.log.x6g1q14r75");
        types.add("com.sec.android.log.x6g1q14r75.wssyncmldm");
        types.add("com.sec.android.log.diagmonagent");
        return types;
    }

    @Override
    protected String getLogPackageName() {
        return "com.sec.android.log.x6g1q14r75";
    }

    @Override
    protected List getLogFilePaths() {
        List files = new ArrayList();

        // Each loop appends numbered names under the app's private "log" directory, e.g.
        // fa_booting0.log and fa_booting1.log; with the two single files below, eleven fixed paths
        // come before any found files.
        for (int i = 0; i < 2; i++) {
            files.add(new File(getContext().getDir("log", Context.MODE_PRIVATE),
                    "fa_booting" + i + ".log").getAbsolutePath());
        }

        for (int i = 0; i < 2; i++) {
            files.add(new File(getContext().getDir("log", Context.MODE_PRIVATE),
                    "dm_bootstrap" + i + ".log").getAbsolutePath());
        }

        for (int i = 0; i < 3; i++) {
            files.add(new File(getContext().getDir("log", Context.MODE_PRIVATE),
                    "fa_session" + i + ".log").getAbsolutePath());
        }

        for (int i = 0; i < 2; i++) {
            files.add(new File(getContext().getDir("log", Context.MODE_PRIVATE),
                    "fa_extrainfo" + i + ".log").getAbsolutePath());
        }

        // getAbsolutePath does not resolve "..", so this path names dprw.log in the parent of the
        // "log" directory.
        files.add(new File(getContext().getDir("log", Context.MODE_PRIVATE), "../dprw.log")
                .getAbsolutePath());

        files.add(new File(getContext().getDir("log", Context.MODE_PRIVATE), "dm_dd.log")
                .getAbsolutePath());

        // Paths found on disk go after the fixed list, so the fixed entries keep their order at
        // the front.
        files.addAll(getLogFiles());
        return files;
    }

    private List getLogFiles() {
        // Passes the app context, a "log" label, the directory from LogPathProvider and a count of
        // 2; which files are returned is decided by LogFileFinder.
        return LogFileFinder.find(getContext(), "log", LogPathProvider.getLogDirectory(getContext()), 2);
    }

    @Override
    protected List getDatabasePaths() {
        List files = new ArrayList();
        // getDatabasePath builds the path whether or not the database file exists yet.
        files.add(getContext().getDatabasePath("fota.db").getAbsolutePath());
        files.add(getContext().getDatabasePath("wssdmdatabase.db").getAbsolutePath());
        return files;
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.STR_SWUPDATE_TITLE);
    }

    @Override
    protected String getSystemInfo() {
        return SystemInfoFormatter.format(getContext(), true);
    }

    @Override
    protected Bundle getDeviceStatusBundle() {
        return new StatusBundleBuilder(getContext()).build();
    }

    @Override
    protected Bundle getDmStatusBundle() {
        return new DmStatusBundleBuilder(getContext()).build();
    }

    @Override
    protected boolean isLogAllowed() {
        // Either condition alone is enough, so a test polling device may collect logs before it is
        // registered.
        return isDeviceRegistered() || isTestPollingMode();
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Runs before every request, including those answered here without the base class.
        initialize();

        // The base result holds the flag under the key named by arg; it is copied to "result", so
        // "get registered" with registered=true also returns result=true, while a null base result
        // is returned unchanged.
        if ("get".equals(method) && ("agreed".equals(arg) || "registered".equals(arg))) {
            Bundle result = super.call(method, arg, extras);
            if (result != null) {
                result.putBoolean("result", result.getBoolean(arg));
            }
            return result;
        } else if ("set".equals(method) && "registered".equals(arg)) {
            // The caller's "value" is written into extras under "registered", changing the
            // caller's bundle; without a "value" key, extras reach the base class untouched.
            if (extras != null && extras.containsKey("value")) {
                extras.putBoolean(arg, extras.getBoolean("value"));
            }
            return super.call(method, arg, extras);
        } else if ("get".equals(method) && "testPollingMode".equals(arg)) {
            // Built fresh from DeviceStatus, without calling the base class.
            Bundle result = new Bundle();
            result.putBoolean("testPollingMode", isTestPollingMode());
            return result;
        } else {
            return super.call(method, arg, extras);
        }
    }

    protected boolean isTestPollingMode() {
        return DeviceStatus.instance.isTestPollingMode(getContext());
    }

    protected boolean isDeviceRegistered() {
        return DeviceStatus.INSTANCE.isDeviceRegistered(getContext());
    }
}
