/*
 * Shows a consent screen that must be accepted before the device registers. onCreate skips the
 * screen when the device is already registered or needs no consent. Otherwise it loads the country
 * list, picks a country (stored code, then network MCC/MNC, then SIM, then a fallback) and fills
 * the texts from country- and language-specific HTML assets. Only the chosen country's list index
 * survives recreation; that country decides which assets load and whether a personal-information
 * section with its own agreement box appears. A result of 200 for registerRequestCode starts
 * registration, stores the country code and disclaimer version, and closes the screen.
 */
package com.samsung.android.app.fotaclient.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.fota.variant.view.CheckBox;
import com.samsung.android.app.fotaclient.AutoTestRegistrar;
import com.samsung.android.app.fotaclient.db.DeviceStatus;
import com.samsung.android.app.fotaclient.db.RegistrationDb;
import com.samsung.android.app.fotaclient.log.AppLog;
import com.wssyncmldm.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

import unnamed.CountryInfo;
import unnamed.CountryRepository;
import unnamed.MessageConfig;
import unnamed.RegisterScheduler;
import unnamed.ScreenLayoutHelper;
import unnamed.SystemInfoFormatter;

public class DisclaimerActivity extends Activity {
	/**
	 * Request code matched in onActivityResult; results carrying any other request code are
	 * ignored.
	 */
	public static int registerRequestCode = 125;

	/**
	 * Package-visible line limits; in this class setDisclaimerText applies collapsedMaxLines to
	 * the disclaimer and privacy texts, and only when the personal-information section is shown.
	 */
	static int expandedMaxLines = 8;
	static int collapsedMaxLines = 5;
	Animation rotateClockwiseAnimation;
	Animation rotateAnticlockwiseAnimation;
	/**
	 * If selectedCountryInfo is NULL, finish()
	 */
	CountryInfo selectedCountryInfo;

	/*
	 * General disclaimer
	 */
	ImageView expanderButton1 = null;
	/**
	 * Each section has a Min and a Max text view filled with the same HTML; setDisclaimerText
	 * hides the Max one.
	 */
	TextView simpleDisclaimerMin = null;
	TextView simpleDisclaimerMax = null;
	/**
	 * Checked state is read in onResume to decide whether confirmButton is enabled.
	 */
	CheckBox agreeDisclaimerCheck = null;
	
	/**
	 * PPC(personal info)
	 */
	private LinearLayout personalInfoLayout = null;
	/**
	 * Together with its two texts and check box, used only when the selected country code is "kr";
	 * otherwise the check box is pre-checked so it never blocks confirmation.
	 */
	ImageView expanderButton2 = null;
	TextView personalInfoMin = null;
	TextView personalInfoMax = null;
	CheckBox agreePersonalInfoCheck = null;

	/**
	 * PP (privacy policy)
	 */
	TextView privacyPolicyText = null;
	ImageView expanderButton3 = null;
	
	private Button laterButton = null;
	Button confirmButton = null;

	/**
	 * Package-visible flags with no reads or writes in this class.
	 */
	boolean isDialogShown = false;
	boolean isConfirmPending = false;
	boolean isRegistered = false;

	/**
	 * onDestroy dismisses it if it is still showing and always sets it back to null.
	 */
	AlertDialog dialog = null;

	/**
	 * List index of selectedCountryInfo; it is the only value written by onSaveInstanceState, and
	 * -1 means the default country.
	 */
	int selectedCountryPos = -1;
	/**
	 * Set by loadSelectedCountry when country selection is enabled; onCreate then opens the
	 * country list dialog on a fresh start.
	 */
	private boolean isDefaultCountryUsed = false;
	boolean isKoreanCountry = false;
	/**
	 * Filled only from the version comment in general.html and saved as the disclaimer version
	 * when registration is confirmed.
	 */
	private String versionText ="";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclaimer_layout);
		
		// Both early exits call finish() before any views are bound; Android then skips onResume,
		// which would otherwise read the unbound check boxes.
		if (DeviceStatus.INSTANCE.isDeviceRegistered(this)) {
			AppLog.Logger.info("Already device registered..");
			finish();
		} else {
			if (!DeviceStatus.INSTANCE.isDisclaimerRequired(this)) {
				AppLog.Logger.info("Device will register automatically..");
				RegistrationDb.INSTANCE.setRegisterState(this, AutoTestRegistrar.STATE_IDLE);
				RegisterScheduler.INSTANCE.registerDevice(this);
				finish();
				
			} else {

				// Must load before any lookup by index or code below; a parse error ends the
				// screen because no country could be resolved.
				CountryRepository.INSTANCE.load(this);
				if (CountryRepository.INSTANCE.hasParseError()) {
					AppLog.Logger.info("Fail to parse terminfo.xml");
					finish();
					return;
				} else {
					bindViews();
					setupButtons();

					// A null bundle means a fresh start: the country is looked up from scratch and
					// the country dialog may be shown, which never happens on recreation.
					if (savedInstanceState == null) {
						selectedCountryInfo = loadSelectedCountry();
						if (selectedCountryInfo == null) {
							AppLog.Logger
									.info("selectedCountryInfo is NULL..");
							finish();
							return;
						} else {
							AppLog.Logger.debug("Load Selected country("
									+ selectedCountryPos + "): "
									+ selectedCountryInfo.getName());
						}
						setDisclaimerText();

						// True whenever country selection is enabled and neither the stored code
						// nor the network lookup found a country, even if the SIM lookup did.
						if (isDefaultCountryUsed) {
							showCountryDialog();
						}
					} else {
						// The country is restored by its index, so the list must load in the same
						// order after recreation; -1 is the default country, used when nothing in the
						// list matched. A position that no longer resolves finishes the screen.
						selectedCountryPos = savedInstanceState
								.getInt("countryPos");
						selectedCountryInfo = selectedCountryPos < 0 ? CountryInfo.getDefault()
								: CountryRepository.INSTANCE.getCountry(selectedCountryPos);
						if (selectedCountryInfo == null) {
							AppLog.Logger
									.info("selectedCountryInfo is NULL..");
							finish();
							return;
						} else {
							AppLog.Logger.debug("Saved Selected country("
									+ selectedCountryPos + "): "
									+ selectedCountryInfo.getName());
						}
						setDisclaimerText();
					}
					
					// store state 30 and reschedule when it was different
					final int licenseFlag = RegistrationDb.INSTANCE
							.getRegisterState(this);
					if (licenseFlag != 30) {
						RegistrationDb.INSTANCE.setRegisterState(this, 30);
						RegisterScheduler.INSTANCE.reschedule(this);
						
					}
					
					ScreenLayoutHelper.apply(this, getWindow());
				}
			}
		}
	}

	@Override
	protected void onResume() {
		// For non-"kr" countries the personal-info box is pre-checked, so only the disclaimer box
		// decides; 0.4 alpha makes the disabled button look dimmed.
		if (agreeDisclaimerCheck.isChecked() && agreePersonalInfoCheck.isChecked()) {
			confirmButton.setEnabled(true);
			confirmButton.setAlpha(1.0F);
		} else {
			confirmButton.setEnabled(false);
			confirmButton.setPressed(false);
			confirmButton.setAlpha(0.4F);
		}

		super.onResume();
		ScreenLayoutHelper.apply(this, getWindow());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the index is saved; the country object and disclaimer text are rebuilt from it in
		// onCreate.
		outState.putInt("countryPos", selectedCountryPos);
		
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Runs even when onCreate finished early, including before the repository was loaded.
		CountryRepository.INSTANCE.release();// release memory..
		
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (RuntimeException e) {
			AppLog.Logger.exception(e);
		} finally {
			dialog = null;
		}
	
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.Logger
				.debug("Response from RegisterDialogActivity \n requestCode:"
						+ requestCode + " resultCode:" + resultCode);
		// Result code 200 is the only one acted on; any other result leaves the screen open so the
		// user can still confirm or postpone.
		if (requestCode == registerRequestCode) {
			switch (resultCode) {
			case 200:
				RegistrationDb.INSTANCE.setRegisterState(this, AutoTestRegistrar.STATE_IDLE);
				RegisterScheduler.INSTANCE.registerDevice(this);
				// selectedCountryInfo is non-null here because onCreate finishes the screen
				// whenever no country resolves.
				RegistrationDb.INSTANCE.setCountryCode(this,
						selectedCountryInfo.getCountryCode());
				// versionText may still be empty if general.html had no version comment.
				DeviceStatus.INSTANCE.setDisclaimerVersion(this, versionText);
				finish();
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void bindViews() {
		//Min, Max, Private policy text..
		simpleDisclaimerMin = (TextView) findViewById(R.id.simple_desclaimer_min);
		simpleDisclaimerMax = (TextView) findViewById(R.id.simple_desclaimer_max);
		personalInfoMin = (TextView) findViewById(R.id.personal_infomation_min);
		personalInfoMax = (TextView) findViewById(R.id.personal_infomation_max);
		privacyPolicyText = (TextView) findViewById(R.id.privacy_policy);
		
		//Expanders: disclaimer, personal info, privacy policy
		expanderButton1 = (ImageView) findViewById(R.id.btnMore1);
		expanderButton2 = (ImageView) findViewById(R.id.btnMore2);
		expanderButton3 = (ImageView) findViewById(R.id.btnMore3);

		//general, personal info check
		agreeDisclaimerCheck = (CheckBox) findViewById(R.id.check_desclaimer_agree);
		agreePersonalInfoCheck = (CheckBox) findViewById(R.id.check_personal_info_agree);
		
		//later, confirm
		laterButton = (Button) findViewById(R.id.bt_later);
		confirmButton = (Button) findViewById(R.id.bt_confirm);
		

		personalInfoLayout = (LinearLayout) findViewById(R.id.layout_personal_information);
		
		rotateAnticlockwiseAnimation = AnimationUtils.loadAnimation(this,R.anim.rotate_anticlockwise);
		rotateClockwiseAnimation = AnimationUtils.loadAnimation(this,R.anim.rotate_clockwise);

		// One text listener and one movement method serve all five texts; each text carries its
		// section's expander button as its tag.
		DisclaimerTextClickListener textClickListener = new DisclaimerTextClickListener(this);
		DisclaimerMovementMethod movementMethod = new DisclaimerMovementMethod(this);
		
		simpleDisclaimerMin.setTag(expanderButton1);
		simpleDisclaimerMin.setOnClickListener(textClickListener);
		simpleDisclaimerMin.setMovementMethod(movementMethod);
		simpleDisclaimerMax.setTag(expanderButton1);
		simpleDisclaimerMax.setOnClickListener(textClickListener);
		simpleDisclaimerMax.setMovementMethod(movementMethod);
		
		personalInfoMin.setTag(expanderButton2);
		personalInfoMin.setOnClickListener(textClickListener);
		personalInfoMin.setMovementMethod(movementMethod);
		personalInfoMax.setTag(expanderButton2);
		personalInfoMax.setOnClickListener(textClickListener);
		personalInfoMax.setMovementMethod(movementMethod);
		
		privacyPolicyText.setTag(expanderButton3);
		privacyPolicyText.setOnClickListener(textClickListener);
		privacyPolicyText.setMovementMethod(movementMethod);
		
		DisclaimerExpanderClickListener disclaimerExpanderListener = new DisclaimerExpanderClickListener(this);
		PersonalInfoExpanderClickListener personalInfoExpanderListener = new PersonalInfoExpanderClickListener(this);
		PrivacyPolicyExpanderClickListener privacyPolicyExpanderListener = new PrivacyPolicyExpanderClickListener(this);
		// All three expanders start with the open drawable, matching the collapsed Min texts shown
		// at start.
		expanderButton1.setOnClickListener(disclaimerExpanderListener);
		expanderButton1.setImageResource(R.drawable.tw_expander_open);
		
		expanderButton2.setOnClickListener(personalInfoExpanderListener);
		expanderButton2.setImageResource(R.drawable.tw_expander_open);
		
		expanderButton3.setOnClickListener(privacyPolicyExpanderListener);
		expanderButton3.setImageResource(R.drawable.tw_expander_open);
		
		AgreeCheckClickListener checkClickListener = new AgreeCheckClickListener(this);
		agreeDisclaimerCheck.setOnClickListener(checkClickListener);
		agreePersonalInfoCheck.setOnClickListener(checkClickListener);
		
		
	}

	private void setupButtons() {
		// Disabled until onResume recomputes the state from both agreement boxes.
		confirmButton.setEnabled(false);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		laterButton.setOnClickListener(new LaterClickListener(this));
	}

	/**
	 * Looks up the country in this order: 1. country code from db\n 2. network
	 * mcc and mnc\n 3. SIM\n then falls back to a default country.
	 */
	private CountryInfo loadSelectedCountry() {
		// Each lookup overwrites selectedCountryPos, so the index left behind belongs to the last
		// lookup tried, even one that resolved no country.
		CountryInfo country = null;
		String countryIsoString = RegistrationDb.INSTANCE
				.getCountryCode(this);
		if (!TextUtils.isEmpty(countryIsoString)) {
			selectedCountryPos = CountryRepository.INSTANCE
					.indexOfCountryCode(countryIsoString);
			country = CountryRepository.INSTANCE
					.getCountry(selectedCountryPos);
			if (country != null) {
				return country;
			}
		}
		String mccMnc = SystemInfoFormatter.getNetworkMccMnc(this);
		if (!TextUtils.isEmpty(mccMnc)) {
			selectedCountryPos = CountryRepository.INSTANCE
					.indexOfMccMnc(mccMnc);
			country = CountryRepository.INSTANCE
					.getCountry(selectedCountryPos);
			if (country != null) {
				return country;
			}
		}
		String simIso = SystemInfoFormatter.getSimCountryIso(this);
		if (!TextUtils.isEmpty(simIso)) {
			selectedCountryPos = CountryRepository.INSTANCE
					.indexOfCountryCode(simIso);
			country = CountryRepository.INSTANCE
					.getCountry(selectedCountryPos);
		}

		// With selection enabled the list's first entry (index 0) becomes the fallback and the
		// user is asked to choose; otherwise CountryInfo.getDefault() is used and
		// selectedCountryPos keeps the last lookup's value.
		if (MessageConfig.countrySelectionEnabled) {
			isDefaultCountryUsed = true;
			if (country == null) {
				selectedCountryPos = 0;
				country = CountryRepository.INSTANCE
						.getCountry(selectedCountryPos);
			}
		} else {
			if (country == null) {
				country = CountryInfo.getDefault();
			}
		}
		return country;
	}

	/**
	 * import text from asset.
	 */
	protected void setDisclaimerText() {
		// Only general.html is parsed for a version, so versionText always reflects the general
		// disclaimer.
		String html = loadHtmlAsset("general.html", true);
		simpleDisclaimerMin.setText(Html.fromHtml(html));
		simpleDisclaimerMax.setText(Html.fromHtml(html));
		simpleDisclaimerMax.setVisibility(View.GONE);

		html = loadHtmlAsset("pp.html", false);
		privacyPolicyText.setText(Html.fromHtml(html));

		// The comparison is case-sensitive, unlike the lowercase "cn" check in loadHtmlAsset.
		if ("kr".equals(selectedCountryInfo.getCountryCode())) {
			isKoreanCountry = true;
			personalInfoLayout.setVisibility(View.VISIBLE);
			html = loadHtmlAsset("pi.html", false);
			personalInfoMin.setText(Html.fromHtml(html));
			personalInfoMax.setText(Html.fromHtml(html));
			personalInfoMax.setVisibility(View.GONE);

			simpleDisclaimerMin.setMaxLines(collapsedMaxLines);
			privacyPolicyText.setMaxLines(collapsedMaxLines);
			agreePersonalInfoCheck.setChecked(false);
		} else {
			agreePersonalInfoCheck.setChecked(true);
		}
	}

	/**
	 * Reads an HTML asset, trying these paths in order: <p>
	 * 
	 * [Rule] <p>
	 *  1st: $countrycode/$localeName_$filename<br> 
	 *  2nd:	$countrycode/$language_$filename<br>
	 *  3rd:  global/$localeName_$filename<br>
	 *  4th:	global/$language_$filename<br>
	 * <p>
	 * 
	 * If parseVersion is set, the version in the &lt;!--version="..."--&gt; tag is kept.
	 * If not found, returns ""
	 */
	public String loadHtmlAsset(String filename, boolean parseVersion) {
		// For a country code "de", locale name L and language G, "pp.html" is tried as
		// de/L_pp.html, de/G_pp.html, global/L_pp.html, then global/G_pp.html.
		final String countryCode = selectedCountryInfo.getCountryCode();
		String namePrefix = SystemInfoFormatter.getLocaleName();
		
		// For "cn" in any case the directory comes from the SIM country ISO instead of the country
		// code.
		String dirName = "cn".equals(countryCode.toLowerCase(Locale.getDefault())) ? SystemInfoFormatter.getSimCountryIso(this) : countryCode;
		
		int[] priority = {0, 1,2,3};
		BufferedReader reader = null;
		// Each FileNotFoundException switches dirName and namePrefix to the next path in the rule above
		// before the next pass. After the fourth miss nothing changes, the loop ends, reader stays
		// null and "" is returned. Any other IOException returns "" at once without trying the
		// remaining paths.
		for (int i : priority) {
			try {
				reader = new BufferedReader(new InputStreamReader(getAssets().open(
						dirName + "/" + namePrefix + "_" + filename), "UTF-8"));
				break;
				
			} catch (FileNotFoundException e) {
				AppLog.Logger.info("File not found:" + dirName + "/" + namePrefix + "_"
						+ filename);
				switch (i) {
				case 0:
					namePrefix = selectedCountryInfo.getLanguage();
					break;

				case 1:
					dirName = "global";
					namePrefix = SystemInfoFormatter.getLocaleName();
					break;

				case 2:
					dirName = "global";
					namePrefix = selectedCountryInfo.getLanguage();
					break;

				default:
					break;
				}
			} catch (IOException e) {
				AppLog.Logger.exception(e);
				return "";
			}
		}
		
		if (reader == null) {
			AppLog.Logger.error("InputStream is null!!");
			return "";
		}
		
		String str = "";
		try {
			StringBuilder buf = new StringBuilder();
			// readLine strips line terminators, so the lines are joined with no separator between
			// them.
			while((str=reader.readLine())!=null){
			    buf.append(str);
			}
			
			if (parseVersion) {
				String version = buf.toString();
				if (version != null) {
					// If the marker is missing, indexOf gives -1 and startPos becomes 12, one less
					// than the 13-character marker, so the check below rejects it.
					int startPos = TextUtils.indexOf(buf, "<!--version=\"") + "<!--version=\"".length(); 
					int endPos = TextUtils.indexOf(buf, "\"-->");
					
					// For a buffer starting with <!--version="3"-->, startPos is 13 and endPos is
					// 14, so versionText becomes "3"; a missing or earlier "--> leaves versionText
					// unchanged.
					if (startPos >= "<!--version=\"".length() && endPos > startPos) {
						versionText = TextUtils.substring(buf, startPos, endPos);
					}
				}
			}
			
			str = buf.toString();
		} catch (IOException e) {
			AppLog.Logger.exception(e);
			str ="";
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					AppLog.Logger.exception(e);
				}
			}
		}
		
		return str;
		
	}

	private void showCountryDialog() {
		try {
			// Any fragment already under this tag is removed in the same transaction, so at most
			// one country list dialog exists.
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			Fragment prev = getFragmentManager().findFragmentByTag(
					"fota_countrylist_dialog");
			if (prev != null) {
				transaction.remove(prev);
			}
			// Adding to the back stack lets Back dismiss the dialog by popping the transaction.
			transaction.addToBackStack(null);
			DialogFragment f = DisclaimerDialog.newCountryListInstance(
					R.string.STR_SELECT_COUNTRY_TITLE, R.string.STR_SELECT_COUNTRY_TITLE,
					CountryRepository.INSTANCE.getCountryNames(),
					selectedCountryPos);

			f.show(transaction, "fota_countrylist_dialog");
		} catch (RuntimeException e) {
			AppLog.Logger.exception(e);
		}
	}

	/**
	 * Same pattern as showCountryDialog under its own tag, showing a title and information text.
	 */
	final void showLaterDialog() {
		try {
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			Fragment prev = getFragmentManager().findFragmentByTag(
					"fota_disclaimer_dialog");
			if (prev != null) {
				transaction.remove(prev);
			}
			transaction.addToBackStack(null);

			DialogFragment f = DisclaimerDialog.newInstance(
					R.string.STR_REGISTER_LATER_TITLE,
					R.string.STR_REGISTER_LATER_INFORMATION);
			f.show(transaction, "fota_disclaimer_dialog");

		} catch (RuntimeException e) {
			AppLog.Logger.exception(e);
		}
	}
}
