/*
 * Routes device-management broadcasts: DM and DM-notification WAP pushes, locale changes, CSC
 * update completion and push confirmation. A DM push that arrives before the engine is initialized
 * is kept in static fields while XDMService is started, and is replayed later by calling
 * processDmMessage with two nulls. Events that cannot be handled yet go through handleDmState,
 * which passes them to DmSessionState. Every decision reads shared static state:
 * XDMService.serviceRunning, the DmSessionState flags and the status from DmSqlStatus.
 */
package com.samsung.android.app.syncmldm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.db.sql.DmSqlStatus;
import com.samsung.android.app.syncmldm.eng.core.CoreCommand;
import com.samsung.android.app.syncmldm.eng.core.EngineCommand;
import com.samsung.android.app.syncmldm.interfaces.XDMInterface;
import com.samsung.android.app.syncmldm.noti.XNOTIAdapter;
import com.samsung.android.app.syncmldm.ui.ActivityMessenger;
import com.samsung.android.app.syncmldm.ui.AutoInstallUi;
import com.wssyncmldm.R;

import unnamed.ClientRunState;
import unnamed.ClientState;
import unnamed.DeviceFeatures;
import unnamed.DmSessionState;
import unnamed.PushConfirmHelper;

public class XDMBroadcastReceiver extends BroadcastReceiver implements XDMInterface {
	/**
	 * Only the most recent deferred push is kept, because each deferral in handleWapPushDm
	 * overwrites both fields.
	 */
	static private Intent pendingIntent ;
	static private Context pendingContext;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (context == null) {AppLog.Logger.e("context is null");return;}
		if (intent == null) {AppLog.Logger.e("intent is null");return;}

		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {AppLog.Logger.e("intent.getAction() is null!!");return;}
		AppLog.Logger.i("Receive broadcast meassage:"+action);

		// PUSH_CONFIRM is handled here and again in the else-if chain below, so both blocks run
		// for the same intent.
		if("android.intent.action.PUSH_CONFIRM".equals(action)){
				int ManagerStatus = DmSqlStatus.getStatus();
				// The helper runs only when ClientRunState is 0 and the stored status is none of
				// the four listed values.
				if (ClientRunState.getState() == 0)
				{
					if (ManagerStatus != 60
							&& ManagerStatus != 65
							&& ManagerStatus != 80
							&& ManagerStatus != 100  )
					{
						PushConfirmHelper.handlePushConfirm(context);
					}
				}

				// The service is started in both branches when it is not running; the first branch
				// also records the start flag, so later pushes take the else path.
				if(XDB.isFotaStartSet() == 0){  //  if not executed from hidden menu, set it and start service
					XDB.setFotaStart();
					if (!XDMService.serviceRunning) {
						AppLog.Logger.i("DM service start!");
						context.startService(new Intent().setComponent(new ComponentName(context.getPackageName(), XDMService.class.getName())));
					}
				}else{
					if (!XDMService.serviceRunning) {
						AppLog.Logger.i("DM service start!");
						context.startService(new Intent().setComponent(new ComponentName(context.getPackageName(), XDMService.class.getName())));
					}
				}
		}

        // The android and samsung provider spellings of the action are treated the same.
        if ("android.provider.Telephony.WAP_PUSH_DM_RECEIVED".equals(action) ||
        		"com.samsung.provider.Telephony.WAP_PUSH_DM_RECEIVED".equals(action))
        {
        	AppLog.Logger.i("android.provider.Telephony.WAP_PUSH_DM_RECEIVED");
        	handleWapPushDm(context, intent);
        }
		else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
			 AppLog.Logger.i("android.intent.action.LOCALE_CHANGED");
			 ActivityMessenger.onLocaleChanged();
		} else if ("android.provider.Telephony.WAP_PUSH_DM_NOTI_RECEIVED".equals(action)||
        		"com.samsung.provider.Telephony.WAP_PUSH_DM_NOTI_RECEIVED".equals(action)) {
			AppLog.Logger.i("android.provider.Telephony.WAP_PUSH_DM_NOTI_RECEIVED");
			handleWapPushNotification(context, intent);
		} else if ("android.intent.action.CSC_FOTA_UPDATE_DONE".equals(action)) {
			 AppLog.Logger.i("android.intent.action.CSC_FOTA_UPDATE_DONE");
			 // CSC init runs at most once: the done flag is set right after init, and nothing runs
			 // while an update is pending.
			 if (!DeviceFeatures.cscUpdateDone && !DeviceFeatures.cscUpdatePending) {
				   DeviceFeatures.initCsc();
				   DeviceFeatures.cscUpdateDone = true;
			 }
		}else if("android.intent.action.PUSH_CONFIRM".equals(action)) {
			AppLog.Logger.i("android.intent.action.PUSH_CONFIRM");
			if ( ClientState.isRunning() ) {
				// Event 9 matches no case in handleDmState, so the default branch passes it to
				// DmSessionState.
				if (!DmSessionState.engineInitialized) {
					handleDmState(context, 9);
				} else {
					AutoInstallUi.showStatus(1);
				}
			}
		}
        else {

        	AppLog.Logger.i(action);
        }
	}

	/**
	 * If the engine is ready, the push is processed at once; otherwise event 2 is sent to
	 * DmSessionState and the intent is deferred.
	 */
	private void handleWapPushDm(Context context, Intent intent) {
		if(DmSessionState.engineInitialized)
			processDmMessage(context, intent);
		else{
			handleDmState(context, 2);
			pendingIntent = intent;
			pendingContext = context;
			// the engine that replays it comes up with the service
			if (!XDMService.serviceRunning) {
				context.startService(new Intent().setComponent(new ComponentName(context.getPackageName(), XDMService.class.getName())));
			}
		}
	}

	/**
	 * If only one argument is null, neither condition holds and nothing is done.
	 */
	public static void processDmMessage(Context context, Intent intent){
		// with no arguments, the message saved before DM init is processed
		if(context == null && intent == null){
			context = pendingContext;
			intent = pendingIntent;
		}
		if(context != null && intent != null){
			AppLog.Logger.d("DM URI11:"+intent.getParcelableExtra("dm_message"));
			// getParcelableExtra returns null when the extra is missing, and that null Uri is
			// still passed on to handleDmPush.
			Uri lvUri = (Uri)intent.getParcelableExtra("dm_message");

			XNOTIAdapter lvXNOTIAdapter = new XNOTIAdapter();
			XDMService.sendUiMessage(context.getString(R.string.WSS_RSR_STR_BOOT_Read), 1);
			AppLog.Logger.d("Dm Push Message Uri : "+lvUri);

			lvXNOTIAdapter.handleDmPush(context, lvUri);
		}
	}

	/**
	 * Notification PDUs are taken only while DmSessionState reports state 0; at any other state
	 * the broadcast is dropped without a log.
	 */
	private void handleWapPushNotification(Context context, Intent intent) {
		AppLog.Logger.i("");

		int lvDmState = DmSessionState.getState();
		if (lvDmState == 0) {
			byte [] pdus = intent.getByteArrayExtra("pdus");
			// The PDUs are stored first, so they are already queued whether event 1 starts the
			// session or the notification is shown directly.
			XNOTIAdapter.addPdu(1, pdus);

			if(!DmSessionState.engineInitialized)
				handleDmState(context, 1);
			else
				XNOTIAdapter.showNotification();
		}
	}

	public static void showUpdateUi(int mode){
		AutoInstallUi.show(mode, false);
	}

	/**
	 * Case 5 starts engine initialization when a network is available, and every other event type
	 * is sent straight to DmSessionState.
	 */
	private void handleDmState(Context context, int event_type) {
		AppLog.Logger.e("DM Not Init");
		switch(event_type){
			case 4:
				if(DeviceFeatures.isCscFeatureEnabled()) {
					DmSessionState.dispatchEvent(event_type);
				} else {
					DmSessionState.dispatchEvent(event_type);
				}
				break;
			case 5:
				if(XDMService.isNetworkConnected() || XDMService.isMobileDataConnected()) {

					// batteryCheckEnabled is set before command 12 is sent, so it is sent only
					// once. Example: with readyToInit true and the engine not initialized, the
					// first event 5 sends 12; a second event 5 finds the flag set, logs "Is
					// initializing" and only dispatches if the state is 0.
					if (DmSessionState.readyToInit && !DmSessionState.engineInitialized && !DmSessionState.batteryCheckEnabled) {
						DmSessionState.batteryCheckEnabled = true;

						AppLog.Logger.i("----------- FOTACLIENT_PULL XEVENT_DM_INIT ");
						CoreCommand.send(12, null, null);

						int ManagerStatus = DmSqlStatus.getStatus();
						// After init is requested, event 5 is dispatched only when both the stored
						// status and the session state are 0.
						if(ManagerStatus == 0 && DmSessionState.getState() == 0){
							DmSessionState.dispatchEvent(event_type);
						}
					} else {
						AppLog.Logger.i("----------- Is initializing.");

						if(DmSessionState.getState() ==  0)
							DmSessionState.dispatchEvent(event_type);
					}
				}
				else
				{
					// With no network, engine command 235 is sent when the CSC feature is on;
					// otherwise the user sees a network-failure toast.
					if(DeviceFeatures.isCscFeatureEnabled()) {
						EngineCommand.send(null, 235);
					} else {
						// The themed wrapper gives the toast the app style; the text is set after
						// creation from the unwrapped context.
						Context themedContext = new ContextThemeWrapper(context, R.style.Wssyncmldm_Theme);
						Toast toast = Toast.makeText(themedContext, null, Toast.LENGTH_SHORT);
						toast.setText(context.getString(R.string.STR_NETWORK_FAIL));
						toast.show();
					}
				}
				break;
			default:
				DmSessionState.dispatchEvent(event_type);
				break;
		}
	}
}
