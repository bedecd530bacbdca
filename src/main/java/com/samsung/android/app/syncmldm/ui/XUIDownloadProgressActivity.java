/*
 * Shows a running download's percentage, size and time, read from DownloadProgressStore, along
 * with a button that pauses or resumes the download. The live instance and its views sit in static
 * fields, so static calls from other code (postProgress, setProgressVisible, finishActivity,
 * getDownloadState) reach the screen whose onCreate ran last. Progress comes in through
 * postProgress, which posts a message to the instance's handler. The handler callback then
 * re-reads the store and redraws. The button toggles m_DownloadState between 201 (Pause shown) and
 * 202 (Download shown) and sends the matching command through sendDownloadCommand.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.XDMService;
import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.eng.core.CoreCommand;
import com.samsung.android.app.syncmldm.interfaces.XDMInterface;
import com.wssyncmldm.R;

import java.util.Locale;

import unnamed.DownloadProgressStore;
import unnamed.ScreenLayoutHelper;

public class XUIDownloadProgressActivity extends Activity implements XDMInterface
{
	/**
	 * Set in onCreate, together with the view fields below. The static entry points that touch the
	 * screen check it for null before doing anything.
	 */
	private static XUIDownloadProgressActivity m_DownloadProgress = null;
	private static ProgressBar m_Progress = null;
	private static TextView m_Percentage = null;
	private static TextView m_Size = null;
	private static TextView m_Time = null;
	static Button m_bnt_Progress = null;
	/**
	 * Holds 201 while the Pause label shows and 202 while Download shows. onCreate turns any other
	 * value into 201. Being static, it outlives the instance.
	 */
	static int m_DownloadState = 0;
	/**
	 * Bound to the looper of the thread that builds the activity, so messages sent from other
	 * threads are handled there.
	 */
	private final Handler m_HProgress = new Handler(new DownloadProgressHandlerCallback(this));
	
	@Override
	protected void onCreate(Bundle p_SavedInstanceState)
	{
		AppLog.info("");

		// The intent action carries the starting state as decimal text. A non-number is only
		// logged, and m_DownloadState keeps its previous static value, which the check below then
		// settles.
		String i_Action = getIntent().getAction();
		try
		{
			m_DownloadState = Integer.valueOf(i_Action);
		}
		catch (NumberFormatException e)
		{
			AppLog.error(e);
		}
	
		m_DownloadProgress = this;
		
		AppLog.info("id " + m_DownloadState);
		setContentView(R.layout.xfotaui_downloadprogressdetail);
				
		ActivityMessenger.sendMessage(24);
		ActivityMessenger.sendMessage(16);
		
		m_Progress = (ProgressBar) findViewById(R.id.wssdmdownloadprogressbar);		
		m_Percentage = (TextView) findViewById(R.id.wssdmdownloadpercentage);		
		m_Size = (TextView) findViewById(R.id.wssdmDownloadsize);	
		m_Time = (TextView) findViewById(R.id.wssdmDownloadtime);	
		m_bnt_Progress = (Button) findViewById(R.id.bt_Progress);
		
		m_Progress.setMax(100);
		m_Progress.setProgress(DownloadProgressStore.getProgress());		
		// Locale.US keeps the digits ASCII, so a progress of 37 shows as "37%".
		m_Percentage.setText(String.format(Locale.US, "%d", DownloadProgressStore.getProgress()).concat("%"));
		m_Time.setText(DownloadProgressStore.getTimeText());		
		m_Size.setText(DownloadProgressStore.getSizeText());
		
		AutoInstallUi.setActivityState(1);
		
		/* 202: download continued, 242: download paused */
		if ( (m_DownloadState == 202) &&				
			   (XDB.getFumoStatus() == 242) )
		{
			m_bnt_Progress.setText(R.string.STR_BTN_DOWNLOAD);				
		}
		else
		{
			// Example: action "202" with FUMO status 242 keeps state 202 and offers Download.
			// Action "202" with any other status, or action "7", lands here and becomes 201 with
			// Pause.
			m_DownloadState = 201;
			m_bnt_Progress.setText(R.string.STR_BTN_PAUSE);				
		}
		
		DownloadProgressStore.startDownload();
		
		m_bnt_Progress.setOnClickListener(new PauseButtonClickListener(this));
		
		ScreenLayoutHelper.updateLayout(this, this.getWindow());

		super.onCreate(p_SavedInstanceState);
	}

	@Override
	protected void onResume()
	{
		AppLog.info("");
		super.onResume();		
		ScreenLayoutHelper.updateLayout(this, this.getWindow());
	}
	
	@Override
	public void onConfigurationChanged(Configuration p_Config)
	{
		super.onConfigurationChanged(p_Config);
		ScreenLayoutHelper.updateLayout(this, this.getWindow());
	}
	
	public void sendProgressMessage(int percentage) 
	{	
		try {
		// The percentage only becomes the message code. The callback ignores it and re-reads
		// DownloadProgressStore, so any message shows the store's current values. Failures to post
		// are logged and dropped.
		m_HProgress.sendEmptyMessage(percentage);
		} catch(Exception e) {
			AppLog.error( e.toString() );
		}
	}
	
	final void updateProgressView()
	{
		// The views are read from the static fields that onCreate filled when it set
		// m_DownloadProgress.
		if (m_DownloadProgress != null)
		{		
			int percentage = DownloadProgressStore.getProgress();
			
			m_Progress.setProgress(percentage);
			m_Percentage.setText(String.format(Locale.US, "%d", percentage).concat("%"));
			m_Size.setText(DownloadProgressStore.getSizeText());
			m_Time.setText(DownloadProgressStore.getTimeText());
			
			AppLog.debug(String.format(Locale.US, "activity Percentage:%d", percentage));
		}
	}
	
	final void showPauseState()
	{
		try
		{
			// Returns to the running state: the label becomes Pause and the button is enabled.
			// Exceptions are only logged.
			m_DownloadState = 201;				
			m_bnt_Progress.setText(R.string.STR_BTN_PAUSE);		
			m_bnt_Progress.setEnabled(true);
		}
		catch (Exception e)
		{
			AppLog.info(e.toString());
		}
	}

	public static void postProgress(int percentage)
	{
		// Callable from any thread, since the redraw runs on the handler's looper. With no screen
		// the call is dropped, and it is logged only when the store reports no download running.
		if (m_DownloadProgress != null)
		{
			m_DownloadProgress.sendProgressMessage(percentage);
		}
		else if(DownloadProgressStore.isDownloading() == false)
		{		
			AppLog.info("mDownloadProgress is null");			
		}
	}

	public static void sendDownloadCommand(boolean p_IsDownload)
	{
		if (p_IsDownload)
		{
			ActivityMessenger.sendMessage(11);
			// the download goes on from the bytes it kept (a Range request)
			CoreCommand.sendMessage(112, null, null);
		}
		else
		{
			ActivityMessenger.sendMessage(1);					
			// paused: the running download stops after its current block
			if (XDB.getFumoStatus() == 30)
			{
				XDB.setFumoStatus(242);
			}
		}
	}

	public static int getDownloadState()
	{
		// Example: state 201 with this activity on top gives 2, and state 202 on top gives 1. No
		// instance, another activity on top, or any other state gives 0.
		int ret = 0;
		if (m_DownloadProgress != null)
		{
			if (m_DownloadState == 201)
			{	
				if (XDMService.getTopActivityName().contains("XUIDownloadProgressActivity"))
					ret = 2;
			}
			else if (m_DownloadState == 202)
			{
				if (XDMService.getTopActivityName().contains("XUIDownloadProgressActivity"))
					ret = 1;
			}
		}
		return ret;
	}
	
	public static void finishActivity()
	{
		try
		{
			if (m_DownloadProgress != null)
			{
				AppLog.info("m_DownloadProgress Actvity finish!!");
				m_DownloadProgress.finish();
			}
		}
		catch (Exception e)
		{
			AppLog.error(e.toString());
		}
	}

	/** Shows or hides the progress bar and its texts while a download dialog covers the screen. */
	public static void setProgressVisible(boolean visible)
	{
		if (m_DownloadProgress != null)
		{
			// INVISIBLE keeps the views' space, so the layout does not shift while they are
			// hidden.
			int visibility = visible ? View.VISIBLE : View.INVISIBLE;
			m_Progress.setVisibility(visibility);
			m_Percentage.setVisibility(visibility);
			m_Size.setVisibility(visibility);
			m_Time.setVisibility(visibility);
		}
	}

	/** Any message refreshes the view from DownloadProgressStore. */
	static class DownloadProgressHandlerCallback implements Handler.Callback
	{
		private final XUIDownloadProgressActivity activity;

		DownloadProgressHandlerCallback(XUIDownloadProgressActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public boolean handleMessage(Message msg)
		{
			activity.updateProgressView();
			// Returning true marks the message handled, so the Handler's own handleMessage is not
			// called.
			return true;
		}
	}

	/** Pause (state 201) stops the download and offers Download; Download (202) resumes it. */
	static class PauseButtonClickListener implements View.OnClickListener
	{
		private final XUIDownloadProgressActivity activity;

		PauseButtonClickListener(XUIDownloadProgressActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			// Pause pressed: the state and label change before the stop command goes out.
			if (m_DownloadState == 201)
			{
				m_DownloadState = 202;
				m_bnt_Progress.setText(R.string.STR_BTN_DOWNLOAD);
				sendDownloadCommand(false);
			}
			else
			{
				// Download pressed: showPauseState sets state 201 and enables the button, then the
				// resume command is sent.
				activity.showPauseState();
				sendDownloadCommand(true);
			}
		}
	}
}
