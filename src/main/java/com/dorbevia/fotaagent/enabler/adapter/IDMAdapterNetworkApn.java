/*
 * Process-wide Wi-Fi handling: idmNetworkApnOpen obtains the connectivity manager and issues one
 * network request through NetworkUtil with the callback below. When a network arrives, the
 * callback binds the whole process to it and may restart an interrupted download on it. onLost and
 * idmNetworkApnClose both clear the bound network, unbind, unregister the callback and reset the
 * request flag, so the next open starts a fresh request. The single instance, its two fields and
 * the static mNetwork form the shared state.
 */
package com.dorbevia.fotaagent.enabler.adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.LibraryStarter;
import com.dorbevia.fotaagent.enabler.database.dao.ActionInfoDao;
import com.dorbevia.fotaagent.enabler.sharedpreference.IDMSharedPreference;
import com.dorbevia.fotaagent.enabler.utils.LibraryUtils;
import com.dorbevia.fotaagent.enabler.utils.NetworkUtil;
import com.dorbevia.fotaagent.scheduler.IDMSchedulerHandler;
import com.dorbevia.fotaagent.scheduler.intentresume.IDMIntentResumeExecutor;
import com.dorbevia.fotaagent.scheduler.interfaces.IDMSchedulerInterface;
import com.dorbevia.fotaagent.scheduler.jobschedule.NetworkResumeJobScheduleManager;

import java.util.Objects;

public class IDMAdapterNetworkApn {

    /**
     * Static, unlike the other fields. Holds the network the process is bound to, or null after
     * loss or close, so onAvailable can ignore a repeat for the same network.
     */
    private static Network mNetwork;
    /**
     * Null until idmConnMgrInit runs from idmNetworkApnOpen.
     */
    private ConnectivityManager connectivityManager;
    /**
     * True from issuing a request until the network is bound, lost or closed; it stops
     * idmApnRequest from issuing a second request while one is pending.
     */
    private boolean alreadyRequested;

    private IDMAdapterNetworkApn() {
    }

    // Returns 0 when available or requested, 2 when already bound, -1 without a connectivity manager
    private int idmApnRequest() {

        int ret = -1;

        // check request has already
        if (connectivityManager != null) {
            // The bound check runs first, so a bound process returns 2 even while a request is
            // still pending.
            if (connectivityManager.getBoundNetworkForProcess() != null) {
                IDMDebug.I("already bounded!!");
                ret = 2; // already bounded
                return ret;
            }

            if (alreadyRequested) {
                IDMDebug.I("already requested!!");
                ret = 0; // already requested
                return ret;
            }

            NetworkUtil.requestWIFINetwork(connectivityManager, mNetworkCallback);
            alreadyRequested = true;
            ret = 0;
        } else {
            ret = -1;
            IDMDebug.I("connMger null");
        }

        return ret;
    }

    /**
     * With a null connMgr, the system service is looked up from the application context; the bind
     * result is returned as given.
     */
    private boolean idmBindProcessToNetWork(ConnectivityManager connMgr, Network network) {
        boolean bindProc = false;
        ConnectivityManager localConnectivityManager = connMgr;
        if (localConnectivityManager == null) {
            Context context = IDMApplication.idmGetContext();
            localConnectivityManager = context.getSystemService(ConnectivityManager.class);
        }
        bindProc = localConnectivityManager.bindProcessToNetwork(network);

        IDMDebug.I("bindProcessToNetwork : " + bindProc);

        return bindProc;
    }

    private final ConnectivityManager.NetworkCallback mNetworkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            IDMDebug.I("");
            super.onAvailable(network);

            if (connectivityManager == null) {
                IDMDebug.I("mConnMgr is null");
                return;
            }

            // A network equal to mNetwork is ignored, so nothing is rebound and the resume steps
            // do not run twice. If binding fails, mNetwork and alreadyRequested stay unchanged.
            if (!network.equals(mNetwork)) {
                if (idmBindProcessToNetWork(connectivityManager, network)){
                	IDMDebug.I("network is bound");
                	mNetwork = network;
                	alreadyRequested = false;

                    // From here the code decides whether an interrupted download should resume on
                    // the new network; every early return below keeps the binding.
                    String taskId = new ActionInfoDao().getSessionId();
                    IDMAdapterActionInfo actionInfo = new IDMAdapterActionInfo(taskId);
                    Context context = IDMApplication.idmGetContext();

                    if (actionInfo.isPossibleResumeFumoStatus()) {
                        ActionInfoDao actionInfoDao = new ActionInfoDao();
                        if (!actionInfoDao.exists(taskId)) {
                            IDMDebug.W("actionInfo for taskId " + taskId
                                    + " doesn't exist. It may have changed the taskId before the Job Scheduler worked"
                                    + " so that network resume is not executed.");
                            return;
                        }

                        IDMSharedPreference sp = new IDMSharedPreference(context);
                        if (!sp.isDownloadOnWatch()) {
                            IDMDebug.I("downloading in companion. So don't need to resume");
                            return;
                        }

                        /**
                         * Cancel waiting network resume job
                         */
                        NetworkResumeJobScheduleManager.cancel(context);

                        LibraryUtils utils = new LibraryUtils();

                        /**
                         * If downloading, resume immediately without waiting
                         */
                        if (utils.isRunningTask(taskId)) {
                            IDMDebug.I("resume download to change network socket");
                            // requireNonNull throws NullPointerException inside the callback if
                            // the action info lookup returns null.
                            LibraryStarter.requestRetryTask(Objects.requireNonNull(actionInfo.idmGetActionInfo()));
                        } else {
                            // Otherwise the scheduler is sent an intent-resume message tagged as a
                            // network resume, with zero delay.
                            IDMSchedulerHandler.getInstance().idmSendMessage(IDMSchedulerInterface.IDM_SCHEDULE_EVENT.SCHEDULE_EVENT_INTENT_RESUME,
                                    IDMIntentResumeExecutor.NETWORK_RESUME, 0L);
                        }
                    }
                }
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            IDMDebug.W("onLost");

            // Same reset as idmNetworkApnClose. Because the callback is unregistered, a later
            // idmNetworkApnOpen must request again, which the cleared flag allows.
            mNetwork = null;
            connectivityManager.bindProcessToNetwork(null);
            connectivityManager.unregisterNetworkCallback(mNetworkCallback);

            alreadyRequested = false;
        }
    };

    private void idmConnMgrInit() {
        if (connectivityManager == null) {
            Context context = IDMApplication.idmGetContext();
            connectivityManager = context.getSystemService(ConnectivityManager.class);
        }
    }

    /**
     * Acts only once a connectivity manager exists. Any exception, such as unregistering a
     * callback that is not registered, is logged and swallowed.
     */
    public void idmNetworkApnClose() {

        try {
            if (connectivityManager != null) {
                mNetwork = null;
                connectivityManager.bindProcessToNetwork(null);
                connectivityManager.unregisterNetworkCallback(mNetworkCallback);
                alreadyRequested = false;
                IDMDebug.I("wifi callback unregist!!");
            }
        } catch (Exception e) {
            IDMDebug.printStackTrace(e);
            IDMDebug.W("wifi unregist error");
        }
    }

    /**
     * The manager must be fetched before idmApnRequest, which returns -1 without it; the request's
     * code is returned unchanged and only logged.
     */
    public int idmNetworkApnOpen() {

        int networkState;
        idmConnMgrInit();
        networkState = idmApnRequest();

        if (networkState == 0) {
            IDMDebug.I("IDM_APN_AVAILBLE");
        } else if (networkState == 2) {
            IDMDebug.I("IDM_APN_ALREADY_USED");
        } else {
            IDMDebug.I("Not available Network State : " + networkState);
        }

        return networkState;
    }

    /**
     * Created eagerly at class load; the constructor is private and only this field calls it, so
     * its instance fields act as process-wide state.
     */
    public static IDMAdapterNetworkApn instance = new IDMAdapterNetworkApn();
}
