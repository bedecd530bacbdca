/*
 * Turns a typed admin command string into a run of one of the nested command classes below, found
 * by reflection and given a shared Context. execute swaps spaces for underscores and walks from
 * the runtime class up to HiddenCommandExecutor, comparing each declared nested class's simple
 * name. On a match it builds the class through its (Context) constructor and calls its execute.
 * Each HiddenCommand is a small tool: most show an AlertDialog that reads and writes one
 * preference, and others copy logs, databases or wbxml files to external storage, fill or free
 * storage with dummy files, reset the agent, or start a local update test from a chosen delta
 * file. Static helpers copy a file and then announce it to the media scanner and MTP.
 */
package com.dorbevia.fotaagent.enabler.ui.admin.model.hiddencommand;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.dorbevia.adapter.common.IDMCommonUtils;
import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.exception.file.IDMExceptionFileDelete;
import com.dorbevia.exception.file.IDMExceptionFileNotFound;
import com.dorbevia.exception.file.IDMExceptionFileRead;
import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.InitExecutor;
import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterActionInfo;
import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterFileImpl;
import com.dorbevia.fotaagent.enabler.database.IDMDatabaseManager;
import com.dorbevia.fotaagent.enabler.database.IDMDatabaseMoNodeManager;
import com.dorbevia.fotaagent.enabler.database.IDMDatabaseProfile;
import com.dorbevia.fotaagent.enabler.database.IDMDatabaseServerInfo;
import com.dorbevia.fotaagent.enabler.database.dao.ActionInfoDao;
import com.dorbevia.fotaagent.enabler.database.dao.FumoInfoDao;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoExecuteHandler;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoInfo;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoInfoAdp;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoMemoryHandler;
import com.dorbevia.fotaagent.enabler.fumo.exception.IDMFumoExceptionDownloadPathSQLWriteFail;
import com.dorbevia.fotaagent.enabler.fumo.exception.IDMFumoExceptionFolderCreateFail;
import com.dorbevia.fotaagent.enabler.fumo.exception.IDMFumoExceptionInsufficientMemoryToDownload;
import com.dorbevia.fotaagent.enabler.fumo.exception.IDMFumoExceptionInsufficientMemoryToInstall;
import com.dorbevia.fotaagent.enabler.fumo.exception.IDMFumoExceptionLocalTestDoNothing;
import com.dorbevia.fotaagent.enabler.fumo.exception.IDMFumoExceptionLocalTestResetRequired;
import com.dorbevia.fotaagent.enabler.fumo.exception.IDMFumoExceptionNotFoundDeltaFile;
import com.dorbevia.fotaagent.enabler.sharedpreference.IDMSharedPreference;
import com.dorbevia.fotaagent.enabler.ui.IDMUIManager;
import com.dorbevia.fotaagent.enabler.ui.admin.feature.AdminFeatureAndActionActivity;
import com.dorbevia.fotaagent.enabler.ui.admin.model.AdminMainModel;
import com.dorbevia.fotaagent.enabler.ui.interfaces.IDMUIEventInterface;
import com.dorbevia.fotaagent.enabler.utils.DeviceUtils;
import com.dorbevia.fotaagent.enabler.utils.GeneralUtils;
import com.dorbevia.service.actioninfo.IDMActionInfo;
import com.samsung.android.fotaagent.common.DeviceId;
import com.samsung.android.fotaagent.common.feature.FeatureInjectionActivity;
import com.samsung.android.fotaagent.common.feature.OperatorFeature;
import com.samsung.android.fotaagent.data.repository.RegisteredDeviceRepository;
import com.samsung.android.fotaagent.device.db.DevicePref;
import com.samsung.android.fotaagent.device.db.FotaSetting;
import com.samsung.android.fotaagent.device.registration.RegistrationHelper;
import com.samsung.android.fotaagent.policy.mdm.MDMInfo;
import com.wssyncmldm.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses can add their own nested command classes, and execute finds them because the search
 * starts at getClass().
 */
public class HiddenCommandExecutor {
    /**
     * Handed unchanged to every command's constructor, so it must be able to host windows; most
     * commands show an AlertDialog with it.
     */
    protected final Context context;

    public HiddenCommandExecutor(Context context) {
        this.context = context;
    }

    /**
     * The command must match a class name exactly, case included, once spaces are replaced:
     * "delete memory" becomes "delete_memory" and runs that class, while "Reset" finds nothing. A
     * null command throws a NullPointerException that none of the catches below handle.
     */
    public void execute(String command) {
        try {
            String name = command.replace(" ", "_");

            // The loop stops at the first superclass that is no longer a HiddenCommandExecutor, so
            // Object is never scanned. Because subclasses are scanned first, a nested class there
            // hides a class of the same name declared here.
            for (Class<?> c = getClass(); HiddenCommandExecutor.class.isAssignableFrom(c); c = c.getSuperclass()) {
                for (Class<?> inner : c.getDeclaredClasses()) {
                    if (inner.getSimpleName().equals(name)) {
                        // getConstructor only finds public constructors, so every command needs a
                        // public constructor that takes exactly one Context. Without one,
                        // NoSuchMethodException is thrown and logged.
                        Constructor<?> constructor = Class.forName(inner.getName()).getConstructor(Context.class);
                        HiddenCommand hiddenCommand = (HiddenCommand) constructor.newInstance(context);
                        // The early return is what keeps the "no such command" line below from
                        // being logged after a successful run.
                        hiddenCommand.execute();
                        return;
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            IDMDebug.printStackTrace(e);
        } catch (WindowManager.BadTokenException e) {
            IDMDebug.E("Use proper context");
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            IDMDebug.printStackTrace(e);
        }

        // Reached when no nested class matches, and also after any of the caught failures above,
        // so a logged exception is always followed by this line.
        IDMDebug.I("There is no such command : " + command);
    }

    /**
     * Returns true only when the whole source was copied to the destination, and only then does it
     * ask the media scanner to index the copy. The destination is deleted first, and a failed
     * delete is only logged; FileOutputStream then creates or truncates the file anyway. On any
     * IOException the method returns false and a partly written destination may remain.
     */
    private static boolean saveFileToSDcard(Context context, String strSrcFileName, String strDestFileName) {
        IDMDebug.I("Src File Name [" + strSrcFileName + "], Dest File Name [" + strDestFileName + "]");

        try {
            new IDMAdapterFileImpl().idmFileDelete(strDestFileName);
        } catch (IDMExceptionFileDelete e) {
            IDMDebug.E("IDMExceptionFileDelete fail");
        }

        // A 1 MiB buffer; each read may return fewer bytes, and only that count is written, so a
        // 2.5 MiB file takes three writes of 1, 1 and 0.5 MiB.
        int nBufferSize = 1024 * 1024;
        byte[] buffer = new byte[nBufferSize];

        try (DataInputStream in = new DataInputStream(new FileInputStream(strSrcFileName));
             FileOutputStream fos = new FileOutputStream(strDestFileName)) {

            int nSize;
            while ((nSize = in.read(buffer, 0, nBufferSize)) != -1) {
                fos.write(buffer, 0, nSize);
            }

            // Sits inside the try, so the scan request is sent only after the copy loop has
            // finished without an exception.
            sendBroadCastMediaScanner(context, strDestFileName);

        } catch (IOException e) {
            IDMDebug.printStackTrace(e);
            return false;
        }

        return true;
    }

    /**
     * Asks the media scanner to index one file so that it shows up to media and MTP clients.
     * FLAG_INCLUDE_STOPPED_PACKAGES also delivers the broadcast to stopped packages.
     */
    private static void sendBroadCastMediaScanner(final Context context, final String strPath) {
        // 0x01000000 lets receivers that run in the background get the broadcast as well
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                .setData(Uri.fromFile(new File(strPath)))
                .setFlags(0x01000000 | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(scanFileIntent);
    }

    /**
     * Tells MTP that an object was added under the external storage root, not under a specific
     * file. The trailing slash is removed first, so "/storage/emulated/0/" is sent as
     * "/storage/emulated/0".
     */
    private static void updateMTP(final Context context) {
        String path = Environment.getExternalStorageDirectory().getPath();
        if (path.charAt(path.length() - 1) == '/') {
            path = path.substring(0, path.length() - 1);
        }

        // 0x01000000 lets receivers that run in the background get the broadcast as well
        Intent intent = new Intent("com.android.MTP.OBJECT_ADDED")
                .putExtra("Path", path)
                .setFlags(0x01000000);
        context.sendBroadcast(intent);
    }

    /**
     * Protected so that localtestdev can reuse the whole flow and change only executeLocalTest.
     * The dialog lists candidate delta files, and OK runs startLocalTest on the one the user
     * picked.
     */
    protected static class localtest extends HiddenCommand {
        private IDMAdapterFileImpl fileAdapter = new IDMAdapterFileImpl();

        public localtest(Context context) {
            super(context);
        }

        @Override
        void execute() {
            // Collected once, and the OK handler then indexes this same list by dialog position,
            // so list order and dialog order always agree.
            List<String> deltaFileList = getDeltaList();
            int deltaFileSize = deltaFileList.size();

            // Preselects the first entry, so the checked position read on OK is a valid index even
            // if the user taps nothing.
            int nSelectMode = 0;

            if (deltaFileSize > 0) {
                String[] arrString = deltaFileList.toArray(new String[0]);
                new AlertDialog.Builder(context).setTitle("Delta File List\n")
                        .setSingleChoiceItems(arrString, nSelectMode, (dialog, which) -> IDMDebug.I("item is... " + which))
                        .setPositiveButton(R.string.STR_BTN_OK, (dialog, which) -> {
                            int item = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                            IDMDebug.I("item is... " + item + "\nDelta File Name is " + deltaFileList.get(item));

                            // DoNothing comes from steps that fail before this session's records
                            // are set up, so nothing is undone. ResetRequired comes from steps
                            // after the action and FUMO info were saved, so enabler entities are
                            // deleted and the FUMO extension MO is reset.
                            try {
                                startLocalTest(deltaFileList.get(item));
                            } catch (IDMFumoExceptionLocalTestDoNothing e) {
                                IDMDebug.printStackTrace(e);
                            } catch (IDMFumoExceptionLocalTestResetRequired e) {
                                IDMDebug.printStackTrace(e);
                                IDMDatabaseManager.getInstance().deleteEnablerEntitiesAndResetFumoExtMo();
                            }
                        })
                        .setNegativeButton(R.string.STR_BTN_CANCEL, null)
                        .show();
            } else {
                IDMDebug.W("Not found or read permission denied");
                new AlertDialog.Builder(context).setTitle("Delta File List\n")
                        .setMessage("Delta File Not Found\n")
                        .setPositiveButton(R.string.STR_BTN_OK, null)
                        .setCancelable(false)
                        .show();
            }
        }

        /**
         * Returns full paths of every regular file, of any extension, directly inside four
         * folders; subfolders are not searched. Each path is the folder string, which already ends
         * in a slash, plus the file name: "/data/fota/" plus "a.bin" gives "/data/fota/a.bin".
         * Missing folders and listings that return null or empty are skipped. Any exception stops
         * the scan of later folders but keeps the paths already collected.
         */
        private List<String> getDeltaList() {
            List<String> fileList = new ArrayList<>();
            List<String> deltaList = new ArrayList<>();

            // Uses the application context's data folder rather than this command's context.
            fileList.add(IDMApplication.idmGetContext().getApplicationInfo().dataDir + "/");
            fileList.add("/data/fota/");
            fileList.add(new IDMAdapterFileImpl().idmGetExternalPath() + "/");
            fileList.add(new IDMAdapterFileImpl().idmGetExternalPath() + "/fota/");

            for (String entry : fileList) {
                IDMDebug.I("path : " + entry);

                File dir = new File(entry);
                if (!dir.exists()) {
                    continue;
                }

                try {
                    // The filter keeps files only, so folders inside these locations never appear
                    // as choices.
                    File[] files = dir.listFiles((file) -> file.isFile());
                    if (files == null || files.length == 0) {
                        continue;
                    }

                    for (File file : files) {
                        deltaList.add(entry + file.getName());
                        IDMDebug.I(file.getName());
                    }
                } catch (Exception e) {
                    IDMDebug.printStackTrace(e);
                    IDMDebug.E("file list error!! return...");
                    break;
                }
            }

            return deltaList;
        }

        /**
         * The order matters. Initialization is checked before anything is written, createDatabase
         * yields the session id every later step keys on, prepareData stores the file size that
         * the memory check reads, and the copy starts only once memory passed.
         */
        private void startLocalTest(String strDeltaFileName) throws IDMFumoExceptionLocalTestDoNothing, IDMFumoExceptionLocalTestResetRequired {
            IDMDebug.I("");

            checkInitializing();

            String sessionId = createDatabase();

            prepareData(sessionId, strDeltaFileName);
            checkMemory(sessionId);
            executeLocalTest(sessionId, strDeltaFileName);
        }

        /**
         * Shows a toast and throws DoNothing while InitExecutor reports that initialization has
         * not succeeded.
         */
        protected void checkInitializing() throws IDMFumoExceptionLocalTestDoNothing {
            if (!InitExecutor.get().isInitializedSuccessfully()) {
                IDMUIManager.getInstance().idmSendMessageForToast(IDMUIEventInterface.UIMODE.IDM_MODE_TOAST,
                        "Now initializing. Try again later", true, 0);
                IDMDebug.W("Dm Initializing...");
                throw new IDMFumoExceptionLocalTestDoNothing();
            }
        }

        /**
         * Saves an action info with a fresh session id, then a FUMO info under that same id. It
         * throws DoNothing when no action info could be built or its session id is empty.
         */
        protected String createDatabase() throws IDMFumoExceptionLocalTestDoNothing {
            IDMActionInfo actionInfo = createAndSaveActionInfo();
            if (actionInfo == null || TextUtils.isEmpty(actionInfo.idmGetSessionId())) {
                IDMDebug.W("actionInfo is null or taskId is empty");
                throw new IDMFumoExceptionLocalTestDoNothing();
            }

            String sessionId = actionInfo.idmGetSessionId();
            createAndSaveFumoInfo(sessionId);

            return sessionId;
        }

        /**
         * Records the delta file's size as the object size on this session's FUMO info. A missing
         * file shows a toast and throws ResetRequired carrying the session id and the cause.
         */
        protected void prepareData(String sessionId, String strDeltaFileName) throws IDMFumoExceptionLocalTestResetRequired {
            long nFileSize;
            try {
                nFileSize = fileAdapter.idmGetFileSize(strDeltaFileName);
            } catch (IDMExceptionFileNotFound e) {
                Toast.makeText(context, "The file that you selected doesn't exist", Toast.LENGTH_LONG).show();
                throw new IDMFumoExceptionLocalTestResetRequired(sessionId, e);
            }

            IDMFumoInfoAdp fumoAdp = new IDMFumoInfoAdp(sessionId);
            fumoAdp.idmSetObjectSize(nFileSize);
        }

        /**
         * Any of the five failures shows the same "Memory full" toast, even when the cause is a
         * folder or SQL write failure, and becomes ResetRequired for this session. The second
         * argument, 1, is passed as it stands.
         */
        protected void checkMemory(String sessionId) throws IDMFumoExceptionLocalTestResetRequired {
            try {
                IDMFumoMemoryHandler memoryHandler = new IDMFumoMemoryHandler();
                memoryHandler.idmCheckMemoryIsSufficient(sessionId, 1);
            } catch (IDMFumoExceptionInsufficientMemoryToDownload | IDMFumoExceptionInsufficientMemoryToInstall
                    | IDMFumoExceptionDownloadPathSQLWriteFail | IDMFumoExceptionNotFoundDeltaFile
                    | IDMFumoExceptionFolderCreateFail  e) {

                IDMUIManager.getInstance().idmSendMessageForToast(IDMUIEventInterface.UIMODE.IDM_MODE_TOAST,
                        "Memory full", true, 0);
                throw new IDMFumoExceptionLocalTestResetRequired(sessionId, e);
            }
        }

        /**
         * Copies the delta to the download path stored for this session through CopyAndUpdateTask.
         * The parameters are source, destination, session id and the string "false", which
         * localtestdev changes to "true". The task runs on its own, so this method returns before
         * the copy ends.
         */
        protected void executeLocalTest(String sessionId, String deltaFileName) {
            IDMAdapterActionInfo actionInfoAdapter = new IDMAdapterActionInfo(sessionId);
            String destination = actionInfoAdapter.idmGetDownloadPath();

            IDMDebug.I("download path : " + destination);

            new CopyAndUpdateTask(context).execute(deltaFileName, destination, sessionId, Boolean.FALSE.toString());
        }

        /**
         * Returns null when no release server profile exists, so createDatabase then throws
         * DoNothing. Otherwise it builds an action info with a new session id and the server's id,
         * and persists it with replaceEntity. The values 1 and 0 are passed as they stand.
         */
        protected IDMActionInfo createAndSaveActionInfo() {
            IDMDatabaseProfile releaseServerInfo = getReleaseServerAccInfo();
            if (releaseServerInfo == null) {
                IDMDebug.W("IDMProfile is null");
                return null;
            }

            IDMActionInfo actionInfo = new IDMActionInfo();
            actionInfo.idmSetInitType(1);
            actionInfo.idmSetServerId(releaseServerInfo.idmGetServerId());
            actionInfo.idmSetAppId(0);
            actionInfo.idmSetSessionId(IDMCommonUtils.idmAgentLibMakeSessionID());

            // This chain relies on the MO database manager being non-null, which
            // getReleaseServerAccInfo has already checked before this line runs.
            String nodeName = IDMDatabaseMoNodeManager.getInstance().idmGetMoDatabaseManager().idmMoGetDBAdapter().idmMoGetXnodeInfo(releaseServerInfo.idmGetServerId()).idmMoGetxFumo();
            // The alert node is set only when the FUMO node name is non-empty; "./FUMO" would give
            // "./FUMO/DownloadAndUpdate".
            if (!TextUtils.isEmpty(nodeName)) {
                actionInfo.idmSetAlertCommandNode(nodeName + "/DownloadAndUpdate");
            }

            new ActionInfoDao().replaceEntity(actionInfo);
            return actionInfo;
        }

        protected void createAndSaveFumoInfo(String sessionId) {
            IDMFumoInfo fumoInfo = new IDMFumoInfo(sessionId);
            new FumoInfoDao().insertEntity(fumoInfo);
        }

        /**
         * Returns null when there is no release server info or no MO database manager, and
         * otherwise the profile that AdminMainModel.getServerInfo builds from the server info.
         */
        private IDMDatabaseProfile getReleaseServerAccInfo() {
            IDMDatabaseServerInfo serverInfo = IDMDatabaseManager.getInstance().idmGetReleaseServerInfo();
            if (serverInfo == null) {
                return null;
            }

            if (IDMDatabaseMoNodeManager.getInstance().idmGetMoDatabaseManager() == null) {
                return null;
            }

            return AdminMainModel.getServerInfo(serverInfo);
        }
    }

    /**
     * Only logs the data folder of this command's context; it shows no UI.
     */
    private static class mypath extends HiddenCommand {
        public mypath(Context context) {
            super(context);
        }

        @Override
        void execute() {
            IDMDebug.I("My Path : " + context.getApplicationInfo().dataDir);
        }
    }

    /**
     * Only logs the cache memory path reported by the file adapter.
     */
    private static class path extends HiddenCommand {
        public path(Context context) {
            super(context);
        }

        @Override
        void execute() {
            IDMAdapterFileImpl file = new IDMAdapterFileImpl();
            IDMDebug.I("file.idmGetCachMemoryPath() : " + file.idmGetCachMemoryPath());
        }
    }

    /**
     * No dialog is shown; the whole effect is in IDMDebug.idmPrivateLogOnOff.
     */
    private static class privatelog extends HiddenCommand {
        public privatelog(Context context) {
            super(context);
        }

        @Override
        void execute() {
            IDMDebug.idmPrivateLogOnOff();
        }
    }

    /**
     * No dialog is shown; the whole effect is in IDMDebug.idmDumpLogeOnOff.
     */
    private static class dump extends HiddenCommand {
        public dump(Context context) {
            super(context);
        }

        @Override
        void execute() {
            IDMDebug.idmDumpLogeOnOff();
        }
    }

    /**
     * No dialog is shown; the whole effect is in IDMDebug.idmLogfileSaveOnOff.
     */
    private static class wbxml extends HiddenCommand {
        public wbxml(Context context) {
            super(context);
        }

        @Override
        void execute() {
            IDMDebug.idmLogfileSaveOnOff();
        }
    }

    /**
     * Opens FeatureInjectionActivity only if AdminMainModel.startActivityIfAllowed lets it.
     */
    private static class f extends HiddenCommand {
        public f(Context context) {
            super(context);
        }

        @Override
        void execute() {
            AdminMainModel.startActivityIfAllowed(FeatureInjectionActivity.class, context);
        }
    }

    /**
     * When a current session exists and its FUMO status is 30, verifyAndExecute(242, null) runs on
     * that session before anything else. InitExecutor is then reset and the device unregistered.
     * The "Full Reset" toast is shown in every case.
     */
    private static class reset extends HiddenCommand {
        public reset(Context context) {
            super(context);
        }

        @Override
        void execute() {
            ActionInfoDao actionInfoDao = new ActionInfoDao();
            String currentSession = actionInfoDao.getSessionId();

            if (!TextUtils.isEmpty(currentSession)
                    && new IDMAdapterActionInfo(currentSession).idmGetFumoStatus() == 30) {
                new IDMFumoExecuteHandler(currentSession).verifyAndExecute(242, null);
            }
            InitExecutor.get().reset();
            RegistrationHelper.unregister();
            Toast.makeText(context, "Full Reset", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens AdminFeatureAndActionActivity, again only if AdminMainModel.startActivityIfAllowed
     * lets it.
     */
    private static class feature extends HiddenCommand {
        public feature(Context context) {
            super(context);
        }

        @Override
        void execute() {
            AdminMainModel.startActivityIfAllowed(AdminFeatureAndActionActivity.class, context);
        }
    }

    /**
     * The stored value is the list position: 0 means "SSL Check On" and 1 means "SSL Check Off".
     * The single-choice listener is null, so the choice is read and saved only on OK; closing the
     * dialog any other way leaves the preference as it was.
     */
    private static class changessl extends HiddenCommand {
        private String[] sslSettingList = {"SSL Check On", "SSL Check Off"};

        public changessl(Context context) {
            super(context);
        }

        @Override
        void execute() {
            new AlertDialog.Builder(context).setTitle("SSL Setting \n")
                    .setSingleChoiceItems(sslSettingList, new IDMSharedPreference(context).getCheckingSSLValue(), null)
                    .setPositiveButton(R.string.STR_BTN_OK, (dialog, which) -> {
                        int item = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        new IDMSharedPreference(context).setCheckingSSL(item);
                    })
                    .show();
        }
    }

    /**
     * Unlike the other lists, position 0 here is Off. OK writes that position to the SSL and
     * validation preferences too. So IOP Off (0) stores 0 for both, which are "On" in their own
     * lists, and rooting 0, "Default". IOP On (1) stores 1 for SSL and validation, their "Off",
     * and rooting 2, "Rooting Off".
     */
    private static class ioptest extends HiddenCommand {
        private String[] iopTestSettingList = {"IOP Test Off", "IOP Test On"};

        public ioptest(Context context) {
            super(context);
        }

        @Override
        void execute() {
            new AlertDialog.Builder(context).setTitle("IOP Test Setting \n")
                    .setSingleChoiceItems(iopTestSettingList, new IDMSharedPreference(context).getIopTestValue(), null)
                    .setPositiveButton(R.string.STR_BTN_OK, (dialog, which) -> {
                        int testState = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        IDMSharedPreference sharedPreference = new IDMSharedPreference(context);

                        sharedPreference.setIopTest(testState);
                        if (testState == 0) {
                            IDMDebug.I("IOP Test Off");
                            sharedPreference.setCheckingRooting(testState);
                        } else {
                            IDMDebug.I("IOP Test On");
                            sharedPreference.setCheckingRooting(2);
                        }
                        sharedPreference.setCheckingSSL(testState);
                        sharedPreference.setCheckingValidation(testState);
                    })
                    .show();
        }
    }

    /**
     * The list position is stored directly: 0 means "Validation Check On" and 1 means Off; it is
     * saved only on OK.
     */
    private static class validation extends HiddenCommand {
        private String[] validationSettingList = {"Validation Check On", "Validation Check Off"};

        public validation(Context context) {
            super(context);
        }

        @Override
        void execute() {
            new AlertDialog.Builder(context).setTitle("Validation Setting \n")
                    .setSingleChoiceItems(validationSettingList, new IDMSharedPreference(context).getCheckingValidationValue(), null)
                    .setPositiveButton(R.string.STR_BTN_OK, (dialog, which) -> {
                        int item = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        new IDMSharedPreference(context).setCheckingValidation(item);
                    })
                    .show();
        }
    }

    /**
     * The list position is stored directly: 0 means "Roaming Check On" and 1 means Off; it is
     * saved only on OK.
     */
    private static class roaming extends HiddenCommand {
        private String[] roamingSettingList = {"Roaming Check On", "Roaming Check Off"};

        public roaming(Context context) {
            super(context);
        }

        @Override
        void execute() {
            new AlertDialog.Builder(context).setTitle("Roaming Setting \n")
                    .setSingleChoiceItems(roamingSettingList, new IDMSharedPreference(context).getCheckingRoamingValue(), null)
                    .setPositiveButton(R.string.STR_BTN_OK, (dialog, which) -> {
                        int item = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        new IDMSharedPreference(context).setCheckingRoaming(item);
                    })
                    .show();
        }
    }

    /**
     * Three states are stored by position, 0 Default, 1 On and 2 Off, and the current value is
     * preselected.
     */
    private static class rooting extends HiddenCommand {
        private String[] rootingSettingList = {"Default", "Rooting On", "Rooting Off"};

        public rooting(Context context) {
            super(context);
        }

        @Override
        void execute() {
            new AlertDialog.Builder(context).setTitle("Rooting Setting \n")
                    .setSingleChoiceItems(rootingSettingList, new IDMSharedPreference(context).getCheckingRootingValue(), null)
                    .setPositiveButton(R.string.STR_BTN_OK, (dialog, which) -> {
                        int item = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        new IDMSharedPreference(context).setCheckingRooting(item);
                    })
                    .show();
        }
    }

    /**
     * Gathers the fota.status file under /cache/fota, if present, plus every file in the interior
     * memory log folder whose name contains "recovery". Each source has its own try, so a failure
     * on one still lets the other add files. With none found, only a message dialog appears.
     */
    private static class getlog extends HiddenCommand {
        private IDMAdapterFileImpl fileAdapter = new IDMAdapterFileImpl();

        public getlog(Context context) {
            super(context);
        }

        @Override
        void execute() {
            List<File> fileList = new ArrayList<>();

            try {
                File fotaStatFile = new File("/cache/fota/fota.status");
                if (fotaStatFile.exists()) {
                    fileList.add(fotaStatFile);
                }
            } catch (Exception e) {
                IDMDebug.printStackTrace(e);
            }

            try {
                File logFolder = new File(fileAdapter.idmGetInteriorMemoryPath() + "/log/");
                File[] listFile = logFolder.listFiles((file) -> file.isFile() && file.getName().contains("recovery"));

                fileList.addAll(Arrays.asList(listFile));
            } catch (Exception e) {
                IDMDebug.printStackTrace(e);
            }

            if (fileList.size() == 0) {
                IDMDebug.E("Not Found Path or Read Permission Denied");

                new AlertDialog.Builder(context).setMessage("Fota Log File Not Found\n")
                        .setPositiveButton(R.string.STR_BTN_OK, null)
                        .setCancelable(false)
                        .show();
                return;
            }

            List<String> fileNameList = new ArrayList<>();
            for (File log : fileList) {
                fileNameList.add(log.getName());
            }

            // The names are shown for information only, since setItems has no listener; OK copies
            // every listed file, not a chosen one.
            new AlertDialog.Builder(context).setTitle("FotaLogList\n")
                    .setItems(fileNameList.toArray(new String[fileNameList.size()]), null)
                    .setPositiveButton(R.string.STR_BTN_OK, (dialog, which) -> copyFotaLog(fileList))
                    .setNegativeButton(R.string.STR_BTN_CANCEL, null)
                    .show();
        }

        /**
         * Runs only when external storage reports MEDIA_MOUNTED, and creates the fota_log folder
         * under the external path if it is missing. Files keep their names. An exception on any
         * file stops the loop, shows "Copy Failed" and leaves the earlier copies in place.
         */
        private void copyFotaLog(List<File> fileList) {
            String state = Environment.getExternalStorageState();

            if (state.equals(Environment.MEDIA_MOUNTED)) {
                String fotaLogFolderPath = fileAdapter.idmGetExternalPath() + "/fota_log/";
                IDMDebug.I("fotaLogFolderPath= " + fotaLogFolderPath);

                File fotaLogFolder = new File(fotaLogFolderPath);
                if (!fotaLogFolder.exists() && !fotaLogFolder.mkdirs()) {
                    IDMDebug.E("mkdirs is failed");
                    IDMUIManager.getInstance().idmSendMessageForToast(IDMUIEventInterface.UIMODE.IDM_MODE_TOAST,
                            "failed to make a directory", true, 0);
                    return;
                }

                try {
                    for (File file : fileList) {
                        File destFile = new File(fotaLogFolderPath + file.getName());
                        fileAdapter.idmFileCopy(file, destFile);
                    }
                    IDMDebug.I("Copy Success");
                    IDMUIManager.getInstance().idmSendMessageForToast(IDMUIEventInterface.UIMODE.IDM_MODE_TOAST,
                            "Copy Success", true, 0);

                } catch (Exception e) {
                    IDMDebug.printStackTrace(e);
                    IDMUIManager.getInstance().idmSendMessageForToast(IDMUIEventInterface.UIMODE.IDM_MODE_TOAST,
                            "Copy Failed", true, 0);
                }

            } else {
                IDMDebug.E("not available internalSD and externalSD, Copy Failed");
                IDMUIManager.getInstance().idmSendMessageForToast(IDMUIEventInterface.UIMODE.IDM_MODE_TOAST,
                        "not available internalSD and externalSD, Copy Failed", true, 0);
            }
        }
    }

    /**
     * checkedItem keeps the radio choice between the two listeners of one dialog and starts at 0.
     * The file names come from CreateFileAsyncTask.DUMMY_FILE_LIST, the same list memory_full
     * fills.
     */
    private static class delete_memory extends HiddenCommand {
        private int checkedItem;
        private String[] memType = {"Cache Memory", "Internal Memory", "Cache Recovery Memory", "All (cache, internal)"};
        private IDMAdapterFileImpl fileAdapter = new IDMAdapterFileImpl();

        public delete_memory(Context context) {
            super(context);
        }

        @Override
        void execute() {
            new AlertDialog.Builder(context).setTitle("Delete Select memory type")
                    .setSingleChoiceItems(memType, checkedItem, (dialog, which) -> {
                        IDMDebug.I("selected");
                        checkedItem = which;
                    })
                    .setPositiveButton(R.string.STR_BTN_OK, (dialog, which) -> {
                        // Traced choices: 0 deletes entry 2, then goes on past the if and deletes
                        // entry 0. 1 or 2 deletes only that index. 3 deletes every entry in the
                        // list and returns before the single delete.
                        if (checkedItem == 0) {
                            deleteDummyFile(CreateFileAsyncTask.DUMMY_FILE_LIST[2]);
                        } else if (checkedItem == 3) {
                            for (String fileName : CreateFileAsyncTask.DUMMY_FILE_LIST) {
                                deleteDummyFile(fileName);
                            }
                            return;
                        }

                        deleteDummyFile(CreateFileAsyncTask.DUMMY_FILE_LIST[checkedItem]);
                    })
                    .show();
        }

        /**
         * Reading the size first acts as an existence check: a missing or unreadable file shows
         * "No File to delete" and nothing else happens. The log gives bytes and whole MB, so
         * 52428800 bytes is logged as 50 MB.
         */
        private void deleteDummyFile(String dummyFileName) {
            IDMDebug.I("filename : " + dummyFileName);

            try {
                long dummyFileSize = fileAdapter.idmGetFileSize(dummyFileName);

                IDMDebug.I(String.format(Locale.US, "[%d] Dummy file exist. and Size is %d (%d)MB", checkedItem, dummyFileSize, (int) (dummyFileSize / 1024 / 1024)));
                fileAdapter.idmFileDelete(dummyFileName);
                Toast.makeText(context, "Dummy file deleted", Toast.LENGTH_LONG).show();

            } catch (IDMExceptionFileDelete e) {
                IDMDebug.printStackTrace(e);
                Toast.makeText(context, "Dummy file delete failed", Toast.LENGTH_LONG).show();
            } catch (IDMExceptionFileRead | IDMExceptionFileNotFound e) {
                IDMDebug.E("IDMExceptionFileRead | IDMExceptionFileNotFound fail");
                IDMDebug.E("file is not exist. nothing to delete");
                Toast.makeText(context, "No File to delete", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fills a chosen storage area with a dummy file through CreateFileAsyncTask. checkedItem is
     * reset to 0 each run so the preselected first entry matches the field.
     */
    private static class memory_full extends HiddenCommand {
        private int checkedItem;
        private int remainSize;
        private String[] memType = {"Cache Memory", "Internal Memory", "Cache Recovery Memory"};
        private String responseText = "";
        private IDMAdapterFileImpl fileAdapter = new IDMAdapterFileImpl();

        public memory_full(Context context) {
            super(context);
        }

        @Override
        void execute() {
            checkedItem = 0;
            new AlertDialog.Builder(context).setTitle("Select memory type")
                    .setSingleChoiceItems(memType, checkedItem, (dialog, which) -> {
                        IDMDebug.I("selected : " + which);
                        checkedItem = which;
                    })
                    .setPositiveButton(R.string.STR_BTN_OK, (dialog, which) -> {
                        try {
                            // Positions 0 and 1 are passed straight to the file adapter as storage
                            // indexes. All currently available bytes go into the task, together
                            // with the index as a long.
                            if (checkedItem == 0 || checkedItem == 1) {
                                IDMDebug.I("Cache or Internal memory : " + checkedItem);
                                long nAvailableSize = fileAdapter.getAvailableBytes(checkedItem);
                                IDMDebug.I("nAvailableSize : " + nAvailableSize);
                                new CreateFileAsyncTask(context).execute(nAvailableSize, (long) checkedItem);

                            } else if (checkedItem == 2) {
                                IDMDebug.I("Cache Recovery memory");
                                showDialogForCreatingSpecificSize();
                            }
                        } catch (Exception e) {
                            IDMDebug.printStackTrace(e);
                        }
                    })
                    .show();
        }

        /**
         * Asks how many MB should stay free and creates a file that uses the rest. Free space is
         * always measured on storage index 0, while the task is given index 2. Text that does not
         * parse yields -20, which fails the range check and shows "wrong input".
         */
        private void showDialogForCreatingSpecificSize() {
            IDMDebug.I("");
            responseText = "";

            View inputBox = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
            EditText editText = inputBox.findViewById(R.id.input_edit);

            new AlertDialog.Builder(context).setTitle("Input size")
                    .setMessage(String.format(Locale.US, "Input remain size in /cache/recovery (Default size is %dMb)", -20))
                    .setView(inputBox)
                    .setPositiveButton(R.string.STR_BTN_OK, (dialog, which) -> {
                        // The whole MB available, truncated: 500.6 MB available gives a maximum of
                        // 500.
                        int maxRemainSize = (int) (fileAdapter.getAvailableBytes(0) / 1048576d);
                        responseText = editText.getText().toString();
                        remainSize = GeneralUtils.parseInt(responseText, -20);
                        IDMDebug.I("remain size : " + remainSize);

                        if (remainSize >= 0 && remainSize <= maxRemainSize) {
                            // With 500 MB available and an input of 100, this is 500 MB minus
                            // 104857600 bytes, leaving about 400 MB for the dummy file. Free space
                            // is read again here, so it can differ slightly from the value used
                            // for the range check.
                            long nAvailableSize = fileAdapter.getAvailableBytes(0) - (long) (remainSize * 1048576d);
                            IDMDebug.I("nAvailableSize : " + nAvailableSize);

                            // An input equal to the truncated maximum still leaves the fraction,
                            // 0.6 MB in the example above, so this is usually positive. Zero or
                            // less shows the "cannot proceed" toast.
                            if (nAvailableSize > 0) {
                                new CreateFileAsyncTask(context).execute(nAvailableSize, 2L);
                            } else {
                                Toast.makeText(context, "wrong input cannot proceed", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "wrong input", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .show();
        }
    }

    /**
     * Copies every ".wbxml" file from the app's files folder to the root of the external path
     * under the same name. The toast appears only when at least one file existed and every copy
     * succeeded.
     */
    private static class getwbxml extends HiddenCommand {
        public getwbxml(Context context) {
            super(context);
        }

        @Override
        void execute() {
            if (copyToSDcard(getWbxmlFiles())) {
                Toast.makeText(context, "wbxml file was copied to sdcard successfully", Toast.LENGTH_LONG).show();
            }
        }

        private boolean copyToSDcard(File[] wbxmlFiles) {
            boolean isSucess = false;

            int nSuccessCount = 0;
            if (wbxmlFiles != null) {
                for (File wbxmlFile : wbxmlFiles) {
                    if (saveFileToSDcard(context, wbxmlFile.getPath(), getDestFileName(wbxmlFile.getName()))) {
                        nSuccessCount++;
                    }
                }
                // With three files and two successes this stays false, and with no files it also
                // stays false, since the count must be above zero and equal to the number of
                // files.
                if (nSuccessCount > 0 && nSuccessCount == wbxmlFiles.length) {
                    isSucess = true;
                }
            }

            return isSucess;
        }

        private File[] getWbxmlFiles() {
            return context.getFilesDir().listFiles((dir, name) -> name.endsWith(".wbxml"));
        }

        private String getDestFileName(String strFileName) {
            return new IDMAdapterFileImpl().idmGetExternalPath().concat("/").concat(strFileName);
        }
    }

    /**
     * Copies the two agent databases to external storage under one shared timestamp. Each success
     * shows its own toast, with the same text for both. updateMTP always runs at the end, even if
     * both copies failed.
     */
    private static class getdb extends HiddenCommand {
        public getdb(Context context) {
            super(context);
        }

        @Override
        void execute() {
            String strDate = getCurrentDateForDatabase();
            String srcFileName = getSrcFileNameForEnablerDatabase();
            String destFileName = getDestFileNameForEnablerDatabase(strDate);

            if (saveFileToSDcard(context, srcFileName, destFileName)) {
                Toast.makeText(IDMApplication.idmGetContext(), "dm database was copied to sdcard successfully", Toast.LENGTH_LONG).show();
            }

            srcFileName = getSrcFileNameForSdkDatabase();
            destFileName = getDestFileNameForSdkDatabase(strDate);

            if (saveFileToSDcard(context, srcFileName, destFileName)) {
                Toast.makeText(IDMApplication.idmGetContext(), "dm database was copied to sdcard successfully", Toast.LENGTH_LONG).show();
            }

            updateMTP(context);
        }

        /**
         * Builds a zero-padded yyyyMMdd_HHmmss stamp from the local calendar. Calendar.MONTH
         * starts at 0, hence the +1.
         */
        private String getCurrentDateForDatabase() {
            Calendar cal = Calendar.getInstance();
            return String.format("%04d%02d%02d_%02d%02d%02d",
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH) + 1,
                    cal.get(Calendar.DAY_OF_MONTH),
                    cal.get(Calendar.HOUR_OF_DAY),
                    cal.get(Calendar.MINUTE),
                    cal.get(Calendar.SECOND));
        }

        /**
         * The name is "dm_copy_" plus the stamp, placed at the external storage root.
         */
        private String getDestFileNameForEnablerDatabase(String strDate) {
            return String.format("%s/dm_copy_%s.db", Environment.getExternalStorageDirectory().getPath(), strDate);
        }

        /**
         * getDatabasePath is given "idm" without an extension, so ".db" is appended to reach the
         * idm.db file.
         */
        private String getSrcFileNameForEnablerDatabase() {
            return context.getDatabasePath("idm").getPath() + ".db";
        }

        /**
         * Same pattern as the idm database: ".db" is appended to the path for "idmsdk".
         */
        private String getSrcFileNameForSdkDatabase() {
            return context.getDatabasePath("idmsdk").getPath() + ".db";
        }

        private String getDestFileNameForSdkDatabase(String strDate) {
            return String.format("%s/idmsdk_copy_%s.db", Environment.getExternalStorageDirectory().getPath(), strDate);
        }
    }

    /**
     * The first entry is always preselected, whatever the current registration state. Each choice
     * acts only when the state differs, and otherwise just logs.
     */
    private static class skipregister extends HiddenCommand {
        private String[] skipRegisterSettingList = {"Set device as registered", "Set device as unregistered"};

        public skipregister(Context context) {
            super(context);
        }

        @Override
        void execute() {
            new AlertDialog.Builder(context)
                    .setTitle("Skip Register Setting \n")
                    .setSingleChoiceItems(skipRegisterSettingList, 0, null)
                    .setPositiveButton(R.string.STR_BTN_OK, (dialog, which) -> {
                        if (((AlertDialog) dialog).getListView().getCheckedItemPosition() == 0) {
                            if (!FotaSetting.instance.isDeviceRegistered(context)) {
                                IDMDebug.I("set device as registered");
                                // Saves a registration record built from the device id, model
                                // name, operator and MDM corp id, then marks the device as
                                // registered in DevicePref.
                                new RegisteredDeviceRepository(context).save(DeviceId.readDeviceId(context),
                                        DeviceUtils.readModelName(), OperatorFeature.getOperator(), new MDMInfo().getCorpId());
                                DevicePref.instance.setDeviceRegistered(context);

                            } else {
                                IDMDebug.I("device already registered");
                            }
                        } else {
                            if (FotaSetting.instance.isDeviceRegistered(context)) {
                                IDMDebug.I("set device as unregistered");
                                // Sets the term state to 0 and clears the stored registration
                                // record.
                                FotaSetting.setTermState(context, 0);
                                new RegisteredDeviceRepository(context).clear();
                            } else {
                                IDMDebug.I("device already unregistered");
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Every nested command extends this, and execute finds commands by matching these subclasses'
     * simple names. execute is package-private and reached only through the reflective dispatch.
     */
    private static abstract class HiddenCommand {
        protected final Context context;

        HiddenCommand(Context context) {
            this.context = context;
        }

        abstract void execute();
    }

    /**
     * Runs exactly the localtest flow and differs only in passing "true" instead of "false" as the
     * last CopyAndUpdateTask parameter.
     */
    private static class localtestdev extends localtest {
        public localtestdev(Context context) {
            super(context);
        }

        @Override
        protected void executeLocalTest(String sessionId, String strDeltaFileName) {
            IDMAdapterActionInfo actionInfoAdapter = new IDMAdapterActionInfo(sessionId);
            String destination = actionInfoAdapter.idmGetDownloadPath();

            IDMDebug.I("download path : " + destination);

            new CopyAndUpdateTask(context).execute(strDeltaFileName, destination, sessionId, Boolean.TRUE.toString());
        }
    }
}
