/*
 * Hosts the client's main settings screen and a hidden command console that opens from the options
 * menu. The menu item opens an input dialog whose text watcher keeps the typed text in
 * pendingText. OK or Enter passes that text to handleCommandKey, which matches it against fixed
 * command words and opens further dialogs for local delta install, log copy, device settings and
 * dummy-file memory filling or deletion. Small static listener classes drive those dialogs; they
 * hold the activity and write into its fields, such as selectedMemory and dummySize, which later
 * buttons read. The static helpers use appContext, so they depend on onCreate having run first.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fota.JNIFOTA;
import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.XDMService;
import com.samsung.android.app.syncmldm.db.file.JniFotaBridge;
import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.eng.core.EngineCommand;
import com.samsung.android.app.syncmldm.interfaces.XDMInterface;
import com.wssyncmldm.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Locale;

import unnamed.BootHelper;
import unnamed.ClientRunState;
import unnamed.DefaultDmSettings;
import unnamed.DefaultNetworkProfile;
import unnamed.DeltaValidator;
import unnamed.DeviceAdapter;
import unnamed.DmSessionState;
import unnamed.DownloadProgressStore;
import unnamed.NetworkSettingsHolder;
import unnamed.PushConfirmHelper;
import unnamed.ServerConnection;

public class XUIMainActivity extends PreferenceActivity implements
		XDMInterface {

	/**
	 * control local test
	 * */
	public static boolean localTestMode = false;
	/** set once the menu has been opened: XDMService leaves the check interval alone then */
	public static boolean mainStarted = false;
	/**
	 * for Input Dialog
	 */
	private static AlertDialog.Builder inputDialogBuilder = null;
	private static AlertDialog inputDialog = null;

	/**
	 * Set in onCreate; the static helpers and listeners build their messages and intents from
	 * appContext, so they need onCreate to have run.
	 */
	static Activity mainActivity;
	static Context appContext;
	/**
	 * True while the background thread in DummySizeOkListener writes a dummy file. The "full
	 * memory" and "delete memory" commands refuse to start while it is set, and the UI thread
	 * clears it when the write ends.
	 */
	static boolean dummyCreating = false;

	public static NetworkSettingsHolder networkSettings;
	ProgressDialog progressDialog;

	/**
	 * Latest trimmed text of the command dialog, rewritten on every edit by KeyTextWatcher and
	 * reset to empty after each command or Back.
	 */
	String pendingText = "";
	/**
	 * Full paths shown by showFotaLogList; copyLogsToSdcard copies exactly this list, so that
	 * dialog must have filled it first.
	 */
	private String[] logFileList = null;
	/**
	 * Full paths in the same order as the rows of the local-test dialog, so a checked row index
	 * selects its path directly.
	 */
	String[] deltaFileList = null;
	/**
	 * The row index of each option is the value stored and read through XDMService for rooting: 0
	 * Default, 1 On, 2 Off, the same as modeDefault, modeOn and modeOff.
	 */
	private String[] rootingOptions = new String[] { "Default", "Rooting On",
			"Rooting Off" };
	/**
	 * Row 0 turns the check on and row 1 turns it off; the row index is the value XDMService
	 * stores.
	 */
	private String[] roamingOptions = new String[] { "Raoming Check On",
			"Raoming Check Off" };
	private String[] sslOptions = new String[] { "SSL Check On",
			"SSL Check Off" };
	private String[] validationOptions = new String[] { "Validation Check On",
			"Validation Check Off" };

	/**
	 * Unlike the other setting lists, row 0 is off and row 1 is on.
	 */
	private String[] iopOptions = new String[] { "IOP Test Off",
			"IOP Test On" };

	int modeDefault = 0;
	int modeOn = 1;
	int modeOff = 2;

	/**
	 * Row last picked in the fill or delete memory dialog. Both dialogs reset it to 0, the row
	 * they show checked, and dummyFilePath maps it to a file.
	 */
	int selectedMemory = 0;
	/**
	 * Trimmed text of the size dialog, in MB; empty means the 200 MB default.
	 */
	String dummySize = "";
	int retryCount = 0;

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appContext = this;
		mainActivity = this;
		mainStarted = true;

		// The settings fragment replaces the whole content view; this activity adds no layout of
		// its own.
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, new MainPreferenceFragment())
				.commit();

		networkSettings = new NetworkSettingsHolder(appContext);
		if (networkSettings.dmSettings == null) {
			networkSettings.dmSettings = new DefaultDmSettings();
		}
		if (networkSettings.networkProfile == null) {
			networkSettings.networkProfile = new DefaultNetworkProfile();
		}

		networkSettings = (NetworkSettingsHolder) XDMService
				.loadNetworkSettings();
	}

	@Override
	public boolean onSearchRequested() {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is the only item added and the only id onOptionsItemSelected handles.
		menu.add(0, 0, 0, "Input MasterKey")
				.setIcon(android.R.drawable.ic_menu_manage);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			showMasterKeyDialog();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Opens the result screen only when the network is up and no session is running. A
	 * ClientRunState above 0 or a connection in progress shows the connecting-please-wait message
	 * instead, and no network shows the failure message.
	 */
	static void showResultOrWait() {
		if (!DmSessionState.networkConnected) {
			XDMService.sendUiMessage(
					appContext.getString(R.string.STR_NETWORK_FAIL), 0);
			return;
		}
		boolean mobileConnected = ServerConnection.isConnecting();
		if (ClientRunState.getState() > 0 || mobileConnected) {
			XDMService.sendUiMessage(
					appContext.getString(R.string.STR_DM_CONNECTING_SERVER)
							.concat("\n")
							.concat(appContext
									.getString(R.string.STR_COMMON_PLZ_WAIT)),
					0);
		} else {
			Intent resultIntent = new Intent(appContext, XUIResultActivity.class);
			appContext.startActivity(resultIntent);
		}
	}

	/**
	 * Same three-way gate as showResultOrWait, leading to the settings screen.
	 */
	static void showSettingOrWait() {
		if (!DmSessionState.networkConnected) {
			XDMService.sendUiMessage(
					appContext.getString(R.string.STR_NETWORK_FAIL), 0);
			return;
		}
		boolean mobileConnected = ServerConnection.isConnecting();
		if (ClientRunState.getState() > 0 || mobileConnected) {
			XDMService.sendUiMessage(
					appContext.getString(R.string.STR_DM_CONNECTING_SERVER)
							.concat("\n")
							.concat(appContext
									.getString(R.string.STR_COMMON_PLZ_WAIT)),
					0);
		} else {
			Intent resultIntent = new Intent(appContext,
					XUISettingActivity.class);
			appContext.startActivity(resultIntent);
		}
	}

	/**
	 * Passes the same network and busy checks as showResultOrWait, then uses the stored download
	 * state to choose between the install confirm and a new update request.
	 */
	static void handleUpdateRequest() {
		AppLog.Logger.info("");

		if (!DmSessionState.networkConnected) {
			XDMService.sendUiMessage(
					appContext.getString(R.string.STR_NETWORK_FAIL), 0);
			return;
		}
		boolean mobileConnected = ServerConnection.isConnecting();
		String checkConnecting = appContext
				.getString(R.string.STR_DM_CONNECTING_SERVER)
				.concat("\n")
				.concat(appContext.getString(R.string.STR_COMMON_PLZ_WAIT));
		if (ClientRunState.getState() > 0 || mobileConnected) {
			XDMService.sendUiMessage(checkConnecting, 0);
			return;
		}
		int state = XDB.getDownloadState();
		// The log labels these two states as postponed-to-update and ready-to-update; only then is
		// the pending alarm cancelled and the install confirm shown.
		if (state == 220 || state == 50) {
			AppLog.Logger
					.info("XDL_STATE_POSTPONE_TO_UPDATE && XDL_STATE_READY_TO_UPDATE");
			XDMService.cancelAlarm(1);
			ActivityMessenger.sendMessage(4);
			XDMService.showInstallConfirmUi();
		} else {
			XDMService.sendUiMessage(
					appContext.getString(R.string.STR_COMMON_PLZ_WAIT), 0);
			XDB.setUpdateRequest(1);
			AutoInstallUi.showInstall(1, XDB.getInstallOption(), false);
		}
	}

	// for input master key
	private void showMasterKeyDialog() {
		// Builds a new dialog on each call and keeps it in the static fields. The typed text
		// reaches handleCommandKey only through pendingText, which KeyTextWatcher updates and the
		// OK button and Enter key read.
		LayoutInflater inflater = LayoutInflater.from(this); // 부풀리기
		View inputDialogView = inflater.inflate(
				R.layout.xdmui_uic_alert_dialog, null); // 만들어진 파일 불러오기

		TextView inputMessage = (TextView) inputDialogView
				.findViewById(R.id.wssdmUicInput_message);
		EditText inputEdit = (EditText) inputDialogView
				.findViewById(R.id.wssdmUicInput_edit);
		inputMessage.setText("Input command key string");
		inputEdit.addTextChangedListener(new KeyTextWatcher(this));

		// Dialog 생성
		inputDialogBuilder = new AlertDialog.Builder(appContext);
		inputDialogBuilder.setTitle(R.string.STR_DM_TITLE);
		inputDialogBuilder
				.setView(inputDialogView)
				.setPositiveButton(R.string.STR_BTN_OK,
						new KeyConfirmListener(this));
		inputDialog = inputDialogBuilder.create();
		inputDialog.setOnKeyListener(new KeyDialogListener(this));
		inputDialog.show();
	}

	/**
	 * Matching uses compareToIgnoreCase, so "RESET" and "Reset" both run reset; empty text and
	 * unknown words do nothing. The two memory commands are refused while dummyCreating is set.
	 */
	final void handleCommandKey(String commandString) {
		AppLog.Logger
				.info("key event occured on Dialog : " + commandString);
		if (TextUtils.isEmpty(commandString)) {
			return;
		}
		if ("reset".compareToIgnoreCase(commandString) == 0) {
			// The DM info is reloaded right after the reset so the in-memory copy matches the
			// cleared database.
			XDB.resetDatabase();
			XDB.nvmInfo.NVMSyncMLDMInfo = XDB
					.loadSyncMLDMInfo();
			XDB.setSessionStatus(0);
			XDMService.cancelAlarm(1);
			AutoInstallUi.updateState(0);
			XDMService.sendUiMessage("Reset FFS Complete", 0);
		} else if ("polling"
				.compareToIgnoreCase(commandString) == 0) {
			// polling needs no action here
		} else if ("dev"
				.compareToIgnoreCase(commandString) == 0) {

			// "dev" only logs device adapter values and free memory; nothing is shown on screen.
			AppLog.Logger
					.info("xdmDevAdpBatteryLifeCheck :" + DeviceAdapter.batteryLifeCheck());
			AppLog.Logger
					.info("xdmDevAdpGetOEMName :" + DeviceAdapter.getOEMName());
			AppLog.Logger
					.info("xdmDevAdpGetFullDeviceID " + DeviceAdapter.getFullDeviceID());
			AppLog.Logger
					.info("xdmDevAdpGetManufacturer :" + DeviceAdapter.getManufacturer());
			AppLog.Logger
					.info("xdmDevAdpGetModel :" + DeviceAdapter.getModel());
			AppLog.Logger
					.info("xdmDevAdpGetLanguage :" + DeviceAdapter.getLanguage());
			AppLog.Logger
					.info("xdmDevAdpGetTelephonyMcc :" + DeviceAdapter.getTelephonyMcc());
			AppLog.Logger
					.info("xdmDevAdpGetFirmwareVersion :" + DeviceAdapter.getFirmwareVersion());
			AppLog.Logger
					.info("xdmDevAdpGetSoftwareVersion :" + DeviceAdapter.getSoftwareVersion());
			AppLog.Logger
					.info("xdmDevAdpGetHardwareVersion :" + DeviceAdapter.getHardwareVersion());
			AppLog.Logger
					.info("xdmGetAvailableMemorySize :"
							+ BootHelper.getAvailableMemorySize(1));

		} else if ("wbxml"
				.compareToIgnoreCase(commandString) == 0) {
			PushConfirmHelper.handleWbxml();
		} else if ("dump"
				.compareToIgnoreCase(commandString) == 0) {
			PushConfirmHelper.handleDump();
		} else if ("privatelog"
				.compareToIgnoreCase(commandString) == 0) {
			PushConfirmHelper.handlePrivateLog();
		} else if ("localtest"
				.compareToIgnoreCase(commandString) == 0) {
			// localTestMode stays true until the delta dialog's OK or Cancel button clears it.
			localTestMode = true;
			showDeltaFileList();
		} else if ("getlog"
				.compareToIgnoreCase(commandString) == 0) {
			showFotaLogList();
		} else if ("rooting"
				.compareToIgnoreCase(commandString) == 0) {
			showRootingDialog();
		} else if ("roaming"
				.compareToIgnoreCase(commandString) == 0) {
			showRoamingDialog();
		} else if ("changessl"
				.compareToIgnoreCase(commandString) == 0) {
			showSslDialog();
		} else if ("full memory"
				.compareToIgnoreCase(commandString) == 0) {
			if (!dummyCreating) {
				showMemoryTypeDialog();
			} else {
				XDMService.sendUiMessage(
						"cannot process during create dummy file", 1);
			}
		} else if ("delete memory"
				.compareToIgnoreCase(commandString) == 0) {
			if (!dummyCreating) {
				showDeleteMemoryDialog();
			} else {
				XDMService.sendUiMessage(
						"cannot process during create dummy file", 1);
			}
		} else if ("validation"
				.compareToIgnoreCase(commandString) == 0) {
			showValidationDialog();
		} else if ("ioptest"
				.compareToIgnoreCase(commandString) == 0) {
			showIopTestDialog();
		}
	}

	/**
	 * FOR LOCAL TEST
	 */
	public static void installLocalDelta(String path) {
		// Each stage logs and stops on failure, in this order: file size, free space, JNI handle,
		// download memory check, verifyDelta returning 0, then DeltaValidator. Only after all of
		// them does applyUpdate run and event 224 get sent.
		AppLog.Logger.info("Just for local test...");
		int size = 0;
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(new FileInputStream(path));
			// available() on a newly opened file stream serves as the file's size. If opening
			// fails the size stays 0, so the space check is made for an empty file.
			size = dis.available();
		} catch (Exception e) {
			AppLog.Logger.error(e.toString());
			size = 0;
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
					AppLog.Logger.error(e.toString());
				}
			}
		}

		// Either check passing is enough: enough space for size bytes, or the download cache
		// directory reported available.
		if (BootHelper.hasEnoughSpace(size)
				|| XDB.isStorageAvailable(Environment.getDownloadCacheDirectory())) {
			JNIFOTA jFotaHandle = JniFotaBridge.getJniFota();
			if (jFotaHandle == null) {
				AppLog.Logger.error("JNI NULL");
			} else {
				long result = DownloadProgressStore.checkDownloadMemory(2);
				if (result == -1) {
					AppLog.Logger
							.error("xfotaDownloadMemoryCheck fail");
				} else {
					int nRet = JniFotaBridge.verifyDelta(
							jFotaHandle, path);
					// A non-zero verify code is both logged and shown, so the user sees text such
					// as "not success nRet is 3".
					if (nRet != 0) {
						AppLog.Logger
								.error("not success nRet is "
										.concat(String.valueOf(nRet)));

						XDMService.sendUiMessage(
								String.format("not success nRet is %d", nRet), 1);
					} else {
						if (!DeltaValidator.isValid(path)) {
							AppLog.Logger
									.error("Delta file wrong !!!!");
						} else {
							JniFotaBridge.applyUpdate(jFotaHandle);
							AppLog.Logger.info("Phone will be reboot");
							EngineCommand.sendEvent(null, 224);
						}
					}
				}
			}
		}
	}

	/**
	 * Scans four roots for .zip and .delta files: two fixed folders, the sdcard root and its fota
	 * folder. Their full paths are listed in a single-choice dialog.
	 */
	private void showDeltaFileList() {
		String path[] = new String[] {
				"data/data/com.wssyncmldm/",
				"/data/fota/",
				"",
				"" };

		// One row per root keeps each root's files together, so the final list follows root order.
		String[][] orderedList = new String[4][];
		File[] listDir = new File[4];

		// The sdcard path is initialised on first use, before it is joined into the last two
		// roots.
		if (TextUtils.isEmpty(BootHelper.sdcardPath)) {
			BootHelper.initSdcardPath();
		}
		path[2] = BootHelper.sdcardPath + "/";
		path[3] = BootHelper.sdcardPath + "/" + "fota/";

		int count = 0;
		// A missing root is skipped and its row stays null; a listing error aborts without showing
		// any dialog.
		for (int i = 0; i < path.length; i++) {
			listDir[i] = new File(path[i]);
			if (!listDir[i].exists()) {
				continue;
			}
			try {
				File[] listfiles = listDir[i]
						.listFiles(new DeltaFileFilter(this));
				if (listfiles != null && listfiles.length != 0) {
					orderedList[i] = new String[listfiles.length];
					for (int j = 0; j < listfiles.length; j++) {
						orderedList[i][j] = path[i] + listfiles[j].getName();
						AppLog.Logger.info(listfiles[j]
								.getName());
						count++;
					}
				}

			} catch (Exception e) {
				AppLog.Logger
				.error("file list error!! return...");
				return;
			}
		}

		// count is the total number of matched files: with 2 in /data/fota/ and 1 in the sdcard
		// fota folder it is 3.
		if (count == 0 || orderedList == null
				|| orderedList.length == 0) {
			AppLog.Logger.info("Not Found Path or Read Permission Denied");
			AlertDialog.Builder d = new AlertDialog.Builder(this);
			d.setMessage("Delta File Not Found\n");
			d.setPositiveButton("OK", null);
			d.setCancelable(false);
			d.show();
			
		} else {
			// The rows are flattened in root order; in that example, rows 0 and 1 are the
			// /data/fota/ files and row 2 is the sdcard one.
			deltaFileList = new String[count];
			int total = 0;
			for (int k = 0; k < orderedList.length; k++) {
				if (orderedList[k] == null) {
					continue;
				}
				for (int l = 0; l < orderedList[k].length; l++) {
					deltaFileList[total] = orderedList[k][l];
					total++;
				}
			}

			AlertDialog.Builder d = new AlertDialog.Builder(this);
			d.setTitle("Delta File List\n");
			// Row 0 starts checked, so pressing OK without touching the list installs the first
			// file.
			d.setSingleChoiceItems(deltaFileList, 0,
					new DeltaFileSelectListener(this))
					.setPositiveButton("Ok",
							new DeltaFileOkListener(this))
					.setNegativeButton("Cancel",
							new DeltaFileCancelListener(this));
			d.show();

		}
	}

	/**
	 * Lists .log and .txt files from the cache fota folder, then from the data log folder, and
	 * offers to copy all of them. Tapping a row only logs it.
	 */
	private void showFotaLogList() {
		
		// copyLogsToSdcard later strips "/cache/fota/" and "/data/log/" from these paths, so the
		// copies keep bare file names only when these folder names produce those prefixes.
		String cacheFota = String.format("/%s/%s/", BootHelper.cacheDir,
				BootHelper.fotaDir);
		String dataLogPath = String.format("/%s/log/",
				BootHelper.dataDir);

		File cacheFotaFile = new File(cacheFota);
		String[] cacheFotaFileName = null;
		int count=0;
		
		if (cacheFotaFile.exists()) {
			try {
				File[] listfiles = cacheFotaFile
						.listFiles(new CacheLogFileFilter(this));
				if (listfiles != null && listfiles.length != 0) {
					cacheFotaFileName = new String[listfiles.length];
					for (int j = 0; j < listfiles.length; j++) {
						cacheFotaFileName[j] = cacheFota
								+ listfiles[j].getName();
						AppLog.Logger.info(listfiles[j]
								.getName());
						count++;
					}
				}
				
			} catch (Exception e) {
				AppLog.Logger
						.error("file list error!! return...");
				return;
			}
		}

		File dataLogFile = new File(dataLogPath);
		String[] dataLogFileName = null;
		if (dataLogFile.exists()) {
			try {
				File[] listfiles = dataLogFile
						.listFiles(new DataLogFileFilter(this));
				if (listfiles != null && listfiles.length != 0) {
					dataLogFileName = new String[listfiles.length];
					for (int j = 0; j < listfiles.length; j++) {
						dataLogFileName[j] = dataLogPath
								+ listfiles[j].getName();
						AppLog.Logger.info(listfiles[j]
								.getName());
						count++;
					}
				}

			} catch (Exception e) {
				AppLog.Logger
						.error("file list error!! return...");
				return;
			}
		}
		
		// The list is built only when at least one file was found in either folder.
		if (count==0 ||  (cacheFotaFileName == null || cacheFotaFileName.length==0) && (dataLogFileName == null || dataLogFileName.length==0)) {
			AppLog.Logger.error("Not Found Path or Read Permission Denied");
			AlertDialog.Builder d = new AlertDialog.Builder(this);
			d.setMessage("Fota Log File Not Found\n");
			d.setPositiveButton("OK", null);
			d.setCancelable(false);
			d.show();
		} else {
			// Cache files come first, then data log files, so the two loops fill exactly count
			// entries.
			logFileList = new String[count];
			int total = 0;
			if (cacheFotaFileName != null && cacheFotaFileName.length != 0) {
				for (int k = 0; k < cacheFotaFileName.length; k++) {
					logFileList[total] = cacheFotaFileName[k];
					total++;
				}
			}
			if (dataLogFileName != null && dataLogFileName.length != 0) {
				for (int k = 0; k < dataLogFileName.length; k++) {
					logFileList[total] = dataLogFileName[k];
					total++;
				}
			}

			AlertDialog.Builder d = new AlertDialog.Builder(this);
			d.setTitle("FotaLogList\n");
			d.setItems(logFileList, new LogFileItemListener(this))
					.setPositiveButton("Copy",
							new LogCopyListener(this))
					.setNegativeButton("Cancel",
							new LogCancelListener(this));
			d.show();
		}
	}
	
	/**
	 * Errors while opening, reading or writing are logged and thrown on, so callers report the copy
	 * failed; both files are closed either way.
	 */
	private void copyFile(File source, File target) throws IOException {
		InputStream iStream = new FileInputStream(source);
		OutputStream oStream = null;

		byte[] buffer = new byte[1024];
		int length;

		try {
			oStream = new FileOutputStream(target);
			// read returns -1 at end of file, which ends the loop; each chunk of up to 1024 bytes
			// is written as soon as it is read.
			while ((length = iStream.read(buffer)) > 0) {
				oStream.write(buffer, 0, length);
			}
		} catch (Exception e) {
			AppLog.Logger.error(e.toString());
			AppLog.Logger.error(source.getPath()
					+ " FileCopy error!!");
			throw e;
		} finally {
			// The nested finally closes the output even when closing the input throws.
			try {
				if (iStream != null) {
					iStream.close();
				}
			} finally {
				if (oStream != null) {
					oStream.close();
				}
			}
		}
	}
	/**************************************************************
	 * Functionality : copy Logs to sdcard
	 ***************************************************************/

	final void copyLogsToSdcard() {
		// Copies every path in logFileList into fota_log under the sdcard path, creating that
		// folder when needed. The first failed copy stops the loop and reports Copy Failed; files
		// copied before it remain.
		if (TextUtils.isEmpty(BootHelper.sdcardPath)) {
			BootHelper.initSdcardPath();
		}
		if (BootHelper.sdcardAvailable) {

			String szSdcardFotaPath = BootHelper.sdcardPath
					+ "/fota_log/";
			AppLog.Logger
					.info("szSdcardFotaPath= " + szSdcardFotaPath);
			
			File sdcardFotaPath = new File(szSdcardFotaPath);
			if (!sdcardFotaPath.exists()) {
				// A failed mkdirs is only logged; the copies that follow then fail opening their
				// targets and report Copy Failed.
				if (!sdcardFotaPath.mkdirs()) {
					AppLog.Logger.error("mkdirs is failed");
				}
			}

			try {
				String szName;
				for (int i = 0; i < logFileList.length; i++) {
					File src = new File(logFileList[i]);
					// The target name is the path with its folder prefix removed, e.g.
					// "/cache/fota/last.log" becomes "last.log".
					if (logFileList[i].contains("/cache/fota/")) {
						szName = logFileList[i].replace("/cache/fota/", "");
					} else if (logFileList[i].contains("/data/log/")) {
						szName = logFileList[i].replace("/data/log/", "");
					} else {
						szName = "";
					}
					copyFile(src, new File(szSdcardFotaPath + szName));

				}

				AppLog.Logger.info("Copy Successed");
				XDMService.sendUiMessage("Copy Successed", 0);
			} catch (IOException e) {
				AppLog.Logger.error(e.toString());
				XDMService.sendUiMessage("Copy Failed", 0);
			}

		} else {
			AppLog.Logger
					.error("not available internalSD and externalSD, Copy Failed");
			XDMService.sendUiMessage(
					"not available internalSD and externalSD, Copy Failed", 0);
		}

	}

	/**
	 * The stored value becomes the checked row, and OK writes back whichever row is checked, so
	 * the value round-trips as a row index.
	 */
	private void showRootingDialog() {
		AlertDialog.Builder d = new AlertDialog.Builder(this);
		d.setTitle("Rooting Setting \n");
		d.setSingleChoiceItems(
				rootingOptions,
				XDMService.getRootingValue(appContext),
				new RootingSelectListener(this))
			.setPositiveButton("OK",
						new RootingOkListener(this));
		d.show();
	}

	/**
	 * Same round trip as the rooting dialog, over roamingOptions.
	 */
	private void showRoamingDialog() {
		AlertDialog.Builder d = new AlertDialog.Builder(this);
		d.setTitle("Roaming Setting \n");
		d.setSingleChoiceItems(roamingOptions,
				XDMService.getRoamingValue(appContext),
				new RoamingSelectListener(this))
				.setPositiveButton("OK", new RoamingOkListener(this));
		d.show();
	}

	/**
	 * Same round trip as the rooting dialog, over sslOptions.
	 */
	private void showSslDialog() {
		AlertDialog.Builder d = new AlertDialog.Builder(this);
		d.setTitle("SSL Setting \n");
		d.setSingleChoiceItems(sslOptions,
				XDMService.getSslCheckValue(appContext),
				new SslSelectListener(this))
				.setPositiveButton("OK", new SslOkListener(this));
		d.show();
	}

	/**
	 * Same round trip as the rooting dialog, over validationOptions.
	 */
	private void showValidationDialog() {
		AlertDialog.Builder d = new AlertDialog.Builder(this);
		d.setTitle("Validation Setting \n");
		d.setSingleChoiceItems(validationOptions,
				XDMService.getValidationValue(appContext),
				new ValidationSelectListener(this))
				.setPositiveButton("OK", new ValidationOkListener(this));
		d.show();
	}

	/**
	 * Same round trip as the rooting dialog, over iopOptions.
	 */
	private void showIopTestDialog() {
		AlertDialog.Builder d = new AlertDialog.Builder(this);
		d.setTitle("IOP Test Setting \n");
		d.setSingleChoiceItems(iopOptions,
				XDMService.getIopTestValue(appContext),
				new IopTestSelectListener(this))
				.setPositiveButton("OK", new IopTestOkListener(this));
		d.show();
	}

	/**
	 * First step of "full memory": the row picked becomes selectedMemory, and OK opens the size
	 * dialog, which later creates the file at dummyFilePath(selectedMemory).
	 */
	private void showMemoryTypeDialog() {
		AppLog.Logger.info("");
		String[] memoryList = { "Cache Memory", "Internal Memory",
				"SDCard Memory", "Cache Recovery Memory" };
		AlertDialog.Builder memoryListad = new AlertDialog.Builder(appContext);
		memoryListad.setTitle("Select memory type");

		selectedMemory = 0;
		memoryListad.setSingleChoiceItems(memoryList, selectedMemory,
				new MemoryTypeSelectListener(this));
		memoryListad.setPositiveButton(R.string.STR_BTN_OK,
				new MemoryTypeOkListener(this));
		memoryListad.create();
		memoryListad.show();
	}

	/**
	 * Rows 0 to 2 map to the same files that dummyFilePath gives for the fill dialog.
	 */
	private void showDeleteMemoryDialog() {
		AppLog.Logger.info("");
		String[] memoryList = { "Cache Memory", "Internal Memory",
				"SDCard Memory", "All (cache, internal, sd)" };
		AlertDialog.Builder memoryListad = new AlertDialog.Builder(appContext);
		memoryListad.setTitle("Delete Select memory type");

		selectedMemory = 0;
		memoryListad.setSingleChoiceItems(memoryList, selectedMemory,
				new DeleteMemorySelectListener(this));
		memoryListad.setPositiveButton(R.string.STR_BTN_OK,
				new DeleteMemoryOkListener(this));
		memoryListad.create();
		memoryListad.show();
	}

	/**
	 * checkFileExists returning 0 counts as the file being present. The size is logged in bytes
	 * and whole MB (838860800 bytes logs 800), and a 0 result from deleteFile counts as success.
	 */
	final void deleteDummyFile(String name) {
		int ret = XDB.checkFileExists(name, 0);
		if (ret == 0) {
			long exist = XDB.getFileSize(name);
			AppLog.Logger.info(String.format(Locale.US,
					"[%d] Dummy file exist. and Size is %d (%d)MB",
					selectedMemory, exist, (int) (exist / 1024 / 1024)));
			int result = XDB.deleteFile(name, 0);
			if (result == 0) {
				XDMService.sendUiMessage("Dummy file deleted", 1);
			} else {
				XDMService.sendUiMessage("Dummy file delete failed", 1);
			}
		} else {
			XDMService.sendUiMessage("No File to delete", 1);
			AppLog.Logger.info("file is not exist. nothing to delete");
		}
	}

	/**
	 * Free space is measured once here, in MB, and handed to DummySizeOkListener, so the dummy
	 * size comes from the figure taken when the dialog opened.
	 */
	final void showDummySizeDialog() {
		// Divided in long before the cast, so sizes of 2 GB and more keep their value.
		int availableSize = (int) (BootHelper.getAvailableMemorySize(0) / 1024 / 1024);
		AppLog.Logger
				.info("Input Available size : " + availableSize);

		// dummySize is cleared so that an earlier entry is not reused when the field is left
		// empty.
		dummySize = "";
		LayoutInflater inflater = LayoutInflater.from(this); // 부풀리기
		View inputDialogView = inflater.inflate(
				R.layout.xdmui_uic_alert_dialog, null); // 만들어진 파일 불러오기
		EditText inputEdit = (EditText) inputDialogView
				.findViewById(R.id.wssdmUicInput_edit);

		inputEdit.addTextChangedListener(new DummySizeTextWatcher(this));
		AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
		builder.setTitle("Input size");
		builder.setMessage(String.format(
				"Input remain size in /cache/recovery (Default size is %dMb)", 200));
		builder.setView(inputDialogView).setPositiveButton(R.string.STR_BTN_OK,
				new DummySizeOkListener(this, availableSize));
		builder.create();
		builder.show();
	}

	/*==================================================================*/
	/*=====================Dialog listeners=============================*/
	/*==================================================================*/

	/** The dummy file each memory type of the "full memory" and "delete memory" commands uses. */
	static String dummyFilePath(int memory) {
		// Memory 0 and any value outside 1 to 3 fall through to the cache directory file; case 2
		// initialises the sdcard path first if it is empty.
		switch (memory) {
		case 1:
			return Environment.getDataDirectory() + "/fota/dummy.file";
		case 2:
			if (TextUtils.isEmpty(BootHelper.sdcardPath)) {
				BootHelper.initSdcardPath();
			}
			return BootHelper.sdcardPath + "/dummy.file";
		case 3:
			return Environment.getDownloadCacheDirectory() + "/recovery/dummy.file";
		default:
			return Environment.getDownloadCacheDirectory() + "/dummy.file";
		}
	}

	/** The row checked in a single-choice dialog when its button is pressed. */
	static int checkedRow(DialogInterface dialog) {
		// Gives -1 when no row is checked.
		return ((AlertDialog) dialog).getListView().getCheckedItemPosition();
	}

	/**
	 * Only afterTextChanged acts, so pendingText always holds the trimmed full text; for example,
	 * " reset " becomes "reset".
	 */
	static class KeyTextWatcher implements TextWatcher {
		private final XUIMainActivity activity;

		KeyTextWatcher(XUIMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			activity.pendingText = s.toString().trim();
		}
	}

	static class KeyConfirmListener implements DialogInterface.OnClickListener {
		private final XUIMainActivity activity;

		KeyConfirmListener(XUIMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// pendingText is cleared after the command runs so the next console starts empty.
			dialog.dismiss();
			activity.handleCommandKey(activity.pendingText);
			activity.pendingText = "";
		}
	}

	/** Enter runs the typed command as OK does; Back closes the dialog. */
	static class KeyDialogListener implements DialogInterface.OnKeyListener {
		private final XUIMainActivity activity;

		KeyDialogListener(XUIMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only key-up is handled, so one press of Enter runs the command once instead of on
			// both down and up.
			if (event.getAction() != KeyEvent.ACTION_UP) {
				return false;
			}
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				dialog.dismiss();
				activity.handleCommandKey(activity.pendingText);
				activity.pendingText = "";
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				activity.pendingText = "";
				dialog.dismiss();
				return true;
			}
			// Other keys return false and keep their normal handling, such as typing.
			return false;
		}
	}

	/** Delta packages: the update archives a local test can install. */
	static class DeltaFileFilter implements FileFilter {
		DeltaFileFilter(XUIMainActivity activity) {
		}

		@Override
		public boolean accept(File file) {
			String name = file.getName().toLowerCase(Locale.US);
			// The suffix test runs on the lower-cased name, so ".ZIP" matches too; folders never
			// match.
			return file.isFile() && (name.endsWith(".zip") || name.endsWith(".delta"));
		}
	}

	/** The FOTA agent's logs in /cache/fota. */
	static class CacheLogFileFilter implements FileFilter {
		CacheLogFileFilter(XUIMainActivity activity) {
		}

		@Override
		public boolean accept(File file) {
			String name = file.getName().toLowerCase(Locale.US);
			// Same rule as the delta filter, with the .log and .txt suffixes.
			return file.isFile() && (name.endsWith(".log") || name.endsWith(".txt"));
		}
	}

	/** The device's logs in /data/log. */
	static class DataLogFileFilter implements FileFilter {
		DataLogFileFilter(XUIMainActivity activity) {
		}

		@Override
		public boolean accept(File file) {
			String name = file.getName().toLowerCase(Locale.US);
			return file.isFile() && (name.endsWith(".log") || name.endsWith(".txt"));
		}
	}

	static class DeltaFileSelectListener implements DialogInterface.OnClickListener {
		private final XUIMainActivity activity;

		DeltaFileSelectListener(XUIMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Row clicks only log; OK reads the path from the checked row.
			AppLog.Logger.info("delta file : " + activity.deltaFileList[which]);
		}
	}

	static class DeltaFileOkListener implements DialogInterface.OnClickListener {
		private final XUIMainActivity activity;

		DeltaFileOkListener(XUIMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			int row = checkedRow(dialog);
			// The bounds check covers -1 from checkedRow; localTestMode is cleared whether or not
			// an install ran.
			if (row >= 0 && row < activity.deltaFileList.length) {
				installLocalDelta(activity.deltaFileList[row]);
			}
			localTestMode = false;
		}
	}

	static class DeltaFileCancelListener implements DialogInterface.OnClickListener {
		DeltaFileCancelListener(XUIMainActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			localTestMode = false;
			dialog.dismiss();
		}
	}

	static class LogFileItemListener implements DialogInterface.OnClickListener {
		private final XUIMainActivity activity;

		LogFileItemListener(XUIMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			AppLog.Logger.info("log file : " + activity.logFileList[which]);
		}
	}

	static class LogCopyListener implements DialogInterface.OnClickListener {
		private final XUIMainActivity activity;

		LogCopyListener(XUIMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Copies every listed file, not only one that was tapped.
			activity.copyLogsToSdcard();
		}
	}

	static class LogCancelListener implements DialogInterface.OnClickListener {
		LogCancelListener(XUIMainActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** Logs the row a setting dialog's list has checked; OK reads it from the list. */
	static class OptionSelectListener implements DialogInterface.OnClickListener {
		private final String[] options;

		OptionSelectListener(String[] options) {
			this.options = options;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			AppLog.Logger.info("selected : " + options[which]);
		}
	}

	/**
	 * Each subclass only chooses which option array its dialog's log lines use.
	 */
	static class RootingSelectListener extends OptionSelectListener {
		RootingSelectListener(XUIMainActivity activity) {
			super(activity.rootingOptions);
		}
	}

	static class RoamingSelectListener extends OptionSelectListener {
		RoamingSelectListener(XUIMainActivity activity) {
			super(activity.roamingOptions);
		}
	}

	static class SslSelectListener extends OptionSelectListener {
		SslSelectListener(XUIMainActivity activity) {
			super(activity.sslOptions);
		}
	}

	static class ValidationSelectListener extends OptionSelectListener {
		ValidationSelectListener(XUIMainActivity activity) {
			super(activity.validationOptions);
		}
	}

	static class IopTestSelectListener extends OptionSelectListener {
		IopTestSelectListener(XUIMainActivity activity) {
			super(activity.iopOptions);
		}
	}

	/**
	 * Each OK listener stores the checked row index through the matching XDMService setter; for
	 * example, checking Rooting Off stores 2.
	 */
	static class RootingOkListener implements DialogInterface.OnClickListener {
		RootingOkListener(XUIMainActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			XDMService.setRootingValue(appContext, checkedRow(dialog));
		}
	}

	static class RoamingOkListener implements DialogInterface.OnClickListener {
		RoamingOkListener(XUIMainActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			XDMService.setRoamingValue(appContext, checkedRow(dialog));
		}
	}

	static class SslOkListener implements DialogInterface.OnClickListener {
		SslOkListener(XUIMainActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			XDMService.setSslCheckValue(appContext, checkedRow(dialog));
		}
	}

	static class ValidationOkListener implements DialogInterface.OnClickListener {
		ValidationOkListener(XUIMainActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			XDMService.setValidationValue(appContext, checkedRow(dialog));
		}
	}

	static class IopTestOkListener implements DialogInterface.OnClickListener {
		IopTestOkListener(XUIMainActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			XDMService.setIopTestValue(appContext, checkedRow(dialog));
		}
	}

	/**
	 * Selection only updates selectedMemory; the file path is derived from it later.
	 */
	static class MemoryTypeSelectListener implements DialogInterface.OnClickListener {
		private final XUIMainActivity activity;

		MemoryTypeSelectListener(XUIMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.selectedMemory = which;
		}
	}

	static class MemoryTypeOkListener implements DialogInterface.OnClickListener {
		private final XUIMainActivity activity;

		MemoryTypeOkListener(XUIMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.showDummySizeDialog();
		}
	}

	static class DeleteMemorySelectListener implements DialogInterface.OnClickListener {
		private final XUIMainActivity activity;

		DeleteMemorySelectListener(XUIMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.selectedMemory = which;
		}
	}

	/** Row 3 deletes the dummy files of the cache, internal and sdcard memories. */
	static class DeleteMemoryOkListener implements DialogInterface.OnClickListener {
		private final XUIMainActivity activity;

		DeleteMemoryOkListener(XUIMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Memories 0 to 2 are deleted in turn, and each reports its own message.
			if (activity.selectedMemory == 3) {
				for (int memory = 0; memory < 3; memory++) {
					activity.deleteDummyFile(dummyFilePath(memory));
				}
			} else {
				activity.deleteDummyFile(dummyFilePath(activity.selectedMemory));
			}
		}
	}

	/**
	 * Stores the trimmed text only; parsing and range checks wait for OK.
	 */
	static class DummySizeTextWatcher implements TextWatcher {
		private final XUIMainActivity activity;

		DummySizeTextWatcher(XUIMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			activity.dummySize = s.toString().trim();
		}
	}

	/**
	 * Fills the selected memory with a dummy file so that only the typed size (MB, 200 when empty)
	 * stays free; the file is written off the main thread while dummyCreating is set.
	 */
	static class DummySizeOkListener implements DialogInterface.OnClickListener {
		private final XUIMainActivity activity;
		private final int availableSize;

		DummySizeOkListener(XUIMainActivity activity, int availableSize) {
			this.activity = activity;
			this.availableSize = availableSize;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			int remain;
			try {
				// Empty input means 200 MB; text such as "abc" or "1.5" fails to parse and stops
				// with a message.
				remain = TextUtils.isEmpty(activity.dummySize) ? 200 : Integer.parseInt(activity.dummySize);
			} catch (NumberFormatException e) {
				XDMService.sendUiMessage("Input number only", 1);
				return;
			}
			// The cast to long before multiplying keeps large sizes from overflowing: 3000 MB free
			// with 200 kept gives 2800 × 1048576 = 2936012800 bytes, above the int limit.
			final long dummyBytes = (long) (availableSize - remain) * 1024 * 1024;
			// Negative input, or a kept size at or above the free space, is rejected; for example,
			// 1000 MB free with 1200 typed gives a negative size.
			if (remain < 0 || dummyBytes <= 0) {
				XDMService.sendUiMessage("Input size is bigger than available size", 1);
				return;
			}
			final File dummy = new File(dummyFilePath(activity.selectedMemory));
			// The flag is set and the progress dialog shown before the thread starts, so memory
			// commands are refused from this point on.
			dummyCreating = true;
			activity.progressDialog = ProgressDialog.show(activity, "Input size", "Creating dummy file...", true);
			new Thread("DummyFile") {
				@Override
				public void run() {
					String result;
					try {
						File dir = dummy.getParentFile();
						if (dir != null && !dir.exists() && !dir.mkdirs()) {
							AppLog.Logger.error("mkdirs is failed");
						}
						// setLength gives the file its target size without writing every byte;
						// try-with-resources closes it even when setLength throws.
						try (RandomAccessFile file = new RandomAccessFile(dummy, "rw")) {
							file.setLength(dummyBytes);
						}
						// The reported size is in whole MB, e.g. 2800MB for the example above.
						result = "Dummy file created : " + dummyBytes / 1024 / 1024 + "MB";
					} catch (IOException e) {
						AppLog.Logger.error(e.toString());
						result = "Dummy file create failed";
					}
					final String message = result;
					// The flag, progress dialog and message are handled back on the UI thread,
					// which owns the dialog.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dummyCreating = false;
							if (activity.progressDialog != null) {
								activity.progressDialog.dismiss();
							}
							XDMService.sendUiMessage(message, 1);
						}
					});
				}
			}.start();
		}
	}
}
