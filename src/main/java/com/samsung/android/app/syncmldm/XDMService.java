/*
 * Runs as a bound Android service that owns the update client's shared static state and ties its
 * broadcast receivers, message handlers and UI launches together. onCreate initializes the feature
 * and engine helpers under a wake lock, then registers receivers for connectivity, the Wi-Fi-only
 * setting, system-scope status and phone state. Those receivers call startUpdateCheck, which tests
 * the network gates and the stored DM state, then resumes a check, download or install through
 * CoreCommand and EngineCommand. Numeric ids posted with sendDmMessage reach DmHandler on the main
 * looper, which runs handleEvent, shows a toast chosen by getMessageByType through ToastHandler,
 * or forwards the id to the engine. initHandlers must run before ids or toasts are posted; until
 * then they are logged and dropped.
 */
package com.samsung.android.app.syncmldm;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.android.app.fotaclient.FotaApplication;
import com.samsung.android.app.fotaclient.log.util.Logger;
import com.samsung.android.app.syncmldm.db.file.ResultStatus;
import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.db.file.XDBInfoConRef;
import com.samsung.android.app.syncmldm.db.file.XDBPostPoneInfo;
import com.samsung.android.app.syncmldm.db.sql.DmSqlStatus;
import com.samsung.android.app.syncmldm.eng.core.CoreCommand;
import com.samsung.android.app.syncmldm.eng.core.EngineCommand;
import com.samsung.android.app.syncmldm.interfaces.XDMInterface;
import com.samsung.android.app.syncmldm.noti.XNOTIAdapter;
import com.samsung.android.app.syncmldm.ui.ActivityMessenger;
import com.samsung.android.app.syncmldm.ui.AutoInstallUi;
import com.samsung.android.app.syncmldm.ui.XUIBootstrapActivity;
import com.samsung.android.app.syncmldm.ui.XUIDialogActivity;
import com.samsung.android.app.syncmldm.ui.XUIDownloadConfirmActivity;
import com.samsung.android.app.syncmldm.ui.XUIDownloadProgressActivity;
import com.samsung.android.app.syncmldm.ui.XUIFotaAutoInstallActivity;
import com.samsung.android.app.syncmldm.ui.XUIFotaAutoInstallSetActivity;
import com.samsung.android.app.syncmldm.ui.XUIFotaBlockActivity;
import com.samsung.android.app.syncmldm.ui.XUIFotaMemoryFullActivity;
import com.samsung.android.app.syncmldm.ui.XUIFotaPostponeActivity;
import com.samsung.android.app.syncmldm.ui.XUIInstallConfirmActivity;
import com.samsung.android.app.syncmldm.ui.XUIMainActivity;
import com.samsung.android.app.syncmldm.ui.XUISImpleMessageActivity;
import com.samsung.android.app.syncmldm.ui.XUIWifiConfirmActivity;
import com.wssyncmldm.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import unnamed.ActivityChecker;
import unnamed.AutoInstallHelper;
import unnamed.BootHelper;
import unnamed.ClientRunState;
import unnamed.ClientState;
import unnamed.ConnectionStatus;
import unnamed.ConnectivityHelper;
import unnamed.DefaultDmSettings;
import unnamed.DefaultNetworkProfile;
import unnamed.DeviceFeatures;
import unnamed.DmConfigStore;
import unnamed.DmSessionState;
import unnamed.DownloadProgressStore;
import unnamed.MessageConfig;
import unnamed.NetworkSettingsHolder;
import unnamed.NetworkState;
import unnamed.RadioInfo;
import unnamed.SystemInfoFormatter;

/**
 * Nearly everything here is static, so receivers, handlers and UI helpers share one copy per
 * process; the instance itself supplies the binder and the context that the receivers are
 * registered on.
 */
public class XDMService extends Service implements XDMInterface {
    /**
     * Set in attachBaseContext and read by loadNetworkSettings, getMessageByType and the version
     * lookup; getMessageByType dereferences it without a null check, so a text lookup before the
     * service attaches throws.
     */
    static Context appContext;

    /**
     * Both stay null until initSettings creates them; each call to initSettings replaces them with
     * fresh objects.
     */
    public static DmSessionState dmSessionState = null;
    public static DmConfigStore dmConfigStore = null;

    public static boolean autoRebootFlag = false;
    public static boolean updateInProgress = false;
    public static boolean fotaEnabled = true;
    public static boolean networkCheckEnabled = true;
    public static boolean notificationEnabled = true;
    public static boolean popupEnabled = true;
    public static int roamingMode = 0;

    /**
     * Becomes true only at the end of onCreate, after every receiver registered without an
     * exception, and returns to false in onDestroy.
     */
    public static boolean serviceRunning = false;
    public static boolean userInitiated = false;
    /** The update result is shown when its notification is tapped. */
    public static boolean checkEnabled = true;
    /**
     * Written by setConfirmPopupState; the value is kept here between calls.
     */
    private static int confirmPopupState = 0;

    /**
     * Both stay null until initHandlers; sendDmMessage and sendToastMessage test for null and log
     * instead of posting.
     */
    static Handler dmHandler = null;
    static Handler toastHandler = null;

    /**
     * An empty value means not loaded yet, so getVersionName retries the package lookup on each
     * call until a name is found.
     */
    private static String versionName = "";

    /**
     * Kept static so that the static register and unregister helpers can reach them; each is set
     * to null after it is unregistered, so a repeated unregister skips it.
     */
    private static BroadcastReceiver batteryReceiver = null;
    private static BroadcastReceiver connectivityReceiver = null;
    private static BroadcastReceiver wifiOnlyReceiver = null;
    private static BroadcastReceiver sysScopeReceiver = null;
    private static BroadcastReceiver phoneStateReceiver = null;

    /**
     * startUpdateCheck branches on 2 and 1 and resets this to 0 once the network gates pass; a
     * gate failure leaves it unchanged for the next attempt.
     */
    static int resumeStatus = 0;
    /**
     * startUpdateCheck clears this to 0 whenever it enters the resume-status-2 path, even if it
     * then returns early.
     */
    private static int waitWifiConnectMode = 0;
    /**
     * Clients in the same process cast the IBinder to XDMBinder and call getService to reach this
     * instance directly.
     */
    private final IBinder binder = new XDMBinder(this);
    /**
     * Non-null exactly while the lock is held; the lock is not reference counted, so one release
     * frees it however many times acquire ran.
     */
    private static PowerManager.WakeLock wakeLock = null;


    /**
     * Every client receives the same binder object.
     */
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * A null intent stops the service; any other start only logs. START_NOT_STICKY tells the
     * system not to recreate the service after killing it unless new start requests are pending.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("");
        if (intent == null) {
            Logger.error("Intent is null");
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /**
     * Runs before onCreate, so appContext is already available while onCreate initializes the
     * helpers.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        appContext = newBase;
    }

    /**
     * The battery receiver is not handled here because it is registered on the application
     * context; unregisterBatteryReceiver releases it. All four unregisters share one try, so an
     * exception from one skips those after it.
     */
    public void onDestroy() {
        Logger.debug("");

        serviceRunning = false;

        try {
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            }
            if (wifiOnlyReceiver != null) {
                unregisterReceiver(wifiOnlyReceiver);
                wifiOnlyReceiver = null;
            }
            if (sysScopeReceiver != null) {
                unregisterReceiver(sysScopeReceiver);
                sysScopeReceiver = null;
            }
            if (phoneStateReceiver != null) {
                unregisterReceiver(phoneStateReceiver);
                phoneStateReceiver = null;
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }

        super.onDestroy();
    }

    /**
     * The wake lock keeps the CPU running during initialization, and the finally block releases it
     * whether or not a step throws.
     */
    public void onCreate() {
        Logger.debug("");
        super.onCreate();

        try {
            acquireWakeLock();

            // These helpers run before any receiver is registered, so no broadcast can reach
            // startUpdateCheck before they have finished.
            DeviceFeatures.initialize();
            CoreCommand.info(0, null, null);
            BootHelper.initialize();

            // The battery receiver is created here but registered only when
            // registerBatteryReceiver is called.
            batteryReceiver = new BatteryReceiver(this);
            connectivityReceiver = new ConnectivityReceiver(this);
            wifiOnlyReceiver = new WifiOnlyReceiver(this);
            sysScopeReceiver = new SysScopeReceiver(this);
            phoneStateReceiver = new PhoneStateReceiver(this);

            // These are registered on the service's own context, which is why onDestroy
            // unregisters them through the same instance.
            registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            registerReceiver(wifiOnlyReceiver, new IntentFilter("sec.fota.intent.WIFIONLY"));
            registerReceiver(sysScopeReceiver, new IntentFilter("com.sec.intent.action.SYSSCOPESTATUS"));
            registerReceiver(phoneStateReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));

            // Reached only when no step above threw; an exception leaves the flag false while the
            // wake lock is still released.
            serviceRunning = true;

        } catch (Exception e) {
            Logger.error(e.toString());
        } finally {
            releaseWakeLock();
        }
    }

    /**
     * Registers on the application context, so the receiver outlives this service instance.
     * Because battery-changed is a sticky broadcast, the current battery state is delivered
     * straight after registration. batteryReceiver must have been created by onCreate and not
     * cleared by unregisterBatteryReceiver.
     */
    static void registerBatteryReceiver() {
        Logger.debug("");
        FotaApplication.getAppContext().registerReceiver(batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, which is
     * logged here; the field is then left set. After a successful unregister the field is null,
     * and only a new onCreate creates another receiver.
     */
    static void unregisterBatteryReceiver() {
        Logger.debug("");
        try {
            if (batteryReceiver != null) {
                FotaApplication.getAppContext().unregisterReceiver(batteryReceiver);
                batteryReceiver = null;
            }
        } catch (Exception e) {
            Logger.error("didn't register");
            Logger.error(e.toString());
        }
    }

    /**
     * Returns true only after all network gates pass; it then resumes work according to
     * resumeStatus and the stored DM state and resets resumeStatus to 0. Any gate failure returns
     * false and leaves resumeStatus as it was for a later broadcast.
     */
    static boolean startUpdateCheck() {
        Logger.debug("");

        boolean nRet = false;

        // These values are read once at the start; later branches use the snapshot, except the
        // auto-update test in the Wi-Fi download path, which queries the connection again.
        boolean bWifiOnly = XDB.isWifiOnly();

        boolean bWifi = isNetworkConnected();

        int xdmDmState = XDB.getState();
        int autoInstallState = AutoInstallUi.getState();

        boolean isCellular = ConnectivityHelper.isCellularConnected();

        // A network type of -1 is handled as the already-connected case and ends the check with
        // false.
        if (ConnectivityHelper.getNetworkType() == -1) {
            Logger.debug("already connect to network, return");
        } else if (DeviceFeatures.isWifiOnlyModel() && !bWifi && !isCellular) {
            Logger.debug("WIFI_ONLY_MODEL or WIFI_ONLY_BLOCK_3G_MODEL. but Wi-Fi Disconnected, return");
        } else if (!NetworkState.isRoamingAllowed()) {
            Logger.error("Roaming, WIFI Disconnected, return");
        } else if (NetworkState.isWifiDownloadOnly() && !bWifi && !ClientState.isWifiDownloadActive() && !isCellular) {
            Logger.debug("Wifi Download. but Wi-Fi Disconnected, return");
        } else {
            // Resume status 2 resumes a download or install that is waiting for the network.
            if (getResumeStatus() == 2) {
                setWaitWifiConnectMode(0);
                // This return skips the reset to 0 below, so resume status 2 stays set for the
                // next connectivity broadcast.
                if ((bWifiOnly || DeviceFeatures.isWifiFeatureEnabled()) && !bWifi && !isCellular) {
                    Logger.debug("WIFI_FEATURE or bWifiOnly, WIFI Disconnected, return");
                    return nRet;
                }

                // While a Wi-Fi download is active, a usable connection only moves a showing
                // auto-install UI to state 3; without one the UI goes back to state 1 and event
                // 135 is sent to the engine.
                if (NetworkState.isWifiDownloadOnly() && ClientState.isWifiDownloadActive()) {
                    if ((isNetworkConnected() && XDB.isAutoUpdate()) || isCellular) {
                        if (AutoInstallUi.isShowing()) {
                            AutoInstallUi.setState(3);
                        }
                    } else {
                        AutoInstallUi.setState(1);
                        EngineCommand.info(null, 135);
                    }
                } else {
                    // Example for state 30 with Wi-Fi up, auto-update on and the auto-install UI
                    // active: the first branch fails on isActive, the second matches, so the
                    // stored progress is cleared, the open screens are told to close and core
                    // command 112 is issued.
                    switch (xdmDmState) {
                        case 10:
                        case 30:
                        case 40:
                            // An inactive auto-install UI with a pending download goes back
                            // through event 135 instead of resuming the transfer directly.
                            if (!AutoInstallUi.isActive() && XDB.isDownloadPending()) {
                                AutoInstallUi.setState(1);
                                EngineCommand.info(null, 135);
                            } else if ((bWifi && (DeviceFeatures.isWifiOnlyModel() || XDB.isAutoUpdate())) || ClientState.isInstallPending() || isCellular) {
                                DownloadProgressStore.clear();
                                ActivityMessenger.info(30);
                                ActivityMessenger.info(32);
                                ActivityMessenger.info(26);
                                XUIDialogActivity.finishDialogActivity(137);
                                CoreCommand.info(112, null, null);
                            } else if (DeviceFeatures.isWifiAvailableOnly() && !bWifi) {
                                ActivityMessenger.info(30);
                                ActivityMessenger.info(32);
                                ActivityMessenger.info(26);
                                EngineCommand.info(null, 135);
                            } else if (autoInstallState == 2 ||
                                    autoInstallState == 4) {
                                DownloadProgressStore.clear();
                                ActivityMessenger.info(30);
                                ActivityMessenger.info(32);
                                ActivityMessenger.info(26);
                                CoreCommand.info(112, null, null);
                            } else if (autoInstallState != 3 && DeviceFeatures.isWifiAvailableOnly()) {
                                EngineCommand.info(null, 135);
                            } else {
                                ActivityMessenger.info(30);
                                ActivityMessenger.info(32);
                                ActivityMessenger.info(26);
                                // With Wi-Fi up and auto-update off the user is asked again
                                // through event 135; in every other case the download resumes with
                                // command 112.
                                if (!XDB.isAutoUpdate() && bWifi)
                                    EngineCommand.info(null, 135);
                                else {
                                    DownloadProgressStore.clear();
                                    XUIDialogActivity.finishDialogActivity(137);
                                    CoreCommand.info(112, null, null);
                                }
                            }
                            break;
                        // States 20 and 230 resume directly with command 112 and no UI changes.
                        case 20:
                        case 230:
                            CoreCommand.info(112, null, null);
                            break;
                        // State 200 closes the open screens and dialog 137 and then hands event
                        // 200 to the engine.
                        case 200:
                            ActivityMessenger.info(30);
                            ActivityMessenger.info(32);
                            ActivityMessenger.info(26);
                            XUIDialogActivity.finishDialogActivity(137);
                            EngineCommand.info(null, 200);
                            break;
                        default:
                            break;
                    }
                }
            } else if (getResumeStatus() == 1) {
                switch (xdmDmState) {
                    case 65:
                    case 80:
                    case 100:
                    case 240:
                    case 241:
                        CoreCommand.info(11, null, null);
                        break;
                    default:
                        XNOTIAdapter.cancelNotification(0);
                        break;
                }
            }
            // Reached after both resume branches and also when resumeStatus is neither 1 nor 2, so
            // every call that passes the gates leaves it at 0.
            setResumeStatus(0);
            nRet = true;
        }
        return nRet;
    }

    /**
     * Can block for up to about ten seconds while getContextWithRetry waits for the application
     * context.
     */
    public static String getTopActivityName() {
        Context context = getContextWithRetry();
        String szTopActivity = ActivityChecker.getTopActivity(context);
        Logger.debug("TopActivity : " + szTopActivity);

        return szTopActivity;
    }

    /**
     * The two names are passed to ActivityChecker as the screens that count as idle; either
     * idle-always switch forces true, whatever the top activity is.
     */
    public static boolean isIdleScreen() {
        String[] idleScreens = {"android.settings", "fotaclient"};
        Context context = getContextWithRetry();
        boolean nRet = ActivityChecker.isIdle(context, idleScreens);
        Logger.debug("Idle Screen : " + nRet);

        if ((DeviceFeatures.isIdleAlwaysFeature()) || (DeviceFeatures.isIdleAlwaysProperty())) {
            Logger.debug("Idle Screen (Exceptional case) : " + true);
            nRet = true;
        }
        return nRet;
    }

    /**
     * The level is only logged; the state and the Wi-Fi-only flag decide. Example: in state 40
     * with the flag set, 203 is posted; DmHandler has no case and no text for 203, so it forwards
     * 203 to the engine.
     */
    private void onBatteryLevelChanged(int battLevel) {
        Logger.debug("battLevel :" + battLevel);

        int xdmDMState = XDB.getState();

        switch (xdmDMState) {
            case 40:
            case 50:
            case 220:
                if (NetworkState.isWifiOnlyFlag()) {
                    XDMService.sendDmMessage(203);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Each launcher below uses the application context, which is not an activity, so
     * FLAG_ACTIVITY_NEW_TASK is required; CLEAR_TOP here closes any activities above an existing
     * postpone screen in its task.
     */
    public static void showPostponeUi() {
        Logger.debug("");
        if (FotaApplication.getAppContext() != null) {
            Intent intent = new Intent(FotaApplication.getAppContext(), XUIFotaPostponeActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            FotaApplication.getAppContext().startActivity(intent);
        } else {
            Logger.debug("Context is null;");
        }
    }

    /**
     * AutoInstallHelper.prepare runs before the launch, and CLEAR_TASK empties the target task so
     * the auto-install screen becomes its only activity.
     */
    public static void showAutoInstallUi() {
        if (FotaApplication.getAppContext() != null) {
            AutoInstallHelper.prepare();
            Intent intent = new Intent(FotaApplication.getAppContext(), XUIFotaAutoInstallActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            FotaApplication.getAppContext().startActivity(intent);
        } else {
            Logger.debug("Context is null;");
        }
    }

    static void showAutoInstallSetUi() {
        if (FotaApplication.getAppContext() != null) {
            Intent intent = new Intent(FotaApplication.getAppContext(), XUIFotaAutoInstallSetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            FotaApplication.getAppContext().startActivity(intent);
        } else {
            Logger.debug("Context is null;");
        }
    }

    /**
     * Clearing ready stops handleIntent from passing battery changes on. The engine gets 223 or
     * 232 depending on whether an install is available, and the flag records the same choice. 615
     * then goes through DmHandler's default path, which forwards it to the engine when no text
     * exists for it.
     */
    static void callFotaInstallUi() {
        Logger.debug("xdmCallUiFotaInstall");

        setReady(false);

        if (!XDB.isInstallAvailable()) {
            XDB.setInstallFlag(false);
            EngineCommand.info(null, 223);
        } else {
            XDB.setInstallFlag(true);
            EngineCommand.info(null, 232);
        }
        sendDmMessage(615);
    }

    /**
     * Only NEW_TASK is set, so activities already in the task are not cleared.
     */
    public static void showBootstrapUi() {
        Logger.debug("xdmCallUiBootstrapMsg");
        if (FotaApplication.getAppContext() != null) {
            Intent intent = new Intent(FotaApplication.getAppContext(), XUIBootstrapActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            FotaApplication.getAppContext().startActivity(intent);
        } else {
            Logger.debug("Context is null;");
        }
    }

    /**
     * The id travels as the intent action string; for example 222 becomes action "222", which
     * XUIDialogActivity reads to pick its dialog. An open download confirm screen is closed first
     * so the two do not stack.
     */
    public static void showDownloadConfirmDialog(int uiId) {
        Logger.debug("UI_id:" + uiId);

        XUIDownloadConfirmActivity.closeActivity();
        if (FotaApplication.getAppContext() != null) {
            Intent intent = new Intent(String.valueOf(uiId), null, FotaApplication.getAppContext(), XUIDialogActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            FotaApplication.getAppContext().startActivity(intent);
        } else {
            Logger.debug("Context is null;");
        }
    }

    /**
     * The id is passed as the action, and CLEAR_TASK makes the progress screen the only activity
     * in its task.
     */
    public static void showDownloadProgressUi(int uiId) {
        Logger.debug("UI_id:" + uiId);

        XUIDownloadConfirmActivity.closeActivity();
        if (FotaApplication.getAppContext() != null) {
            Intent intent = new Intent(String.valueOf(uiId), null, FotaApplication.getAppContext(), XUIDownloadProgressActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            FotaApplication.getAppContext().startActivity(intent);
        } else {
            Logger.debug("Context is null;");
        }
    }

    /**
     * Flags by case: an immediate message brings an existing instance forward with
     * REORDER_TO_FRONT; id 226 clears only the activities above it; anything else clears the whole
     * task. Example: (226, false) launches with NEW_TASK and CLEAR_TOP.
     */
    public static void showSimpleMessageUi(int uiId, boolean bImmediately) {
        Logger.debug("UI_id:" + uiId);
        if (FotaApplication.getAppContext() != null) {
            Intent intent = new Intent(String.valueOf(uiId), null, FotaApplication.getAppContext(), XUISImpleMessageActivity.class);
            if (bImmediately) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            } else if (uiId == 226) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            FotaApplication.getAppContext().startActivity(intent);
        } else {
            Logger.debug("Context is null;");
        }
    }

    /**
     * The call type is passed as the action string for the block screen to read.
     */
    public static void showFotaBlockUi(int nCallType) {
        Logger.debug("UI_id:" + nCallType);

        if (FotaApplication.getAppContext() != null) {
            Intent intent = new Intent(String.valueOf(nCallType), null, FotaApplication.getAppContext(), XUIFotaBlockActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            FotaApplication.getAppContext().startActivity(intent);
        } else {
            Logger.debug("Context is null;");
        }
    }

    /**
     * The id is passed as the action string for the memory-full screen to read.
     */
    public static void showMemoryFullUi(int uiId) {
        Logger.debug("UI_id:" + uiId);

        if (FotaApplication.getAppContext() != null) {
            Intent intent = new Intent(String.valueOf(uiId), null, FotaApplication.getAppContext(), XUIFotaMemoryFullActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            FotaApplication.getAppContext().startActivity(intent);
        } else {
            Logger.debug("Context is null;");
        }
    }

    /**
     * Before the confirm screen opens, a Wi-Fi-only condition clears the install flag, and
     * auto-install state 2 is set back to 1.
     */
    public static void showDownloadConfirmUi() {
        Logger.debug("");

        if (FotaApplication.getAppContext() != null) {
            if (ActivityChecker.isWifiOnly()) {
                XDB.setInstallFlag(false);
            }

            if (AutoInstallUi.getState() == 2) {
                AutoInstallUi.setState(1);
            }

            Intent intent = new Intent(FotaApplication.getAppContext(), XUIDownloadConfirmActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            FotaApplication.getAppContext().startActivity(intent);
        } else {
            Logger.debug("Context is null;");
        }
    }

    public static void showInstallConfirmUi() {
        Logger.debug("");

        if (FotaApplication.getAppContext() != null) {
            Intent intent = new Intent(FotaApplication.getAppContext(), XUIInstallConfirmActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            FotaApplication.getAppContext().startActivity(intent);
        } else {
            Logger.debug("Context is null;");
        }
    }

    /**
     * Delegates to the block activity's dismiss helper; no activity is started here.
     */
    static void showFotaBlockActivity() {
        XUIFotaBlockActivity.dismissBlockActivity();
    }

    /**
     * Delegates to the memory-full activity's dismiss helper without starting anything.
     */
    static void showMemoryFullActivity() {
        XUIFotaMemoryFullActivity.dismissMemoryFullActivity();
    }

    /**
     * Delegates to the simple-message activity's removeMessage helper.
     */
    static void showSimpleMessageActivity() {
        XUISImpleMessageActivity.removeMessage();
    }

    /**
     * Delegates to the progress activity's finishActivity helper.
     */
    static void showDownloadProgressActivity() {
        XUIDownloadProgressActivity.finishActivity();
    }

    /**
     * Delegates to the install-confirm activity's dismiss helper.
     */
    static void showInstallConfirmActivity() {
        XUIInstallConfirmActivity.dismissInstallConfirm();
    }

    /**
     * When no PowerManager is found, the method logs and returns without rebooting. Otherwise it
     * sets the check interval to 60 if the main screen never started, waits 500 ms, writes the
     * reboot record, releases the wake lock and calls reboot with "recovery", which restarts the
     * device into recovery mode. An interrupt during the wait reaches the caller before any of
     * that happens.
     */
    public static void rebootDevice() throws InterruptedException {
        Logger.debug("");

        PowerManager power = (PowerManager) XDMService.getSystemServiceWithRetry(Context.POWER_SERVICE);
        if (power == null) {
            Logger.error("PowerManager is null!!");
        } else {
            if (!XUIMainActivity.mainStarted) {
                XDB.setCheckInterval(60);
            }

            Thread.sleep(500L);

            Logger.debug("wssStartService: need to implement FOTA Reboot");

            ActivityChecker.writeRebootFile(FotaApplication.getAppContext(), "Software update started", true);
            releaseWakeLock();
            power.reboot("recovery");
        }
    }


    /**
     * Missing parts of the holder are filled with defaults first, so the fields read below are not
     * null. On models that are not Wi-Fi-only, valid settings are copied into the stored
     * connection reference and saved; invalid settings reset DmSqlStatus instead. A
     * NullPointerException from the connection reference's nested fields is logged, and the
     * changes are then not saved.
     */
    public static Object loadNetworkSettings() {
        Object nAPSettings = new NetworkSettingsHolder(appContext);
        NetworkSettingsHolder settings = (NetworkSettingsHolder) nAPSettings;
        if (settings.dmSettings == null) {
            settings.dmSettings = new DefaultDmSettings();
        }
        if (settings.networkProfile == null) {
            settings.networkProfile = new DefaultNetworkProfile();
        }

        if (!DeviceFeatures.isWifiOnlyModel()) {
            AutoInstallHelper.saveNetworkSettings(settings);
            XDBInfoConRef conRef = XDB.getConRef();

            try {
                if (!NetworkSettingsHolder.isValid()) {
                    DmSqlStatus.reset();
                } else {
                    if (NetworkSettingsHolder.isValid() && (conRef != null)) {
                        conRef.NAP.NetworkProfileName = settings.dmSettings.profileName;
                        conRef.NAP.Addr = settings.profileAddress;
                        conRef.PX.Addr = settings.dmSettings.serverAddr;
                        conRef.PX.nPortNbr = settings.dmSettings.serverPort;
                        conRef.NAP.Auth.PAP_ID = settings.networkProfile.authId;
                        conRef.NAP.Auth.PAP_Secret = settings.networkProfile.authSecret;

                        XDB.saveConRef(conRef);
                    }
                }
            } catch (NullPointerException nullptr) {
                Logger.error(nullptr.toString());
            }
        }
        // The result is returned as Object; callers cast it back to NetworkSettingsHolder.
        return nAPSettings;
    }

    /**
     * Android matches a PendingIntent by request code, component and action, so this rebuilds the
     * intent the alarm was set with: code 3 maps to the daily-update action and any other code to
     * the postponed action. Cancelling both the alarm and the PendingIntent removes the pending
     * trigger.
     */
    public static void cancelAlarm(int requestCode) {
        Logger.info("Stop Alarm : " + requestCode);

        AlarmManager alarmManager = (AlarmManager) XDMService.getSystemServiceWithRetry(Context.ALARM_SERVICE);
        Context context = FotaApplication.getAppContext();

        if (alarmManager == null) {
            Logger.error("AlarmManager is null!!");
        } else if (context == null) {
            Logger.error("Context is null!!");
        } else {
            Intent intent = new Intent(context, XDMAlarmReceiver.class);

            if (requestCode == 3) {
                intent.setAction("com.samsung.fotaagent.intent.DAILY_UPDATE");
            } else {
                intent.setAction("com.samsung.fotaagent.intent.POSTPONED");
            }

            PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (sender != null) {
                alarmManager.cancel(sender);
                sender.cancel();
            }
        }
    }

    /**
     * Keeps the time of day of the last check and moves it to today. Example: last check at
     * 09:15:30; at 14:00 today's 09:15:30 has passed, so the alarm is set for 09:15:30 tomorrow;
     * at 08:00 it stays today. A stored time of 0 skips everything, including the cancel.
     */
    public static void scheduleDailyAlarm(Context context) {
        long nLastCheckedDate = DmSqlStatus.getCheckedTime();
        if (nLastCheckedDate != 0) {

            Calendar currentTime = Calendar.getInstance();
            GregorianCalendar scheduledTime = new GregorianCalendar();

            long nCurrentTime = currentTime.getTimeInMillis();
            scheduledTime.setTimeInMillis(nLastCheckedDate);

            currentTime.set(Calendar.HOUR_OF_DAY, scheduledTime.get(Calendar.HOUR_OF_DAY));
            currentTime.set(Calendar.MINUTE, scheduledTime.get(Calendar.MINUTE));
            currentTime.set(Calendar.SECOND, scheduledTime.get(Calendar.SECOND));
            currentTime.set(Calendar.MILLISECOND, 0);

            long nNewTime = currentTime.getTimeInMillis();

            cancelAlarm(3);
            // Equal times also move to the next day, so the alarm is never set for the current
            // instant; INTERVAL_DAY is a fixed 24 hours in milliseconds.
            if (nCurrentTime >= nNewTime) {
                nNewTime += AlarmManager.INTERVAL_DAY;
            }

            DmSqlStatus.setScheduledTime(nNewTime);
            XUIFotaAutoInstallSetActivity.scheduleDailyAlarm(context, nNewTime, DmSqlStatus.isDailyCheckEnabled());
        }
    }

    /**
     * Wi-Fi is tested first; a cellular link counts only when isCellularAllowed accepts it in the
     * current DM state.
     */
    public static boolean isNetworkConnected() {
        boolean network = isWifiConnected();
        if (!network) {
            network = isCellularAllowed();
        }
        return network;
    }

    public static boolean isWifiConnected() {
        boolean isWifiNetwork = ConnectionStatus.isWifiConnected(getContextWithRetry());
        if (!isWifiNetwork) {
            Logger.debug("WiFi network Connected : " + isWifiNetwork);
        }
        return isWifiNetwork;
    }

    public static boolean isMobileDataConnected() {
        boolean isMobileNetwork = ConnectionStatus.isMobileConnected(getContextWithRetry());
        if (!isMobileNetwork) {
            Logger.debug("Mobile Data Connected : " + isMobileNetwork);
        }
        return isMobileNetwork;
    }

    /**
     * A cellular link is refused when the device's Wi-Fi-only flag is set, or in states 30 and 200
     * when the Wi-Fi-only setting, network policy 1 or the Wi-Fi feature applies. Example: state
     * 30 with policy 1 returns false even though cellular is connected.
     */
    public static boolean isCellularAllowed() {
        boolean isCellular = ConnectionStatus.isCellularConnected(getContextWithRetry());
        if (isCellular) {
            int DMstate = XDB.getState();
            if (DeviceFeatures.wifiOnlyFlag) {
                Logger.debug("wifi only, not use bluetooh data");
                return false;
            } else if ((DMstate == 30) || (DMstate == 200)) {
                if (XDB.isWifiOnly() || (XDB.getNetworkPolicy() == 1) || DeviceFeatures.isWifiFeatureEnabled()) {
                    Logger.debug("wifi only download, not use bluetooh data");
                    return false;
                }
            }
        }
        return isCellular;
    }

    /**
     * Only sync mode 0 with the battery-changed action passes, and only while both the ready flag
     * and the session's battery-check switch are on; a missing level extra reads as 0.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            Logger.error("intent is null");
            return;
        }

        if (intent.getAction() == null) {
            Logger.error("intent.getAction() is null");
            return;
        }

        String action = intent.getAction();

        Logger.debug("------------ Battery : xdmAgentGetSyncMode : " + ClientRunState.getSyncMode());
        if (ClientRunState.getSyncMode() == 0) {
            Logger.debug("------------ Battery : getCheckBattery : " + isBatteryCheckEnabled());
            final int level = intent.getIntExtra("level", 0);

            if (isBatteryCheckEnabled() && Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                if (DmSessionState.batteryCheckEnabled)
                    onBatteryLevelChanged(level);
            }
        }
    }

    /**
     * Reports the ready flag that setReady toggles; callFotaInstallUi and prepareInstall clear it.
     */
    private static boolean isBatteryCheckEnabled() {
        return ready;
    }

    /**
     * Posting is asynchronous: the id is handled later on the main looper by DmHandler, not on the
     * caller's thread.
     */
    public static void sendDmMessage(int nType) {
        if (dmHandler != null) {
            dmHandler.sendEmptyMessage(nType);
        } else {
            Logger.debug("m_hDmHandler is null!!");
        }
    }


    /**
     * The message carries the type in what, the duration hint in arg1 and the text in obj, which
     * is the layout ToastHandler reads.
     */
    private static void sendToastMessage(int nType, String szMessage, int nSec) {
        try {
            if (toastHandler != null) {
                Message msg = toastHandler.obtainMessage();
                msg.what = nType;
                msg.arg1 = nSec;
                msg.obj = szMessage;
                toastHandler.sendMessage(msg);
            } else {
                Logger.debug("m_hShowToast is null!!");
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }


    /**
     * Starts true, so battery changes are handled until an install path clears it.
     */
    private static boolean ready = true;
    /**
     * Holds the last toast so that ToastHandler can cancel it before showing the next one.
     */
    static Toast toast = null;

    public static void setReady(boolean readyState) {
        ready = readyState;
    }

    /**
     * Type 1 is the only type ToastHandler acts on; nSec above 1 gives a long toast, and anything
     * else a short one.
     */
    public static void sendUiMessage(String szMessage, int nSec) {
        sendToastMessage(1, szMessage, nSec);
    }

    /**
     * With no appContext nothing is loaded, and getVersionName keeps returning the empty value.
     */
    private static void loadVersionNameIfNeeded() {
        if (appContext != null) {
            loadVersionName(appContext);
        }
    }

    /**
     * A failed lookup is logged and leaves the earlier value in place.
     */
    public static void loadVersionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    public static void initSettings() {
        dmSessionState = new DmSessionState();
        dmConfigStore = new DmConfigStore();
    }

    /**
     * Both handlers run on the main looper, so this can be called from any thread; a repeat call
     * replaces them, while messages already queued are still delivered to the old instances.
     */
    public static void initHandlers() {
        dmHandler = new DmHandler();
        toastHandler = new ToastHandler();
    }

    public static String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            loadVersionNameIfNeeded();
        }
        return versionName;
    }

    /**
     * True only when postpone info exists and its CurrentVersion is non-empty and exactly equal to
     * the running firmware version string.
     */
    public static boolean isPostUpdate() {
        XDBPostPoneInfo postponeUpdate = XDB.getPostPoneInfo();
        if (postponeUpdate == null
                || TextUtils.isEmpty(postponeUpdate.CurrentVersion)
                || !postponeUpdate.CurrentVersion.equals(NetworkState.getFirmwareVersion())) {
            return false;
        }
        Logger.debug("pPostUpdate.CurrentVersion == GetFirmwareVersion");
        return true;
    }


    /**
     * The current time is saved first and the broadcast sent afterwards, so receivers read the new
     * value; FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach apps in the stopped state.
     */
    public static void saveCheckedDate() {
        Logger.debug("");
        if (FotaApplication.getAppContext() == null) {
            Logger.error("Context is null");
        } else {
            long nCurTime = System.currentTimeMillis();
            if (nCurTime == 0) {
                Logger.error("nCurtime : 0");
            } else {
                XDB.saveCheckedTime(nCurTime);

                Intent intent = new Intent("sec.fota.intent.CHECKED_DATE_UPDATED");
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                FotaApplication.getAppContext().sendBroadcast(intent);
            }
        }
    }

    /**
     * Sends the install-time broadcast, also to stopped apps; no data is attached.
     */
    public static void sendInstallTime() {
        Logger.debug("");
        if (FotaApplication.getAppContext() == null) {
            Logger.error("Context is null");
        } else {
            Intent intent = new Intent("sec.fota.intent.SET_INSTALL_TIME");
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            FotaApplication.getAppContext().sendBroadcast(intent);
        }
    }

    /**
     * Waits up to ten one-second intervals, about ten seconds in all, for the application context
     * and returns null if it is still missing. Catching the interrupt clears the thread's
     * interrupt status, and the loop continues.
     */
    private static Context getContextWithRetry() {
        Context context = FotaApplication.getAppContext();
        if (context == null) {
            for (int i = 0; i < 10; i++) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    Logger.error(e.toString());
                }
                Logger.debug("xdmGetContext is null, retry...");
                context = FotaApplication.getAppContext();
                if (context != null)
                    return context;
            }
        }
        return context;
    }

    /**
     * A missing application context throws a NullPointerException, which the outer catch turns
     * into a null result; a null service is retried up to ten times, one second apart.
     */
    public static Object getSystemServiceWithRetry(String name) {
        Object service = null;

        try {
            service = FotaApplication.getAppContext().getSystemService(name);
            if (service == null) {
                for (int i = 0; i < 10; i++) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        Logger.error(e.toString());
                    }
                    Logger.debug(name + " is null, retry...");
                    service = FotaApplication.getAppContext().getSystemService(name);
                    if (service != null)
                        return service;
                }
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
        return service;
    }

    /**
     * Every preference helper below uses the private file "PrefDmSetting" and prefers the given
     * context, falling back to the application context. apply writes to disk asynchronously, so a
     * crash right afterwards can lose the value. SysScopeReceiver writes 1 for a non-zero status
     * and 0 otherwise.
     */
    public static void setRootingValue(Context context, int value) {
        SharedPreferences.Editor prefsDmSetting;

        if (context != null) {
            prefsDmSetting = context.getSharedPreferences("PrefDmSetting", Context.MODE_PRIVATE).edit();
        } else if (FotaApplication.getAppContext() != null) {
            prefsDmSetting = FotaApplication.getAppContext().getSharedPreferences("PrefDmSetting", Context.MODE_PRIVATE).edit();
        } else {
            Logger.error("context is null");
            return;
        }

        prefsDmSetting.putInt("RootingValue", value);
        prefsDmSetting.apply();

        Logger.debug("" + value);
    }

    /**
     * Returns 0 when the key was never written or when no context is available.
     */
    public static int getRootingValue(Context context) {
        SharedPreferences prefsDmSetting;
        int value = 0;


        if (context == null) {
            context = FotaApplication.getAppContext();
        }

        if (context != null) {
            prefsDmSetting = context.getSharedPreferences("PrefDmSetting", Context.MODE_PRIVATE);
            value = prefsDmSetting.getInt("RootingValue", 0);

        } else {
            Logger.error("context is null");
        }
        Logger.debug("" + value);
        return value;
    }

    /**
     * Stores the value under "RoamingValue"; with no context at all nothing is written.
     */
    public static void setRoamingValue(Context context, int value) {
        SharedPreferences.Editor prefsDmSetting;

        if (context != null) {
            prefsDmSetting = context.getSharedPreferences("PrefDmSetting", Context.MODE_PRIVATE).edit();
        } else if (FotaApplication.getAppContext() != null) {
            prefsDmSetting = FotaApplication.getAppContext().getSharedPreferences("PrefDmSetting", Context.MODE_PRIVATE).edit();
        } else {
            Logger.error("context is null");
            return;
        }

        prefsDmSetting.putInt("RoamingValue", value);
        prefsDmSetting.apply();

        Logger.debug("" + value);
    }

    /**
     * Reads "RoamingValue" and falls back to 0 when the key is missing or there is no context.
     */
    public static int getRoamingValue(Context context) {
        SharedPreferences prefsDmSetting;
        int value = 0;


        if (context == null) {
            context = FotaApplication.getAppContext();
        }

        if (context != null) {
            prefsDmSetting = context.getSharedPreferences("PrefDmSetting", Context.MODE_PRIVATE);
            value = prefsDmSetting.getInt("RoamingValue", 0);

        } else {
            Logger.error("context is null");
        }
        Logger.debug("" + value);
        return value;
    }

    /**
     * Stores the value under "SSLCheckValue" with the same context fallback.
     */
    public static void setSslCheckValue(Context context, int value) {
        SharedPreferences.Editor prefsDmSetting;

        if (context != null) {
            prefsDmSetting = context.getSharedPreferences("PrefDmSetting", Context.MODE_PRIVATE).edit();
        } else if (FotaApplication.getAppContext() != null) {
            prefsDmSetting = FotaApplication.getAppContext().getSharedPreferences("PrefDmSetting", Context.MODE_PRIVATE).edit();
        } else {
            Logger.error("context is null");
            return;
        }

        prefsDmSetting.putInt("SSLCheckValue", value);
        prefsDmSetting.apply();

        Logger.debug("" + value);
    }


    /**
     * Reads "SSLCheckValue", defaulting to 0.
     */
    public static int getSslCheckValue(Context context) {
        SharedPreferences prefsDmSetting;
        int value = 0;

        if (context == null) {
            context = FotaApplication.getAppContext();
        }

        if (context != null) {
            prefsDmSetting = context.getSharedPreferences("PrefDmSetting", Context.MODE_PRIVATE);
            value = prefsDmSetting.getInt("SSLCheckValue", 0);
        } else {
            Logger.error("context is null");
        }

        Logger.debug("" + value);
        return value;
    }

    /**
     * Stores the value under "ValidationValue"; a missing context is logged at debug level and
     * nothing is written.
     */
    public static void setValidationValue(Context context, int value) {

        SharedPreferences.Editor prefsDmSetting;

        if (context != null) {
            prefsDmSetting = context.getSharedPreferences("PrefDmSetting", Context.MODE_PRIVATE).edit();
        } else if (FotaApplication.getAppContext() != null) {
            prefsDmSetting = FotaApplication.getAppContext().getSharedPreferences("PrefDmSetting", Context.MODE_PRIVATE).edit();
        } else {
            Logger.debug("context is null");
            return;
        }

        prefsDmSetting.putInt("ValidationValue", value);
        prefsDmSetting.apply();

        Logger.debug("" + value);
    }

    /**
     * Reads "ValidationValue", defaulting to 0.
     */
    public static int getValidationValue(Context context) {

        SharedPreferences prefsDmSetting;
        int value = 0;


        if (context == null) {
            context = FotaApplication.getAppContext();
        }

        if (context != null) {
            prefsDmSetting = context.getSharedPreferences("PrefDmSetting", Context.MODE_PRIVATE);
            value = prefsDmSetting.getInt("ValidationValue", 0);
        } else {
            Logger.error("context is null");
        }

        Logger.debug("" + value);
        return value;
    }

    /**
     * Stores the value under "IopTestValue" with the same fallback.
     */
    public static void setIopTestValue(Context context, int value) {
        SharedPreferences.Editor prefsDmSetting;
        if (context != null) {
            prefsDmSetting = context.getSharedPreferences("PrefDmSetting", Context.MODE_PRIVATE).edit();
        } else if (FotaApplication.getAppContext() != null) {
            prefsDmSetting = FotaApplication.getAppContext().getSharedPreferences("PrefDmSetting", Context.MODE_PRIVATE).edit();
        } else {
            Logger.debug("context is null");
            return;
        }

        prefsDmSetting.putInt("IopTestValue", value);
        prefsDmSetting.apply();

        Logger.debug("" + value);

    }

    /**
     * Reads "IopTestValue", defaulting to 0.
     */
    public static int getIopTestValue(Context context) {
        SharedPreferences prefsDmSetting;
        int value = 0;

        if (context == null) {
            context = FotaApplication.getAppContext();
        }

        if (context != null) {
            prefsDmSetting = context.getSharedPreferences("PrefDmSetting", Context.MODE_PRIVATE);
            value = prefsDmSetting.getInt("IopTestValue", 0);
        } else {
            Logger.error("context is null");
        }
        Logger.debug("" + value);
        return value;
    }

    /**
     * Stores the value under "OmcInstallCheckValue" with the same fallback.
     */
    public static void setOmcInstallCheckValue(Context context, int value) {
        SharedPreferences.Editor prefsDmSetting;

        if (context != null) {
            prefsDmSetting = context.getSharedPreferences("PrefDmSetting", Context.MODE_PRIVATE).edit();
        } else if (FotaApplication.getAppContext() != null) {
            prefsDmSetting = FotaApplication.getAppContext().getSharedPreferences("PrefDmSetting", Context.MODE_PRIVATE).edit();
        } else {
            Logger.debug("context is null");
            return;
        }

        prefsDmSetting.putInt("OmcInstallCheckValue", value);
        prefsDmSetting.apply();

        Logger.debug("" + value);
    }

    /**
     * Reads "OmcInstallCheckValue", defaulting to 0.
     */
    public static int getOmcInstallCheckValue(Context context) {
        SharedPreferences prefsDmSetting;
        int value = 0;


        if (context == null) {
            context = FotaApplication.getAppContext();
        }

        if (context != null) {
            prefsDmSetting = context.getSharedPreferences("PrefDmSetting", Context.MODE_PRIVATE);
            value = prefsDmSetting.getInt("OmcInstallCheckValue", 0);
        } else {
            Logger.error("context is null");
        }

        Logger.debug("" + value);
        return value;
    }


    /**
     * A new lock is created only when none is held, so repeated calls from onCreate,
     * scheduleReboot and prepareInstall share one lock. A partial wake lock keeps the CPU running
     * while the screen may turn off, and with no timeout it is held until releaseWakeLock.
     */
    public static void acquireWakeLock() {
        Logger.debug("");
        try {
            if (wakeLock == null) {
                Logger.debug("m_WakeLock is acquire!!");
                PowerManager power = (PowerManager) XDMService.getSystemServiceWithRetry(Context.POWER_SERVICE);
                if (power == null) {
                    Logger.error("PowerManager is null!!");
                } else {
                    wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakeLock");
                    wakeLock.setReferenceCounted(false);
                    wakeLock.acquire();
                }
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    /**
     * Setting the field to null lets the next acquire create a fresh lock; if release throws, the
     * field stays set.
     */
    public static void releaseWakeLock() {
        Logger.debug("");
        try {
            if (wakeLock != null) {
                Logger.debug("m_WakeLock is release!!");
                wakeLock.release();
                wakeLock = null;
            }
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    /**
     * Wi-Fi wins; otherwise LTE maps to "LTE" and any other radio type, unknown included, to "3G".
     * The result is null only when an exception occurs.
     */
    public static String getBearerName() {
        String szBearer = null;
        try {
            if (isWifiConnected()) {
                szBearer = "WIFI";
            } else {

                switch (RadioInfo.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        szBearer = "LTE";
                        break;
                    default:
                        szBearer = "3G";
                        break;
                }
            }
            Logger.info("szBearer : " + szBearer);
        } catch (Exception e) {
            Logger.error(e.toString());
            szBearer = null;
        }
        return szBearer;
    }

    /**
     * Compares the fully qualified class name of each running service with this class and stops at
     * the first match.
     */
    public static boolean isDmServiceRunning() {
        boolean retValue = false;
        ActivityManager am = (ActivityManager) FotaApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> runningServiceInfoList = am.getRunningServices(Integer.MAX_VALUE);
        if (runningServiceInfoList != null) {
            for (ActivityManager.RunningServiceInfo serviceInfo : runningServiceInfoList) {
                if ("com.samsung.android.app.syncmldm.XDMService".equals(serviceInfo.service.getClassName())) {
                    retValue = true;
                    break;
                }
            }
            if (retValue) {
                Logger.info("Running DM service");
            } else {
                Logger.info("Not Running DM service");
            }
        } else {
            Logger.error("runningServiceInfoList is null");
            Logger.info("Not Running DM service");
        }

        return retValue;
    }

    /**
     * Returns false at once when writing is disabled or the contents are null or empty. A missing
     * directory is created and the configured command is run on it. The file is overwritten,
     * because FileWriter truncates without the append flag, then made world-readable and synced.
     * The result is true once the write succeeds, whatever syncFile returns.
     */
    public static boolean writeRebootFile(String contents) {
        boolean success = false;
        if (!ClientState.isWriteEnabled() || contents == null || contents.isEmpty()) {
            return false;
        }

        File parent = new File(DeviceFeatures.rebootDirPath);

        Logger.debug("reboot path : " + DeviceFeatures.rebootDirPath);

        if (!parent.exists() || !parent.isDirectory()) {
            try {
                parent.mkdirs();
                if (parent.isDirectory()) {
                    Runtime.getRuntime().exec(DeviceFeatures.rebootDirCommand);
                } else {
                    Logger.debug("Fail to create /efs/auto_reboot folder!");
                }
            } catch (Exception e) {
                Logger.debug("Fail to create & Set attribute /efs/auto_reboot folder! \n Exception.. " + e);
            }
        }

        Logger.debug("reboot path : " + DeviceFeatures.rebootFilePath);

        FileWriter writer = null;
        BufferedWriter bufferedWriter = null;
        try {
            File file = new File(DeviceFeatures.rebootFilePath);
            if (!file.exists()) {
                file.createNewFile();
            }

            writer = new FileWriter(file);
            bufferedWriter = new BufferedWriter(writer);
            bufferedWriter.write(contents);
            bufferedWriter.flush();
            // Passing false as the second argument grants read permission to all users, not only
            // the owner.
            file.setReadable(true, false);

            syncFile(file);
            success = true;
        } catch (NullPointerException e) {
            Logger.info(e);
        } catch (IOException e) {
            Logger.info(e);
        } catch (Exception e) {
            Logger.info(e);
        } finally {
            try {
                if (bufferedWriter != null) {
                    // The buffered writer is closed first; closing it also closes the FileWriter,
                    // so the second close does nothing more.
                    bufferedWriter.close();
                }
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                Logger.info(e);
            }
        }

        return success;
    }

    // Returns true when the file could be opened and closed again, even if the sync itself failed.
    private static boolean syncFile(File file) {
        boolean isEmpty = true;
        RandomAccessFile raf = null;
        try {
            // Mode "rws" opens the file for writing with synchronous updates, and the sync on its
            // descriptor asks the system to flush the file to the storage device.
            raf = new RandomAccessFile(file, "rws");
            raf.getFD().sync();
        } catch (FileNotFoundException e) {
            Logger.info(e);
        } catch (IOException e) {
            Logger.info(e);
        } catch (Exception e) {
            Logger.info(e);
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    Logger.info(e);
                    isEmpty = false;
                }
            } else {
                isEmpty = false;
            }
        }

        return isEmpty;
    }

    /**
     * An id without text shows nothing; duration 0 gives a short toast.
     */
    public static void showMessageByType(int nType) {
        Logger.debug("nType : " + nType);
        String szMessage = getMessageByType(nType);

        if (!TextUtils.isEmpty(szMessage)) {
            XDMService.sendUiMessage(szMessage, 0);
        }
    }

    /**
     * Ids without a text return the empty string, which DmHandler uses to decide between a toast
     * and the engine. Any listed id needs appContext to be set.
     */
    public static String getMessageByType(int nType) {
        String szMessage = "";
        switch (nType) {
            case 100:
                szMessage = appContext.getString(R.string.STR_DM_CHECKING_UPDATE);
                break;
            case 130:
                szMessage = appContext.getString(R.string.STR_DM_CONNECT_FAIL);
                break;
            case 136:
                szMessage = appContext.getString(DeviceFeatures.RESID_NETWORK_ERROR);
                break;
            case 137:
                szMessage = appContext.getString(R.string.STR_FOTA_DOWNLOAD_FAIL_NETWORK_DISCONNECTED);
                break;
            case 145:
                szMessage = appContext.getString(R.string.STR_NOTIFICATION_INFORM_OSP);
                break;
            case 147:
                szMessage = appContext.getString(R.string.STR_SWUPDATE_TITLE);
                break;
            case 148:
            case 235:
                szMessage = appContext.getString(DeviceFeatures.RESID_SERVER_ERROR);
                break;
            case 149:
                szMessage = appContext.getString(R.string.STR_FOTA_DOWNLOAD_SERVER_LIMIT);
                break;
            case 172:
                szMessage = appContext.getString(R.string.STR_FOTA_NO_UPDATE);
                break;
            case 204:
                szMessage = appContext.getString(R.string.STR_NOTIFICATION_DOWNLOAD_CONFIRM_OSP);
                break;
            case 208:
                szMessage = appContext.getString(R.string.STR_COMMON_LOW_BATTERY);
                break;
            case 209:
                szMessage = appContext.getString(R.string.STR_FOTA_DOWNLOAD_FAIL);
                break;
            case 221:
                szMessage = appContext.getString(R.string.STR_COMMON_PLZ_WAIT);
                break;
            // Failure text is the default; result 0 switches to the success text, with the system
            // info appended on a new line when showVersion is set.
            case 222:
                szMessage = appContext.getString(R.string.STR_FOTA_UPDATE_FAIL_OSP);
                int result = ResultStatus.getResult();
                if (result == 0) {
                    szMessage = appContext.getString(R.string.STR_FOTA_UPDATE_SUCCESS_OSP);
                    if (MessageConfig.showVersion) {
                        szMessage += "\n" + SystemInfoFormatter.getInfo();
                    }
                }
                break;
            case 224:
                szMessage = appContext.getString(R.string.STR_FOTA_START_INSTALL);
                break;
            case 233:
                szMessage = appContext.getString(R.string.STR_COMMON_MEMORY_FULL);
                break;
            case 234:
                // The size is inserted into the resource format string; for example 500 fills its
                // integer placeholder with 500.
                int nSize = DeviceFeatures.getMemoryFullSize();
                szMessage = String.format(appContext.getString(DeviceFeatures.RESID_MEMORY_FULL_WITH_SIZE), nSize);
                break;
            case 243:
                szMessage = appContext.getString(R.string.STR_FOTA_VALIDATE_FAIL);
                break;
            case 244:
                szMessage = appContext.getString(R.string.STR_FOTA_DOWNLOAD_FAIL_REDIRECT);
                break;
            case 401:
                szMessage = appContext.getString(DeviceFeatures.RESID_MODIFIED_DEVICE_NOTICE);
                break;
            case 402:
                szMessage = appContext.getString(R.string.STR_MODIFIED_DEVICE_KIES_NOTICE);
                break;
            case 405:
                szMessage = appContext.getString(R.string.STR_SYSTEMPOLICY_BLOCK_DEVICE_NOTICE);
                break;
            default:
                break;
        }
        return szMessage;
    }


    /**
     * Runs the events that DmHandler routes here. 135 clears progress, then waits for Wi-Fi via
     * event 234 in Wi-Fi-only download mode, checks memory in state 200, or else resumes with
     * command 112 and sets auto-install state 2. 207 picks 204 in state 200 and 135 otherwise. 224
     * reboots after five seconds.
     */
    public static void handleEvent(int nType) {
        Logger.debug("nType : " + nType);
        switch (nType) {
            case 135:
                ActivityMessenger.info(10);
                DownloadProgressStore.clear();
                if (NetworkState.isWifiDownloadOnly()) {
                    EngineCommand.info(null, 234);
                } else if (XDB.getState() == 200) {
                    DownloadProgressStore.downloadMemoryCheck(1);
                } else {
                    CoreCommand.info(112, null, null);
                    AutoInstallUi.setState(2);
                }
                break;
            case 147:
                if (AutoInstallUi.isShowing()) {
                    AutoInstallUi.setState(2);
                }
                break;
            // 204 closes screens through message 16, then either waits for Wi-Fi or starts the
            // memory check.
            case 204:
                ActivityMessenger.info(16);

                if (NetworkState.isWifiDownloadOnly()) {
                    EngineCommand.info(null, 234);
                } else {
                    DownloadProgressStore.downloadMemoryCheck(1);
                }
                break;
            case 207:
                if (XDB.getState() == 200) {
                    EngineCommand.info(null, 204);
                } else {
                    EngineCommand.info(null, 135);
                }
                break;
            case 223:
                showInstallConfirmUi();
                break;
            case 224:
                scheduleReboot(5000, false);
                break;
            case 234:
                XUIWifiConfirmActivity.postpone();
                break;
            default:
                break;
        }
    }

    /**
     * The wake lock keeps the device awake until the timer fires. Each call starts a new Timer
     * with its own background thread, so the 500 ms wait and the reboot in rebootDevice do not
     * block the main looper. fallbackReboot is only logged by the task.
     */
    private static void scheduleReboot(int delay, boolean fallbackReboot) {
        acquireWakeLock();
        Timer rebootTimer = new Timer();
        rebootTimer.schedule(new RebootTask(fallbackReboot), delay);
        Logger.debug(String.format(
                Locale.US, "start reboot timer - time : %d, event : %s", delay, fallbackReboot));
    }


    /**
     * A missing TelephonyManager counts as idle, and an unknown call state keeps the idle default;
     * the result is one of the three EXTRA_STATE strings.
     */
    public static String getCallStateName() {
        String szPhoneState = TelephonyManager.EXTRA_STATE_IDLE;
        int nPhoneState;

        TelephonyManager tm = (TelephonyManager) FotaApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {

            nPhoneState = tm.getCallState();
            Logger.debug("Now Phone Status : " + nPhoneState);

        } else {
            Logger.debug("tm is null");
            nPhoneState = 0;
        }

        switch (nPhoneState) {
            case TelephonyManager.CALL_STATE_IDLE:
                szPhoneState = TelephonyManager.EXTRA_STATE_IDLE;
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                szPhoneState = TelephonyManager.EXTRA_STATE_RINGING;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                szPhoneState = TelephonyManager.EXTRA_STATE_OFFHOOK;
                break;
            default:
                break;
        }

        return szPhoneState;
    }

    /**
     * Read by startUpdateCheck to choose its resume path.
     */
    public static int getResumeStatus() {
        return resumeStatus;
    }

    /**
     * Values 1 and 2 have meaning in startUpdateCheck; any other value reaches only the final
     * reset.
     */
    public static void setResumeStatus(int status) {
        Logger.debug("ResumeStatus = " + status);
        resumeStatus = status;
    }

    public static int getWaitWifiConnectMode() {
        return waitWifiConnectMode;
    }

    /**
     * startUpdateCheck sets this to 0 when it resumes with status 2.
     */
    public static void setWaitWifiConnectMode(int nMode) {
        Logger.debug("WaitWifiConnectMode = " + nMode);
        waitWifiConnectMode = nMode;
    }


    /** A user answer the engine waits for (100: go on) goes to the engine's queue. */
    public static void sendCommand(int nCommand) {
        Logger.debug("nCommand : " + nCommand);
        EngineCommand.sendCommand(null, nCommand);
    }

    /** The install starts: battery handling stops and the device stays awake until the reboot. */
    public static void prepareInstall() {
        Logger.debug("");
        setReady(false);
        updateInProgress = true;
        acquireWakeLock();
    }

    /** 1 while the download confirm shows without Wi-Fi, 0 when it is gone. */
    public static void setConfirmPopupState(int state) {
        Logger.debug("ConfirmPopupState = " + state);
        confirmPopupState = state;
    }

    /**
     * Local binder: the service is returned by direct reference, so it only works for clients in
     * the same process.
     */
    public static class XDMBinder extends android.os.Binder {
        private final XDMService service;

        XDMBinder(XDMService service) {
            this.service = service;
        }

        public XDMService getService() {
            return service;
        }
    }

    /**
     * Forwards every delivery to handleIntent, which filters by action, sync mode and the ready
     * flag.
     */
    static class BatteryReceiver extends BroadcastReceiver {
        private final XDMService service;

        BatteryReceiver(XDMService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            service.handleIntent(intent);
        }
    }

    /** A network change is when a check or download that waited for the network goes on. */
    static class ConnectivityReceiver extends BroadcastReceiver {
        private final XDMService service;

        ConnectivityReceiver(XDMService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The connected flag is updated on every change, but a check starts only when a usable
            // connection exists; a disconnect only updates the flag.
            DmSessionState.networkConnected = isNetworkConnected();
            Logger.debug("network connected : " + DmSessionState.networkConnected);
            if (DmSessionState.networkConnected) {
                startUpdateCheck();
            }
        }
    }

    /** The Wi-Fi-only setting changed, so the network gates are checked again. */
    static class WifiOnlyReceiver extends BroadcastReceiver {
        private final XDMService service;

        WifiOnlyReceiver(XDMService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("Wi-Fi only : " + NetworkState.isWifiDownloadOnly());
            // The check runs whatever the new setting is, because startUpdateCheck reads the
            // setting itself.
            startUpdateCheck();
        }
    }

    /** SysScope reports a modified (rooted) device with a non-zero status. */
    static class SysScopeReceiver extends BroadcastReceiver {
        private final XDMService service;

        SysScopeReceiver(XDMService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra("status", 0);
            Logger.debug("SysScope status : " + status);
            // Any non-zero status is stored as 1. 401 then goes through DmHandler's default path:
            // getMessageByType has a text for 401, so the modified-device notice appears as a
            // toast.
            setRootingValue(context, status != 0 ? 1 : 0);
            if (status != 0) {
                sendDmMessage(401);
            }
        }
    }

    /** When a call ends, an install that waited for it is offered again. */
    static class PhoneStateReceiver extends BroadcastReceiver {
        private final XDMService service;

        PhoneStateReceiver(XDMService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            Logger.debug("Phone state : " + state);
            // The waiting state is cleared before the popup is shown, so a later idle broadcast
            // does not show it again.
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && XDB.getWaitingState() == 1) {
                XDB.setWaitingState(0);
                AutoInstallUi.showPopup(1, false);
            }
        }
    }

    /** Ids with a handler run it; ids with a text show it; the rest go to the engine. */
    static class DmHandler extends Handler {
        DmHandler() {
            // Bound to the main looper so that activity launches and UI helpers run on the UI
            // thread whatever thread posted the id.
            super(android.os.Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 135:
                case 147:
                case 204:
                case 207:
                case 223:
                case 224:
                case 234:
                    handleEvent(msg.what);
                    break;
                case 222:
                    // the result notification's tap: the result dialog again
                    showDownloadConfirmDialog(msg.what);
                    break;
                default:
                    // Example: 172 has a text, so "no update" is shown as a toast; 615 has none,
                    // so it goes to the engine through EngineCommand.info.
                    if (!TextUtils.isEmpty(getMessageByType(msg.what))) {
                        showMessageByType(msg.what);
                    } else {
                        EngineCommand.info(null, msg.what);
                    }
                    break;
            }
        }
    }

    /** Shows msg.obj as a toast, long when msg.arg1 asks for more than one second. */
    static class ToastHandler extends Handler {
        ToastHandler() {
            super(android.os.Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = FotaApplication.getAppContext();
            // Only type 1 with a text and a context is shown; anything else is ignored.
            if (msg.what != 1 || context == null || msg.obj == null) {
                return;
            }
            if (toast != null) {
                toast.cancel();
            }
            // Example: arg1 0 or 1 gives LENGTH_SHORT and 2 or more gives LENGTH_LONG;
            // showMessageByType passes 0, so its toasts are short.
            toast = Toast.makeText(context, (String) msg.obj, msg.arg1 > 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Runs on the Timer's own thread, so rebootDevice's sleep happens off the main thread.
     */
    static class RebootTask extends java.util.TimerTask {
        private final boolean fallbackReboot;

        RebootTask(boolean fallbackReboot) {
            this.fallbackReboot = fallbackReboot;
        }

        @Override
        public void run() {
            try {
                rebootDevice();
            } catch (InterruptedException e) {
                Logger.error(e.toString());
            }
            // This line runs only when rebootDevice returns, for example when no PowerManager was
            // found, or when the wait was interrupted.
            Logger.debug("reboot returned, fallback : " + fallbackReboot);
        }
    }
}
