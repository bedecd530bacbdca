/*
 * Process-wide singleton that makes sure an active DM server exists both as a serverinfo row and
 * as an account in the MO tree. isInitializedSuccessfully is the test, and init runs the setup
 * only when that test fails, so init can be called repeatedly. Because init is synchronized, two
 * callers cannot run the setup at the same time. reset cancels scheduled work, clears the
 * enabler's task tables, resets the FUMO state and removes notifications; the serverinfo table is
 * not among the tables it deletes.
 */
package com.dorbevia.fotaagent;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.database.IDMDatabaseManager;
import com.dorbevia.fotaagent.enabler.database.IDMDatabaseMoNodeManager;
import com.dorbevia.fotaagent.enabler.database.IDMDatabaseServerInfo;
import com.dorbevia.fotaagent.enabler.fumo.postpone.PostponeType;
import com.dorbevia.fotaagent.enabler.ui.IDMUINotificationManager;
import com.dorbevia.fotaagent.scheduler.jobschedule.NetworkResumeJobScheduleManager;
import com.dorbevia.providers.mo.IDMMoDatabaseManager;
import com.wssyncmldm.R;

import java.util.HashMap;

/**
 * Gets the enabler ready: a release server with its account in the MO tree. The account's
 * server address is the enabler's setting (./DMAcc/x/AppAddr/AppAddrX/Addr), changed through the
 * MO provider.
 */
public class InitExecutor {
    private static final InitExecutor instance = new InitExecutor();

    public static InitExecutor get() {
        return instance;
    }

    private InitExecutor() {
    }

    public boolean isInitializedSuccessfully() {
        IDMDatabaseServerInfo server = IDMDatabaseManager.getInstance().idmGetReleaseServerInfo();
        IDMMoDatabaseManager mo = IDMDatabaseMoNodeManager.getInstance().idmGetMoDatabaseManager();
        // All three must hold: an active server row, an MO manager (null while there is no
        // context), and MO node info for that server.
        return server != null && mo != null && mo.idmMoGetDBAdapter().idmMoGetXnodeInfo(server.idmGetServer()) != null;
    }

    public synchronized void init() {
        if (isInitializedSuccessfully()) {
            return;
        }
        Context context = IDMApplication.idmGetContext();
        // The server id, profile name and server URL come from string resources; the rest of the
        // account is fixed here.
        String serverId = context.getString(R.string.IDM_DEFAULT_SERVER_ID);
        IDMDebug.I("default server " + serverId);
        HashMap<String, String> acc = new HashMap<>();
        acc.put("./DMAcc/x/ServerID", serverId);
        acc.put("./DMAcc/x/Name", context.getString(R.string.IDM_DEFAULT_PROFILE_NAME));
        acc.put("./DMAcc/x/AppAddr/AppAddrX/Addr", context.getString(R.string.IDM_DEFAULT_SERVER_URL));
        acc.put("./DMAcc/x/AppAuth/Client/AAuthLevel", "CLCRED");
        acc.put("./DMAcc/x/AppAuth/Client/AAuthType", "DIGEST");
        acc.put("./DMAcc/x/AppAuth/Client/AAuthName", "enabler");
        acc.put("./DMAcc/x/AppAuth/Client/AAuthSecret", "");
        acc.put("./DMAcc/x/AppAuth/Server/AAuthLevel", "SRVCRED");
        acc.put("./DMAcc/x/AppAuth/Server/AAuthName", serverId);
        IDMMoDatabaseManager mo = IDMMoDatabaseManager.getInstance(context);
        // The table is created before the account is inserted, both for the same server id.
        mo.idmMoDatabaseCreateTable(serverId);
        mo.idmMoInsertDefaultDMAccNode(serverId, acc);
        // A missing address only logs a warning; setup still completes and marks the server
        // active.
        if (TextUtils.isEmpty(mo.idmMoGetAccServerUriInfo(serverId))) {
            IDMDebug.W("no server address set");
        }
        IDMDatabaseServerInfo info = new IDMDatabaseServerInfo();
        info.idmSetServer(serverId);
        info.idmSetActive(true);
        IDMDatabaseManager.getInstance().idmInsertServerInfo(info);
        // Inserting with active true is not enough by itself: idmUpdateActiveServer also clears
        // the flag on every other row, so only this server stays active.
        IDMDatabaseManager.getInstance().idmUpdateActiveServer(serverId);
    }

    public void reset() {
        IDMDebug.I("");
        PostponeType.cancel();
        NetworkResumeJobScheduleManager.cancel(IDMApplication.idmGetContext());
        IDMDatabaseManager.getInstance().deleteEnablerEntitiesAndResetFumoExtMo();
        IDMUINotificationManager.getInstance().idmRemoveAllNotification();
    }
}
