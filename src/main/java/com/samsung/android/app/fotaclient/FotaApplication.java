/*
 * Sets up the application process and decides whether XDMService should start. onCreate
 * initializes the app framework, logging, XDMService settings and handlers, the XDB store, session
 * state, feature config and the activity messenger, in that order. It then stops for non-owner
 * users or while a FOTA reboot is in progress. Otherwise it starts the service only when the
 * stored FOTA flags and statuses show pending work. The static context set here is read back
 * through getAppContext.
 */
package com.samsung.android.app.fotaclient;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.UserHandle;

import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.XDMService;
import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.db.sql.DmSqlStatus;
import com.samsung.android.app.syncmldm.ui.ActivityMessenger;

import unnamed.ActivityChecker;
import unnamed.AppInitializer;
import unnamed.DeviceFeatureConfig;
import unnamed.DmSessionState;

public class FotaApplication extends Application {

    /**
     * Set twice: first to the base context in attachBaseContext, then to the Application itself in
     * onCreate. It is null until attachBaseContext runs.
     */
    private static Context appContext ;

    @Override
    public void onCreate() {

        super.onCreate();

        // init receives the context before start is called, so the two calls must stay in this
        // order.
        unnamed.AppInitializer.init(this.getApplicationContext(), "YOUR_APP_ID");

        unnamed.AppInitializer.start();

        AppLog.initialize();
        AppLog.startLogging(this.getApplicationContext());
        AppLog.configure(this.getApplicationContext());

        // Assigned before loadVersionName, which is passed this field. From here on, getAppContext
        // returns the Application rather than the base context.
        FotaApplication.appContext = this;

        XDMService.loadVersionName(appContext);
        XDMService.initSettings();

        XDMService.initHandlers();

        XDB.init();

        DmSessionState.init();

        DeviceFeatureConfig.init();
        DeviceFeatureConfig.load();

        ActivityMessenger.register(this);

        // Only the owner user runs the client; it is disabled for other users
        if (UserHandle.myUserId() != 0) {
            // Both branches return, so a non-owner user never reaches the service start checks
            // below. The final 0 is the flags argument of setApplicationEnabledSetting.
            PackageManager pm = appContext.getPackageManager();
            if (pm != null) {
                AppLog.Logger.logInfo("It is disabled because you are not owner.");
                pm.setApplicationEnabledSetting(appContext.getPackageName(), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
                return;
            } else {
                AppLog.Logger.logInfo("PackageManager is null, so it is not disabled.");
                return;
            }
        }

		// While a FOTA reboot is under way, onCreate stops before reading any stored status.
		if (ActivityChecker.isRebooting(this)) {
            AppLog.Logger.logInfo("DMApplication NOT Start ! - rebooting by FOTA...");
            return;
        }

		// A zero flag means the service starts only if a FUMO status is still recorded. In that
		// case the FUMO state is reset before the service is started.
		int fotaStartFlag = XDB.getFotaStartFlag();

        if (fotaStartFlag == 0) {
            AppLog.Logger.logInfo("XDM_FOTA_START flag not set....!");
			if (DmSqlStatus.getFumoStatus() != 0) {
                XDB.resetFumoState();
                AppLog.Logger.logInfo("But Fumo status not none ");
                AppLog.Logger.logInfo("XDMApplication Start !");
                this.startService(new Intent(this, XDMService.class));
				return;
			} else {
                AppLog.Logger.logInfo("DMApplication NOT Start !");
				return;
			}
		} else {
            // The statuses are checked in a fixed order: FUMO, postpone, notification, then init
            // type. The first non-zero one starts the service and picks the log text. For example,
            // FUMO 0 and postpone 2 starts the service with the "Postpone" message, and the later
            // checks are never read.
            if (DmSqlStatus.getFumoStatus() != 0) {
                AppLog.Logger.logInfo("XDMApplication Start ! - Fumo State");
                this.startService(new Intent(this, XDMService.class));
                return;
            } else if (DmSqlStatus.getPostponeStatus() != 0) {
                AppLog.Logger.logInfo("XDMApplication Start ! - Postpone");
                this.startService(new Intent(this, XDMService.class));
                return;
            } else if (DmSqlStatus.getNotiStatus() != 0) {
                AppLog.Logger.logInfo("XDMApplication Start ! - Noti");
                this.startService(new Intent(this, XDMService.class));
                return;
            } else if (DmSqlStatus.getInitType() != 0) {
                AppLog.Logger.logInfo("XDMApplication Start ! - InitType");
                this.startService(new Intent(this, XDMService.class));
                return;
            } else {
                AppLog.Logger.logInfo("DMApplication NOT Start !");
                return;
            }
        }
    }

    /**
     * The framework calls this before onCreate, so getAppContext returns the base context during
     * that gap.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        FotaApplication.appContext = base;
    }

    public static Context getAppContext() {
        return FotaApplication.appContext;
    }
}
