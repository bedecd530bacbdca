/*
 * Shows the user a confirmation before a firmware download, either as a full detail screen or as a
 * dialog fragment, chosen by the stored UI mode. onCreate reads the update type and policy type
 * into static fields; the layout, the button choice and the static buildConfirmMessage all read
 * them afterwards. When hard keys are not allowed, Home and App Switch are blocked for this
 * component while it lives, and onDestroy lifts the block. The Download and Schedule buttons both
 * end in startDownload, which clears the confirm popup state and finishes the screen. A static
 * reference to the latest instance lets closeActivity finish it from outside.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.app.fotaclient.FotaApplication;
import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.XDMService;
import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.db.file.XDBFumoInfo;
import com.samsung.android.app.syncmldm.eng.core.CoreCommand;
import com.samsung.android.app.syncmldm.interfaces.XDMInterface;
import com.samsung.android.app.syncmldm.interfaces.XUICInterface;
import com.wssyncmldm.R;

import java.util.Locale;

import unnamed.ActivityChecker;
import unnamed.ClientState;
import unnamed.DeviceFeatures;
import unnamed.DownloadProgressStore;
import unnamed.PolicyHelper;
import unnamed.ScreenLayoutHelper;

public class XUIDownloadConfirmActivity extends Activity implements XDMInterface, XUICInterface {
    /**
     * Set to the instance whose onCreate ran last; closeActivity finishes that instance.
     */
    private static Activity currentActivity = null;
	Dialog dialog = null;
	/**
	 * Static so the static buildConfirmMessage can read it. The value 1 hides Later and Schedule
	 * and makes Back only finish the screen.
	 */
	static int updateType = 0;
	static int policyType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		currentActivity = this;

		// Both values must be read before either view is built, because the button setup and the
		// message text depend on them.
		updateType = XDB.getUpdateType();
		policyType = PolicyHelper.Companion.getPolicyType(currentActivity);
		AppLog.Logger.debug("PolicyType : " + policyType);

		ActivityMessenger.sendMessage(1);
		ActivityMessenger.sendMessage(24);
		ActivityMessenger.sendMessage(15);

		AutoInstallUi.setActivityState(0);
		// Key codes 3 and 187 are Android's Home and App Switch. The same pair is unblocked in
		// onDestroy, so the two lists must stay in step.
		if (!DeviceFeatures.isHardKeyAllowed()) {
			ActivityChecker.setKeyBlock(3, true, this.getComponentName());
			ActivityChecker.setKeyBlock(187, true, this.getComponentName());
		}

		// The popup state is marked 1 before any UI shows when a FOTA is in progress without
		// Wi-Fi.
		if (!XDMService.isWifiConnected() && XDB.isFotaInProgress()) {
			XDMService.setConfirmPopupState(1);
		}

		// The theme is set before showFullDetailView calls setContentView, so the detail layout is
		// inflated with the custom title theme.
		if (XDB.getUiMode() == 1) {
			this.setTheme(R.style.Wssyncmldm_Theme_CustomTitle); // custom title bar
			showFullDetailView();
		} else {
		    showDownloadDialog();
		}
	}
	
	private void showFullDetailView() {
		AppLog.Logger.debug("show full activity");
		// now show full detail view.
		setContentView(R.layout.xfotaui_download_confirm_detail);
		
		String noticeString = buildConfirmMessage(this);

		((TextView)findViewById(R.id.tv_donwload_confirm)).setText(noticeString);
		
		TextView size = (TextView)findViewById(R.id.tv_size);
		// Bytes divided by 2^20 give MiB. For example, 52428800 bytes shows as 50.00, with the
		// decimal separator of the default locale.
		double sizeMb = (double)XDB.getObjectSize() / 1048576;
		size.setText(" - " + String.format(getString(R.string.STR_UPDATE_SIZE_MB), String.format(Locale.getDefault(), "%.2f", sizeMb)));
		
		TextView version = (TextView)findViewById(R.id.tv_version);
		XDBFumoInfo fumoInfo = XDB.getFumoInfo();
		// An empty firmware version hides the version row; an empty description hides its whole
		// block.
		if (!TextUtils.isEmpty(fumoInfo.szUpdateFWVer)) {
			version.setText(" - " + String.format(getString(R.string.STR_UPDATE_VERSION), fumoInfo.szUpdateFWVer));
		} else {
			version.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(fumoInfo.szDescription)) {
			((TextView)findViewById(R.id.tv_update_description)).setText(fumoInfo.szDescription);
		} else {
			((LinearLayout)findViewById(R.id.Layout_description)).setVisibility(View.GONE);
		}
		
		LinearLayout wifiSetting = (LinearLayout)findViewById(R.id.Layout_wifi_setting);
		wifiSetting.setOnClickListener(new DownloadConfirmWifiSettingListener(this));
		TextView wifiTitle = (TextView)findViewById(R.id.tv_wifi_setting);
		wifiTitle.setText(getString(DeviceFeatures.wifiSettingTitleRes));
		TextView wifiContent = (TextView)findViewById(R.id.tv_wifi_setting_detail);
		wifiContent.setText(getString(DeviceFeatures.wifiSettingDetailRes));
		
		if (DeviceFeatures.isWifiDetailHidden()) {
			wifiContent.setVisibility(View.GONE);
		}



        Button laterButton = (Button)findViewById(R.id.bt_later);
		// For a forced update or policy type 1, Later is hidden but not removed. The button still
		// exists, so the setTextSize calls below stay valid.
		if (updateType == 1 || policyType == 1) {
			laterButton.setVisibility(View.GONE);
		} else {
		    laterButton.setOnClickListener(new DownloadConfirmLaterListener(this));
		}

		Button downloadButton = (Button)findViewById(R.id.bt_download);
		// The right-hand group reduces to XDB.isWifiOnly() && isWifiConnected(). Download is
		// offered when no carrier, region or model Wi-Fi-only flag is set, or on a connected
		// Wi-Fi-only setup. Otherwise the button is hidden and the popup state is set to 1.
		// buildConfirmMessage repeats this test, so the text matches the missing button.
		if ( (!ClientState.isWifiOnlyCarrier() && !ClientState.isWifiOnlyRegion() && !ClientState.isWifiOnlyModel() ) || ( XDB.isWifiOnly() && (!XDB.isWifiOnly() || XDMService.isWifiConnected()) ) ) {
			downloadButton.setOnClickListener(new DownloadConfirmDownloadListener(this));
		} else {   
			XDMService.setConfirmPopupState(1);
			downloadButton.setVisibility(View.GONE);

		}
		
		// A third button needs room: the button row gets its margins from dimensions, and all
		// three labels drop to 12sp.
		if (ActivityChecker.isScheduleSupported() == true && updateType != 1 && policyType != 1) {
			Button scheduleButton = (Button)findViewById(R.id.bt_schedule);
			scheduleButton.setVisibility(View.VISIBLE);
			
			
			scheduleButton.setOnClickListener(new DownloadConfirmScheduleListener(this));

			LinearLayout btLayout = (LinearLayout)findViewById(R.id.bt_layout);
			if(btLayout!=null) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btLayout.getLayoutParams();
				lp.leftMargin = (int) getResources().getDimension(R.dimen.install_confirm_detail_linearlayout_bt_layout_marginleft);
				lp.rightMargin = (int) getResources().getDimension(R.dimen.install_confirm_detail_linearlayout_bt_layout_marginright);
				btLayout.setLayoutParams(lp);
			}
			
			downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			laterButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			scheduleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			
		}

		// The layout is also reapplied in onResume and onConfigurationChanged, so rotation and
		// returning to the screen keep it.
		ScreenLayoutHelper.applyLayout(this, this.getWindow());
		
	}

	
	@Override
	protected void onPause() {
		AppLog.Logger.debug("");
		super.onPause();
	}

	@Override
	protected void onResume() {
		AppLog.Logger.debug("");
		super.onResume();
		ScreenLayoutHelper.applyLayout(this, this.getWindow());
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		AppLog.Logger.debug("");
		super.onConfigurationChanged(newConfig);
		ScreenLayoutHelper.applyLayout( this, this.getWindow() );
	}

	@Override
	protected void onDestroy() {
		AppLog.Logger.debug("");
		try {
			// A RuntimeException from dismiss is only logged. This lets the key unblock and
			// super.onDestroy still run, and finally clears the reference in every case.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (RuntimeException e) {
			AppLog.Logger.exception(e);
		} finally {
			dialog = null;
		}

		if (!DeviceFeatures.isHardKeyAllowed()) {
			ActivityChecker.setKeyBlock(3, false, this.getComponentName());
			ActivityChecker.setKeyBlock(187, false, this.getComponentName());
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every handled key reports itself as consumed. Menu is swallowed with no action, and
		// other keys go to the default handling.
		boolean isConsumed = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			break;
		// Key code 1015 is handled the same as App Switch.
		case 1015:
		case KeyEvent.KEYCODE_APP_SWITCH:
			if(!DeviceFeatures.isHardKeyAllowed())
				XDMService.sendUiMessage(FotaApplication.getAppContext().getString(R.string.STR_TAB_BUTTON) , 1);
			break;
		case KeyEvent.KEYCODE_HOME:
			if(!DeviceFeatures.isHardKeyAllowed())
				XDMService.sendUiMessage(FotaApplication.getAppContext().getString(R.string.STR_TAB_BUTTON) , 1);
			break;
		case KeyEvent.KEYCODE_BACK:
			// When hard keys are not allowed, Back, Home and App Switch only send a UI message and
			// the screen stays. When they are allowed, Back finishes the screen. Unless the type
			// is forced, it first clears the popup state and resets the postpone state, and it
			// sends event 275 only when the postpone status is not 200.
			if(!DeviceFeatures.isHardKeyAllowed()) {
				XDMService.sendUiMessage(FotaApplication.getAppContext().getString(R.string.STR_TAB_BUTTON) , 1);
			} else {
				if(updateType != 1 && policyType != 1) {				
					int defer=XDB.getPostponeStatus();
					XDMService.setConfirmPopupState(0);// Set OFF when ConfrimActivity is finished by key event.
					if(defer!=200) {
						CoreCommand.sendEvent(275, null, null);
					}
					XUIFotaPostponeActivity.setPostponeState(0);
					ActivityMessenger.sendMessage(16);		
				}
				finish();
			}
			break;
		default:
			isConsumed = super.onKeyDown(keyCode, event);
			break;
		}
		return isConsumed;
	}
	
	/**
	 * Any earlier fragment tagged download_dialog is removed so two dialogs never stack. Because
	 * of addToBackStack, Back pops the dialog. In dialog mode the activity has no content view of
	 * its own, so any failure finishes it.
	 */
	private void showDownloadDialog() {
        try {
            AppLog.Logger.debug("show dialog");
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("download_dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            DownloadConfirmDialogFragment.newInstance().show(ft, "download_dialog");
        } catch (Exception e) {
            AppLog.Logger.exception(e);
            // if error is occurred, finish the activity
            finish();
        }
	}
	
	/**
	 * Static and started from the application context, which is not an Activity, so
	 * FLAG_ACTIVITY_NEW_TASK is needed. With a null context it only logs.
	 */
	static void openWifiSettings() {
		if (FotaApplication.getAppContext() != null) {
			Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			FotaApplication.getAppContext().startActivity(intent);
		}
		else {
			AppLog.Logger.debug("Context is null;");
		}
	}	

	/**
	 * Finishes the instance recorded in currentActivity, if any; exceptions are logged, not
	 * thrown.
	 */
	public static void closeActivity() {		
		
		try
		{
			if (currentActivity != null)
			{
				AppLog.Logger.debug("DownloadConfirm Actvity finish!!");
				currentActivity.finish();
			}				
			
		} catch(Exception e)
		{   
			AppLog.Logger.error(e.toString());
		}
	}


	/**
	 * The first matching branch wins. For example, with updateType 0, no auto install, a
	 * Wi-Fi-only carrier and Wi-Fi off, the fourth branch returns the Wi-Fi-only notice. With
	 * Wi-Fi on and XDB.isWifiOnly() true, that test fails and the schedule or default text is
	 * used.
	 */
	static String buildConfirmMessage(Context context) {
		String noticeString;

		if (updateType == 1) {
			noticeString = ClientState.isChargeWarningHidden() ?
					context.getString(R.string.STR_FOTA_CRITICAL_DOWNLOAD_AND_UPDATE_CONFIRM) :
					context.getString(R.string.STR_FOTA_CRITICAL_DOWNLOAD_AND_UPDATE_CONFIRM) +
					context.getString(R.string.STR_FOTA_DOWNLOAD_WARNING_CHARGE);
		} else if (AutoInstallUi.isAutoInstall() == true) {
			noticeString = context.getString(DeviceFeatures.autoInstallConfirmRes);
		} else if (ClientState.isWifiOnlyOperator() || ClientState.isWifiOnlyCountry() || ClientState.isWifiOnlyDevice()) {
			noticeString = context.getString(R.string.STR_FOTA_DOWNLOAD_CONFIRM_AND_NOTICE_WIFI_ONLY);
		} else if (!((!ClientState.isWifiOnlyCarrier() && !ClientState.isWifiOnlyRegion() && !ClientState.isWifiOnlyModel()) || 
				(XDB.isWifiOnly() && (!XDB.isWifiOnly() || XDMService.isWifiConnected())))) {
			noticeString = context.getString(R.string.STR_FOTA_DOWNLOAD_CONFIRM_AND_NOTICE_WIFI_ONLY);
		}
		else if (ActivityChecker.isScheduleSupported() == true) {
			noticeString = context.getString(R.string.STR_FOTA_DOWNLOAD_WARNING_CHARGE_SPR); 
		} else {
			noticeString = context.getString(DeviceFeatures.downloadConfirmRes);
		}
		return noticeString;
	}

	

	/** Download: the confirm notification goes, the memory is checked and the download starts. */
	final void startDownload() {
		// The popup state is cleared before finishing. A failed memory check is only logged, and
		// the screen still closes.
		XDMService.setConfirmPopupState(0);
		ActivityMessenger.sendMessage(16);
		if (DownloadProgressStore.downloadMemoryCheck(1) == -1) {
			AppLog.Logger.error("xfotaDownloadMemoryCheck fail");
		}
		finish();
	}

	/** The detail layout's buttons and the dialog's use the same listeners. */
	abstract static class ConfirmListener implements View.OnClickListener, DialogInterface.OnClickListener {
		/**
		 * Held so each onConfirm can finish or drive the screen that owns the button.
		 */
		final XUIDownloadConfirmActivity activity;

		ConfirmListener(XUIDownloadConfirmActivity activity) {
			this.activity = activity;
		}

		abstract void onConfirm();

		/**
		 * Both click paths call onConfirm; for dialog clicks, the button index is ignored.
		 */
		@Override
		public void onClick(View v) {
			onConfirm();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			onConfirm();
		}
	}

	static class DownloadConfirmWifiSettingListener extends ConfirmListener {
		DownloadConfirmWifiSettingListener(XUIDownloadConfirmActivity activity) {
			super(activity);
		}

		@Override
		void onConfirm() {
			// The Wi-Fi settings screen opens on top, and this screen is not finished.
			openWifiSettings();
		}
	}

	/** Later: the postpone choices take over from this screen. */
	static class DownloadConfirmLaterListener extends ConfirmListener {
		DownloadConfirmLaterListener(XUIDownloadConfirmActivity activity) {
			super(activity);
		}

		@Override
		void onConfirm() {
			// The popup state is cleared before the postpone UI takes over and this screen
			// finishes.
			XDMService.setConfirmPopupState(0);
			XDMService.showPostponeUi();
			activity.finish();
		}
	}

	static class DownloadConfirmDownloadListener extends ConfirmListener {
		DownloadConfirmDownloadListener(XUIDownloadConfirmActivity activity) {
			super(activity);
		}

		@Override
		void onConfirm() {
			activity.startDownload();
		}
	}

	/** Schedule: the download starts and the scheduled-update screen sets when it installs. */
	static class DownloadConfirmScheduleListener extends ConfirmListener {
		DownloadConfirmScheduleListener(XUIDownloadConfirmActivity activity) {
			super(activity);
		}

		@Override
		void onConfirm() {
			// The schedule screen starts before startDownload finishes this activity, while the
			// activity context is still alive.
			Intent intent = new Intent(activity, XUIFotaAutoInstallSetActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			activity.startDownload();
		}
	}
} //public class XUIDownloadConfirmActivity extends Activity implements XDMInterface, XUICInterface
