/*
 * Handles OMC install broadcasts. A result is acted on only when XDMService's OMC install check
 * value is 1 and the stored status is 50 or 220; the check is then reset to 0 and engine command
 * 224 is sent. The RESULT extra is only logged. A wait broadcast is passed on as a polling intent.
 */
package com.samsung.android.app.syncmldm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.app.fotaclient.FotaApplication;
import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.db.sql.DmSqlStatus;
import com.samsung.android.app.syncmldm.eng.core.EngineCommand;

public class XDMOMCReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (context == null) {AppLog.Logger.e("context is null");return;}
		if (intent == null) {AppLog.Logger.e("intent is null");return;}

		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {AppLog.Logger.e("intent.getAction() is null!!");return;}
		AppLog.Logger.i("Receive broadcast meassage:"+action);

		if(("com.samsung.intent.action.FW_OMCINSTALL_RESULT").equals(action)){
			int ManagerStatus = DmSqlStatus.getStatus();

			if(XDMService.getOmcInstallCheckValue(context) == 1) {
				if (ManagerStatus == 50 || ManagerStatus == 220) {
					final int result = intent.getIntExtra("RESULT", 0);
					AppLog.Logger.i("OMC Install " + result);
					// Resetting the check to 0 means a repeated result broadcast takes the skip
					// branch instead of sending 224 again.
					XDMService.setOmcInstallCheckValue(context, 0);
					EngineCommand.send(null, 224);

				} else {
					AppLog.Logger.i("no READY_TO_UPDATE or POSTPONE_TO_UPDATE, skip install");
				}
			} else {
				AppLog.Logger.i("no XDM_OMC_INSTALL_CHECK, skip install");
			}

		} else if(("com.samsung.intent.action.FW_OMCINSTALL_WAIT").equals(action)){
			Intent i = new Intent("sec.fota.polling.intent.RECEIVE");
			// This flag lets receivers in packages that are in the stopped state get the polling
			// broadcast.
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES) ;
			FotaApplication.getAppContext().sendBroadcast(i);
		}
	}
}
