/*
 * Shows one full-screen message selected by a numeric id, which onCreate parses from the launching
 * intent's action. onResume then fills the text, colour, size and progress bar for that id. The
 * static messageId and activeInstance are shared with the static removeMessage and isShowing
 * methods, so other code can close or query the screen without holding a reference to it. The back
 * key is blocked while the checking-for-update message is up.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.feature.FloatingFeature;
import com.wssyncmldm.R;

import unnamed.ClientState;
import unnamed.DeviceFeatures;
import unnamed.DmSessionState;
import unnamed.NetworkState;
import unnamed.ScreenLayoutHelper;

public class XUISImpleMessageActivity extends Activity {

	/*==================================================================*/
	/*===============================Data===============================*/
	/*==================================================================*/
    private static int messageId = 0;
	/**
	 * Holds the most recently created instance. onDestroy clears it only if it still points at the
	 * instance being destroyed, so destroying an older screen does not drop a newer one.
	 */
	private static Activity activeInstance = null;

	/*==================================================================*/
	/*===========================Method=================================*/
	/*==================================================================*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 액티비티 전환 애니메이션 적용
		overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);

		activeInstance = this;

		final String action = getIntent().getAction();

		try {
			// If the action is null or not a number, the exception is only logged and the static
			// messageId keeps its previous value, for example 0 on first use or the id of an
			// earlier screen.
			messageId = Integer.valueOf(action);

		}catch (NumberFormatException ex){
			AppLog.Logger.error(ex);
		}

		AppLog.Logger.info("id " + messageId);
		setContentView(R.layout.xfotaui_simple_message);

		ScreenLayoutHelper.apply(this, this.getWindow());
	}

	@Override
	protected void onDestroy() {
		// An older instance being destroyed after a newer one was created must not erase the newer
		// reference.
		if (activeInstance == this) {
			activeInstance = null;
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		// The animation is set after super.finish() so that it applies to this closing transition.
		super.finish();
		// 액티비티 전환 애니메이션 적용
		overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
	}

	@Override
	protected void onResume() {

		// The view lookup needs the layout that onCreate set, which is why the content is filled
		// here and not before setContentView.
		TextView contentView = (TextView)findViewById(R.id.message_content);
		ProgressBar progress = null;

		String szMsg = "";
		// The default colour is for TFT panels; the AMOLED colour is used only when the floating
		// feature reports AMOLED support, with a default of false.
		int contentColor = R.color.fa_fullscreen_content_textcolor_tft;
		if (FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_LCD_SUPPORT_AMOLED_DISPLAY", false) == true)
		    contentColor = R.color.fa_fullscreen_content_textcolor;

		// Ids 172, 100, 403, 226 and 404 are handled; any other id leaves the inflated layout
		// unchanged.
		switch(messageId) {
		case 172:
		    {

                if ( ClientState.isTmoModel() == false )
                {
                    // For example, the result is the no-update text, then a blank line, then the
                    // current-version string formatted with the current version. TMO models get
                    // their own text without a version.
                    String szcur_ver = NetworkState.getCurrentVersion();
                    szMsg = getString(R.string.STR_FOTA_NO_UPDATE) + "\n\n" + String.format(getString(R.string.STR_CURRENT_VERSION), szcur_ver);
                }
                else
                {
                    szMsg = getString(R.string.STR_FOTA_NO_UPDATE_TMO);
                }

                contentView.setTextColor(getResources().getColor(contentColor));
                contentView.setText(szMsg);
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.message_no_item_textsize));
            }
            break;

		// 403 falls into the 100 case and shows the same checking message with the progress
		// circle.
		case 403:
		case 100:
			szMsg = getString(R.string.STR_DM_CHECKING_UPDATE);
			progress = (ProgressBar)findViewById(R.id.message_progressbar);
			contentView.setTextColor(getResources().getColor(contentColor));
			contentView.setText(szMsg);
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.message_progress_circle_textsize));
			// This is the only place the progress bar is made visible.
			progress.setVisibility(View.VISIBLE);
			break;

		case 226:
            {
				// fota cautions
				TextView titleView = (TextView)findViewById(R.id.tv_titlebar_title);
				titleView.setText(R.string.STR_CAUTIONS);

				String contentMessage = getString(R.string.STR_FOTA_INSTALL_CAUTIONS_OSP);
				// The Wi-Fi-only cautions text is used if either the model check or the wifiOnly
				// flag says the device has no mobile data.
				if ( DeviceFeatures.isWifiOnlyModel() || DeviceFeatures.wifiOnly == true )
					contentMessage = getString(R.string.STR_FOTA_INSTALL_CAUTIONS_OSP_WIFIDEVICE);

                contentView.setTextColor(getResources().getColor(contentColor));
                contentView.setText(contentMessage);
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.message_no_item_textsize));

                contentView.setGravity(Gravity.START);
			}
			break;
     
		case 404:
			// Id 404 closes the screen as soon as it resumes, but the method still goes on to call
			// super.onResume().
			finish();
			break;
		}

		super.onResume();

		ScreenLayoutHelper.apply(this, this.getWindow());
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ScreenLayoutHelper.apply(this, this.getWindow());
    }

	/**
	 * Closes whatever message is showing, whatever its id, and sets messageId to 0 so that
	 * isShowing returns false for every real id at once. Errors are logged and not thrown.
	 */
	public static void removeMessage() {
		try{

			if ( activeInstance != null )
			{
                messageId = 0;
			    AppLog.Logger.info("XUISImpleMessageActivity Remove");
			    activeInstance.finish();
			}
		}catch (Exception ex){
			AppLog.Logger.warn( ex.toString());
		}
	}
	
	public static void removeMessage(int id){
		try{
			// Removing id 100 also closes a 403 screen because both show the checking progress.
			// messageId is not reset; isShowing(id) turns false once the screen is destroyed.
			if( activeInstance != null && ( messageId == id || (messageId == 403 && id == 100) ))
			{
			    AppLog.Logger.info("XUISImpleMessageActivity Remove id : " + messageId);
			    activeInstance.finish();
			}
				
		}catch (Exception ex){
			AppLog.Logger.error(ex);
		}
	}
	
	/**
	 * Returns true only for an exact id match while an instance exists. Unlike removeMessage(int),
	 * it does not treat 100 and 403 as the same, so isShowing(100) is false while a 403 screen is
	 * up.
	 */
	public static boolean isShowing( int id)
	{
	    boolean bRet = false;
	    
	    if( activeInstance != null && messageId == id )
        {
            AppLog.Logger.info("MessageActivity show : " + id);
            bRet = true;
        }

	    return bRet;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		AppLog.Logger.info("");

		// Back is swallowed on id 100 every time, and on 403 only when no DM session is active.
		// Otherwise 403 falls through to the default case and back behaves normally; other keys
		// always go to the superclass.
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			// Do nothing
			switch(messageId)
			{
				case 100 :
					return true;

				case 403 :
					if( !DmSessionState.sessionActive )
						return true;

				default :
					break;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
