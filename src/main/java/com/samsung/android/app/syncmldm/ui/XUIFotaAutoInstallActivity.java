/*
 * Asks the user to confirm a pending install while a 30-second countdown runs, and starts the
 * install when the count reaches zero. AutoInstallHandlerCallback drives the countdown. When the
 * count is still 30, onCreate takes a wake lock and posts the first initialPhase message, and each
 * such message lowers the static count and reposts itself one second later. Install, or the count
 * reaching zero, goes through installNow, which opens XUIDialogActivity with action "224". Later,
 * Back where DeviceFeatures.isFeatureSupported() is true, or leaving the screen while
 * mDoNotFinishFlag is false all go through cancelCountdown. It stops the ticks, frees the wake
 * lock through the finalPhase message, postpones the install and closes the screen. The count,
 * pause flag, handler and margin views are static and shared across instances.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.app.fotaclient.FotaApplication;
import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.XDMService;
import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.db.file.XDBFumoInfo;
import com.samsung.android.app.syncmldm.interfaces.XDMInterface;
import com.wssyncmldm.R;

import java.util.Calendar;

import unnamed.ActivityChecker;
import unnamed.ClientState;
import unnamed.DeviceFeatures;
import unnamed.ScreenLayoutHelper;

public class XUIFotaAutoInstallActivity extends Activity implements XDMInterface
{
	/**
	 * Replaced by each onCreate. The tick callback reposts through this field, so ticks continue
	 * on the newest handler.
	 */
	static Handler m_CountdownHandler = null;
	/**
	 * Static, so the remaining count outlives an instance. Only a value of 30 makes onCreate start
	 * a tick chain, which keeps a second onCreate mid-countdown from adding another chain.
	 */
	static int countdown = 30; // seconds before default
	private final int initialPhase = 0;
	private final int finalPhase = 1;
	/**
	 * While true, ticks keep being posted each second but the count stays where it is.
	 */
	private static boolean m_bCountdownPaused = false;
	private static Activity m_AutoInstallActivity = null;
	TextView m_Textview_Confirm = null;
	/**
	 * Set by installNow so that the leave caused by opening the install dialog does not cancel the
	 * countdown. onUserLeaveHint clears it after one use.
	 */
	public static boolean mDoNotFinishFlag = false;	
	
	private static LinearLayout m_LeftMargin = null;
	private static LinearLayout m_RightMargin = null;
	private static LinearLayout m_Left = null;
	private static LinearLayout m_Right = null;

	@Override
	protected void onCreate(Bundle p_SavedInstanceState)
	{
		super.onCreate(p_SavedInstanceState);
		m_AutoInstallActivity = this;
		
		setContentView(R.layout.xfotaui_autoinstall_detail);

		m_Textview_Confirm = (TextView) findViewById(R.id.tv_install_confirm);
		// Shows the current count through the device's format string, for example 30 on a fresh
		// start.
		m_Textview_Confirm.setText(String.format(getString(DeviceFeatures.m_ConfirmationFormat), countdown));		

		XDMService.cancelAlarm(1);
		XDB.setCheckMode(0);	

		XDBFumoInfo info = XDB.getFumoInfo();

		// On devices without the feature, Home and App Switch checks are registered for this
		// screen here and unregistered in onDestroy.
		if (DeviceFeatures.isFeatureSupported() == false)
		{
			ActivityChecker.registerCheck(KeyEvent.KEYCODE_HOME, true, this.getComponentName());
			ActivityChecker.registerCheck(KeyEvent.KEYCODE_APP_SWITCH, true, this.getComponentName());
		}

		m_CountdownHandler = new Handler(new AutoInstallHandlerCallback(this));

		( (TextView) findViewById(R.id.tv_size) ).setVisibility(View.GONE);
		( (TextView) findViewById(R.id.tv_version) ).setVisibility(View.GONE);
		
		// An empty or null description hides the whole description section instead of showing
		// empty text.
		if(TextUtils.isEmpty(info.szDescription) == false)
		{
			( (TextView) findViewById(R.id.tv_update_description) ).setText(info.szDescription);
		}
		else
		{
			LinearLayout Description = (LinearLayout) findViewById(R.id.Layout_description);
			Description.setVisibility(View.GONE);
		}
		
		CautionsClickListener cautionlistener = new CautionsClickListener(this);
		CautionsMovementMethod movementmethod = new CautionsMovementMethod(this);

		Animation counterClockwise = AnimationUtils.loadAnimation(this,
			R.anim.rotate_anticlockwise);
		Animation clockwise = AnimationUtils.loadAnimation(this, R.anim.rotate_clockwise);

		ImageView btnMore = (ImageView) findViewById(R.id.btnMore);
		TextView moreDetails = (TextView) findViewById(R.id.tv_Cautions);

		btnMore.setOnClickListener(new MoreToggleClickListener(this, moreDetails, btnMore,
			clockwise, counterClockwise));

		moreDetails.setTag(btnMore);
		moreDetails.setOnClickListener(cautionlistener);
		moreDetails.setMovementMethod(movementmethod);

		// The details start collapsed, with the open-expander icon.
		btnMore.setImageResource(R.drawable.tw_expander_open);
		moreDetails.setVisibility(View.GONE);

		Button laterButton = (Button) findViewById(R.id.bt_later);
		laterButton.setText(R.string.STR_BTN_LATER);
		laterButton.setOnClickListener(new LaterClickListener(this));

		Button installButton = (Button) findViewById(R.id.bt_install);
		installButton.setText(ClientState.isUpdateMode() ? R.string.STR_BTN_UPDATE : R.string.STR_BTN_INSTALL);
		installButton.setOnClickListener(new InstallClickListener(this));

		// The wake lock taken here is released only by the finalPhase message. The first tick
		// comes one second later.
		if (this.countdown == 30)
		{
			XDMService.acquireWakeLock();
			m_CountdownHandler.sendEmptyMessageDelayed(initialPhase, 1000);
		}
		
		m_LeftMargin = (LinearLayout) findViewById(R.id.left_margin);
		m_RightMargin = (LinearLayout) findViewById(R.id.right_margin);
		m_Left = (LinearLayout) findViewById(R.id.left_outline_stroke);
		m_Right = (LinearLayout) findViewById(R.id.right_outline_stroke);
		
		updateMarginVisibility(this, getWindow());
	}

	@Override
	protected void onResume()
	{
		AppLog.info("");
		super.onResume();		
		updateMarginVisibility(this, getWindow());
	}

	@Override
	public void onConfigurationChanged(Configuration p_Config)
	{
		super.onConfigurationChanged(p_Config);
		updateMarginVisibility(this, getWindow());		
	}

	@Override
	protected void onDestroy()
	{
		AppLog.info("");
		
		if (DeviceFeatures.isFeatureSupported() == false)
		{
			ActivityChecker.registerCheck(KeyEvent.KEYCODE_HOME, false, this.getComponentName());
			ActivityChecker.registerCheck(KeyEvent.KEYCODE_APP_SWITCH, false, this.getComponentName());
		}
		// The static views are cleared only if they still belong to this instance, so a newer
		// screen's views survive an older instance's destroy.
		if (m_AutoInstallActivity == this)
		{
			m_AutoInstallActivity = null;
			m_LeftMargin = m_RightMargin = m_Left = m_Right = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int p_KeyCode, KeyEvent p_Event)
	{
		boolean ret = true;
		AppLog.info("");

		// Home, App Switch and key 1015 return true whether or not a message is sent. Menu is
		// swallowed, and other keys go to the default handling.
		switch (p_KeyCode)
		{
			case KeyEvent.KEYCODE_HOME:
			case KeyEvent.KEYCODE_APP_SWITCH:
			case 1015:
			{
				if (DeviceFeatures.isFeatureSupported() == false)
				{
					XDMService.sendUiMessage(
						FotaApplication.getAppContext().getString(R.string.STR_TAB_BUTTON),
						1);
				}
			}
				break;
			case KeyEvent.KEYCODE_BACK:
			{
				// Back sends the same tab message when the feature is missing; otherwise it
				// cancels the countdown like Later.
				if (DeviceFeatures.isFeatureSupported() == false)
				{
					XDMService.sendUiMessage(
						FotaApplication.getAppContext().getString(R.string.STR_TAB_BUTTON),
						1);
				}
				else
				{
					cancelCountdown();
				}
			}
				break;
			case KeyEvent.KEYCODE_MENU:
				break;
			default:
				ret = super.onKeyDown(p_KeyCode, p_Event);
		}
		return ret;
	}

	@Override
	protected void onUserLeaveHint()
	{
		AppLog.info("");
		// Leaving by user action cancels the countdown, except once after installNow. The flag is
		// cleared either way.
		if (!mDoNotFinishFlag)
			cancelCountdown();
		mDoNotFinishFlag = false;
		super.onUserLeaveHint();
	}

	@Override
	protected void onPause()
	{
		AppLog.info("");
		super.onPause();
	}

	public static void setCountdownPaused(boolean p_Paused)
	{
		m_bCountdownPaused = p_Paused;
	}

	public static boolean isCountdownPaused()
	{
		return m_bCountdownPaused;
	}

	private void cancelCountdown()
	{
		AppLog.info("CountDown canceled");

		// Order: the auto-install flag is cleared first, then the finalPhase message stops the
		// ticks and frees the wake lock on the handler's next turn. The install is then postponed,
		// XUIInstallConfirmActivity.finishInstall() runs, and this screen finishes.
		XDB.setAutoInstallFlag(false);

		m_CountdownHandler.sendEmptyMessage(finalPhase);
		scheduleAutoInstall();

		XUIInstallConfirmActivity.finishInstall();
		finish();
	}
	
	private void scheduleAutoInstall()
	{
		Calendar time = Calendar.getInstance();
		// Example: at 22:30 this gives 01:30 the next day, since Calendar.add carries the overflow
		// into the date.
		time.add(Calendar.HOUR_OF_DAY, 3);

		XUIFotaAutoInstallSetActivity.setPostponeInfo(time, true);
	}

	public static void resetCountdown()
	{
		// Sets the count back to 30, the value onCreate needs before it starts a new tick chain.
		countdown = 30;
	}

	/**
	 * The static views are null until onCreate has looked them up and after onDestroy, and then only
	 * the screen layout is updated. Margins and outlines show only on a tablet in landscape.
	 */
	public static void updateMarginVisibility(Context deviceContext, Window window) {
		int orientation = deviceContext.getResources().getConfiguration().orientation;

		if (m_LeftMargin != null && m_RightMargin != null
				&& m_Left != null && m_Right != null) {
			if (DeviceFeatures.isTablet() && orientation == Configuration.ORIENTATION_LANDSCAPE) {
				m_LeftMargin.setVisibility(View.VISIBLE);
				m_RightMargin.setVisibility(View.VISIBLE);
				m_Left.setVisibility(View.VISIBLE);
				m_Right.setVisibility(View.VISIBLE);
			} else {
				m_LeftMargin.setVisibility(View.GONE);
				m_RightMargin.setVisibility(View.GONE);
				m_Left.setVisibility(View.GONE);
				m_Right.setVisibility(View.GONE);
			}
		}
		
		// The screen layout is updated even when the margin views are null.
		ScreenLayoutHelper.updateLayout(deviceContext, window);
	}

	/** Install (or the countdown's end): the countdown stops and the install starts. */
	final void installNow()
	{
		// The pending tick is removed so the count cannot later reach zero and call installNow a
		// second time.
		m_CountdownHandler.removeMessages(initialPhase);
		resetCountdown();
		// Keeps an onUserLeaveHint that follows the dialog start from cancelling the countdown.
		mDoNotFinishFlag = true;
		// the start-install notice (224) prepares the install and starts it
		startActivity(new Intent("224", null, this, XUIDialogActivity.class));
		finish();
	}

	/**
	 * initialPhase is a countdown second (held while paused); at 0 the install starts. finalPhase
	 * stops the countdown and lets the wake lock go.
	 */
	static class AutoInstallHandlerCallback implements Handler.Callback
	{
		private final XUIFotaAutoInstallActivity activity;

		AutoInstallHandlerCallback(XUIFotaAutoInstallActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public boolean handleMessage(Message msg)
		{
			if (msg.what == activity.initialPhase)
			{
				// Example from 30: the ticks show 29, 28, down to 0. The tick that reaches 0 calls
				// installNow instead of reposting, about 30 seconds after the first post. While
				// paused, the count holds and the tick reposts as long as the count is above 0.
				if (!m_bCountdownPaused)
				{
					countdown--;
					activity.m_Textview_Confirm.setText(String.format(
							activity.getString(DeviceFeatures.m_ConfirmationFormat), countdown));
				}
				if (countdown > 0)
					m_CountdownHandler.sendEmptyMessageDelayed(activity.initialPhase, 1000);
				else
					activity.installNow();
				return true;
			}
			if (msg.what == activity.finalPhase)
			{
				// Stops pending ticks and resets the count to 30, so a later onCreate starts a
				// fresh countdown. This is the only place the wake lock is released.
				m_CountdownHandler.removeMessages(activity.initialPhase);
				resetCountdown();
				XDMService.releaseWakeLock();
				return true;
			}
			// Other codes return false, so the Handler's own handleMessage runs.
			return false;
		}
	}

	/** Later cancels the countdown: the install is postponed three hours. */
	static class LaterClickListener implements View.OnClickListener
	{
		private final XUIFotaAutoInstallActivity activity;

		LaterClickListener(XUIFotaAutoInstallActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			activity.cancelCountdown();
		}
	}

	static class InstallClickListener implements View.OnClickListener
	{
		private final XUIFotaAutoInstallActivity activity;

		InstallClickListener(XUIFotaAutoInstallActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			// Takes the same path as the countdown reaching zero.
			activity.installNow();
		}
	}
}
