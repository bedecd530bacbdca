/*
 * Turns a trigger into a start of ProcessFOTAMainIntentService that carries the stored register
 * state. It also finishes a registration by resetting that state, and decides whether the terms
 * screen is shown or the DM client is told the terms are already agreed. The state is read from
 * and written to RegistrationDb on every call, so each call sees the latest stored value.
 */
package com.samsung.android.app.fotaclient;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.fotaclient.db.DeviceStatus;
import com.samsung.android.app.fotaclient.db.RegistrationDb;
import com.samsung.android.app.fotaclient.log.AppLog;

import unnamed.RegisterController;

/**
 * Routes the client's triggers by the register state: 0 idle, 10 registering, 30 waiting for the
 * terms.
 */
public class AutoTestRegistrar {
    public static final int STATE_IDLE = 0;
    public static final int STATE_REGISTERING = 10;
    public static final int STATE_DISCLAIMER = 30;

    static final String ACTION_TERMS_REGISTRATION = "sec.fota.terms.intent.REGISTRATION";
    private static final String DISCLAIMER_ACTIVITY = "com.samsung.android.app.fotaclient.ui.DisclaimerActivity";

    /** Passes the trigger on to ProcessFOTAMainIntentService for the current state. */
    public void handle(Context context, Intent intent) {
        Intent service = new Intent(context, ProcessFOTAMainIntentService.class);
        service.setAction(intent.getAction());
        if (intent.getExtras() != null) {
            // Extras are copied before "state" is put, so the stored state always overrides any
            // "state" extra the trigger carried.
            service.putExtras(intent.getExtras());
        }
        service.putExtra("state", getCurrentState(context));
        context.startService(service);
    }

    /** A registration has completed: back to idle, with the timers of a registered device. */
    public void register(Context context, Intent intent) {
        AppLog.Logger.logInfo("Registered by " + intent.getAction());
        RegistrationDb.INSTANCE.setRegisterState(context, STATE_IDLE);
        RegisterController.instance.refreshState(context);
    }

    /**
     * An unregistered device shows the terms; a registered one has agreed, which the DM client is
     * told.
     */
    public void showDisclaimer(Context context, Intent intent) {
        if (DeviceStatus.INSTANCE.isDeviceRegistered(context)) {
            // setPackage keeps the broadcast inside this app's own package.
            context.sendBroadcast(new Intent(ACTION_TERMS_REGISTRATION).setPackage(context.getPackageName()));
            return;
        }
        // The new intent keeps the trigger's action but none of its extras.
        Intent disclaimer = new Intent(intent.getAction()).setClassName(context, DISCLAIMER_ACTIVITY);
        // The context may be a service or receiver rather than an activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
        disclaimer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(disclaimer);
    }

    public static int getCurrentState(Context context) {
        return RegistrationDb.INSTANCE.getRegisterState(context);
    }

    /**
     * Same value as getCurrentState, under a second name.
     */
    public static int getStatus(Context context) {
        return getCurrentState(context);
    }

    public static String stateName(int state) {
        switch (state) {
            case STATE_IDLE:
                return "IDLE";
            case STATE_REGISTERING:
                return "DOWNLOAD";
            case STATE_DISCLAIMER:
                return "DISCLAIMER";
            default:
                // Any other value is shown with its number, for example 20 gives "UNKNOWN(20)".
                return "UNKNOWN(" + state + ")";
        }
    }
}
