/*
 * Opens the hidden DM screen when a SECRET_CODE broadcast carries the host "8736364". Before the
 * activity is launched, the FOTA start flag is recorded the first time, and XDMService is started
 * if needed. Any other action or host is ignored.
 */
package com.samsung.android.app.syncmldm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.ui.XUIMainActivity;

public class XDMHiddenReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (context == null) {
			AppLog.Logger.e("context is null");
			return;
		}
		if (intent == null) {AppLog.Logger.e("intent is null");return;}

		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {AppLog.Logger.e("intent.getAction() is null");return;}
		AppLog.Logger.i("Receive broadcast meassage:"+action);

		if ("android.provider.Telephony.SECRET_CODE".equals(action)) {
			final Intent i = new Intent(Intent.ACTION_MAIN);
			final Uri parsedUri = intent.getData();
			// A secret-code intent without data cannot be matched to a host, so it is dropped.
			if( parsedUri == null ) {
				AppLog.Logger.e("intent.getData is null");
				return;
			}
			if ("8736364".equals(parsedUri.getHost())) {
				// The first time, the flag is set and the service is started without checking
				// serviceRunning; after that, it is started only if it is not running.
				if(XDB.isFotaStartSet() == 0) {  //  if not executed from hidden menu, set it and start service

					XDB.setFotaStart();
					AppLog.Logger.i("XDM_FOTA_START set!");
					context.startService(new Intent().setComponent(new ComponentName(context.getPackageName(), XDMService.class.getName())));
				} else {
						if (!XDMService.serviceRunning) {
							AppLog.Logger.i("XDM_FOTA_START set!");
							context.startService(new Intent().setComponent(new ComponentName(context.getPackageName(), XDMService.class.getName())));
						}
					  }
				i.setClass(context, XUIMainActivity.class);
				// The receiver's context is not an activity, so the launch needs a new task.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		}
	}
}
