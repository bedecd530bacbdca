/*
 * Handles alarm broadcasts that drive postponed and daily scheduled firmware-update steps.
 * onReceive checks the context, intent and action, then takes a short timeout wake lock. Once the
 * DM session is ready, it dispatches on the action. The postpone action either acts on the stored
 * postpone mode, when the postpone end time has passed, or hands control back to the postpone
 * activity. The daily-update action moves the stored schedule forward and may start the engine.
 * All decisions read shared state in XDB and talk to XDMService, the UI classes and the engine
 * through numeric messages and commands.
 */
package com.samsung.android.app.syncmldm;

import static com.samsung.android.app.fotaclient.log.AppLog._Log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import com.samsung.android.app.fotaclient.FotaApplication;
import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.db.file.XDBPostPoneInfo;
import com.samsung.android.app.syncmldm.eng.core.CoreCommand;
import com.samsung.android.app.syncmldm.eng.core.EngineCommand;
import com.samsung.android.app.syncmldm.interfaces.XDMInterface;
import com.samsung.android.app.syncmldm.ui.ActivityMessenger;
import com.samsung.android.app.syncmldm.ui.AutoInstallUi;
import com.samsung.android.app.syncmldm.ui.XUIFotaAutoInstallSetActivity;
import com.samsung.android.app.syncmldm.ui.XUIFotaPostponeActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;

import unnamed.ActivityChecker;
import unnamed.ClientRunState;
import unnamed.ClientState;
import unnamed.DmSessionState;
import unnamed.DownloadProgressStore;
import unnamed.NetworkState;
import unnamed.PolicyHelper;

/**
 * Holds no fields, so each broadcast is decided only from XDB and other static state.
 */
public class XDMAlarmReceiver extends BroadcastReceiver implements XDMInterface {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null context or intent, or an empty action, returns before any wake lock is taken.
		if (context == null) {
			_Log.error("context is null");
			return;
		} else if (intent == null) {
			_Log.error("intent is null");
			return;
		}
		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			_Log.error("intent.getAction() is null!!");
			return;
		}
		_Log.debug("Receive broadcast meassage:" + action);
		// The wake lock is taken before the readiness check, so it is held even when DM is not
		// initialized; it releases itself after five seconds.
		acquireWakeLock();
		if (!DmSessionState.readyToInit) {
			_Log.error("DM Not Initialized!!");	
		} else if ("com.samsung.fotaagent.intent.POSTPONED".equals(action)) {			
			_Log.debug("Postpone received");		
			// The download state is read up front because mode 7 and the fallback branch both
			// depend on it.
			int nDownload = XDB.getDownloadState(); 
			XDBPostPoneInfo postponeInfo = XDB.getPostponeInfo();
			
			// Null postpone info, or an end time still in the future, falls through to
			// startPostponeActivity.
			if (postponeInfo != null && postponeInfo.tEndTime <= System.currentTimeMillis()) { //====time is up , execute postpone
				// The mode is captured before it is reset to 0 below, so the branch is chosen from
				// the saved value.
				int nPostpone = XDB.getPostponeMode();
				//cancel postpone check 
				XDMService.cancelAlarm(1);
				
				ActivityMessenger.sendMessage(4);
				ActivityMessenger.sendMessage(6);				
				ActivityMessenger.sendMessage(22);
				ActivityMessenger.sendMessage(28);
				XDB.setPostponeMode(0);
				if (nPostpone == 1) {// Download
					if (XDMService.isPostUpdate()) {
						AutoInstallUi.showPopup(2,false);																							
					} else {// not postupdate
						XDB.setPostponeMode(0); 
					}
				} else if (nPostpone == 2) {// Update
								
					// When another client is busy or an activity is running, the update is
					// deferred by setting the waiting state, and a popup that is already showing
					// is refreshed instead of opening a new one.
					if (ClientState.isBusy() || ActivityChecker.isActivityRunning()) {		
						XDB.setWaitingState(1);
												
						if (AutoInstallUi.isShowing()) {
							AutoInstallUi.showPopup(3);
						}
															
						
					} else {
						AutoInstallUi.showPopup(1,false);												
					}
				} else if(nPostpone == 3 || nPostpone == 8 ){
					EngineCommand.sendCommand(null, 220);
				} else if(nPostpone == 4 || nPostpone == 9){
					_Log.debug("AutoInstall(3) or Overnight(9) Alarm : "+nPostpone);
					
					EngineCommand.sendCommand(null, 232);
				} else if(nPostpone == 10){
					// 2 is the windowed system update policy
					if (PolicyHelper.instance.getPolicyMode(FotaApplication.getAppContext()) == 2 ) {
						_Log.debug("system update policy windowed");
						int start = PolicyHelper.instance.getWindowStart(FotaApplication.getAppContext());
						int end = PolicyHelper.instance.getWindowEnd(FotaApplication.getAppContext());
						// Inside the window the engine command is sent now; outside it, a new
						// postpone is picked at a random time between start and end.
						if(DownloadProgressStore.isInWindow(start, end)){
							EngineCommand.sendCommand(null, 220);
						}else{
							XUIFotaPostponeActivity.postponeAtRandomTime(start,end);
						}
					}else{
						_Log.debug("no policy windowed");
					}
					
					
				}else if (nPostpone == 7) {
					// When offline, mode 7 does nothing further in this receiver.
					if (NetworkState.isConnected()) {
						int retry_cnt = XDB.getRetryCount();
						// Under 8 retries, the download resumes only for states 200 or 30 while
						// the client run state is 0; at 8 or more, those states are reset,
						// clearing the download state and the wait-for-Wi-Fi mode.
						if (retry_cnt < 8) { 
							
							if (nDownload == 200 ||
									 nDownload == 30) {
								
								if (ClientRunState.getRunState() != 0) {
									_Log.debug("client is running, no show popup");
								} else {														
									EngineCommand.sendCommand(null, 234);
								}	
								
							} else {
								_Log.debug("not delta download, no show popup");
							}
						} else {
							if (nDownload == 200 ||
									 nDownload == 30) {
								
								ActivityMessenger.sendMessage(1);
								XDB.setDownloadState(0);						
								CoreCommand.sendCommand(275, null, null);
								ActivityMessenger.sendMessage(24);
								XDMService.setWaitWifiConnectMode(0);
							} else {
								_Log.debug("not delta download");							
							}
						}
					}
				}else {
					// With no known mode, a message is sent only if some download state is
					// recorded.
					if (nDownload == 0) {  
						_Log.debug("Do nothing");
					} else {
						_Log.debug("nPostpone is none");						
						 ActivityMessenger.sendMessage(7);
					}	 
				}
			} else {
				startPostponeActivity(context);
			}
		} else if ("com.samsung.fotaagent.intent.DAILY_UPDATE".equals(action)) {
			_Log.debug("daily update received");
			int downloadState = XDB.getDownloadState(); 
			long scheduledTime = XDB.getDailyUpdateTime();
			Calendar currentTime = Calendar.getInstance();
			GregorianCalendar scheduledMillis = new GregorianCalendar();				
			long currMillis = currentTime.getTimeInMillis();	
			// Only the hour, minute and second of the stored time are used, applied to today's
			// date.
			scheduledMillis.setTimeInMillis(scheduledTime);
// today update Time			
			currentTime.set(Calendar.HOUR_OF_DAY, scheduledMillis.get(GregorianCalendar.HOUR_OF_DAY));
			currentTime.set(Calendar.MINUTE, scheduledMillis.get(GregorianCalendar.MINUTE));			
			currentTime.set(Calendar.SECOND, scheduledMillis.get(GregorianCalendar.SECOND));
			currentTime.set(Calendar.MILLISECOND, 0);
			long nextScheduledUpdateTime = currentTime.getTimeInMillis();	
			
			// Example: a stored 07:30:00 received at 09:00 is already past today, so tomorrow's
			// 07:30 is stored, 86,400,000 ms later.
			if (currMillis < nextScheduledUpdateTime)  {
				XDB.setDailyUpdateTime(nextScheduledUpdateTime);
			}
			else {
// next day update Time				
				XDB.setDailyUpdateTime(nextScheduledUpdateTime+ 24 * 60 * 60 * 1000);
			}	
			
			// Only download states 50 or 220 start the update; any other state clears the
			// scheduled update.
			if (downloadState == 50 || downloadState == 220) {
				XDMService.cancelAlarm(1);
				ActivityMessenger.sendMessage(4);
				ActivityMessenger.sendMessage(28);
				XDB.setPostponeMode(0);				
				EngineCommand.sendCommand(null, 232);				
			} else {
				XUIFotaAutoInstallSetActivity.clearScheduledUpdate();
				_Log.debug("not running daily update, skip");
			}			
		} else {
			_Log.debug(action);
		}
	}

	/**
	 * Kept protected and separate so a subclass can replace what happens when the postpone time
	 * has not yet arrived.
	 */
	protected void startPostponeActivity(Context context) {
		XUIFotaPostponeActivity.checkPostponeState(context);
	}

	public void acquireWakeLock() {
		try {
			PowerManager powerManager = (PowerManager) XDMService.getSystemServiceWithRetry(Context.POWER_SERVICE);
			if (powerManager == null) {
				_Log.error("PowerManager is null!!");				
			} else {
				// A new lock is created on each call; the 5000 ms timeout frees it without an
				// explicit release, and any exception is only logged so onReceive continues.
				PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "XDMAlarmReceiver");
				wakeLock.setReferenceCounted(false);
				wakeLock.acquire(5000L);
				_Log.debug("XDMAlarmReceiver's timeout wakelock is acquired !!");
			}
		} catch (Exception e) {
			_Log.error(e.toString());
		}
	}
}
