/*
 * Holds the DM client's state in SharedPreferences. Scalar settings sit under keys of their own,
 * and whole records (postpone, FUMO, connection reference, profile list, three profiles) are JSON
 * built by reflection. Many public methods are second names for one key, so changing a key changes
 * every alias. init must run before the in-memory DM info, profile list and profile cache reflect
 * storage, and resetDatabase clears the file and reruns init. Record setters read the stored
 * record, change one field and write it back.
 */
package com.samsung.android.app.syncmldm.db.file;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import com.samsung.android.app.fotaclient.FotaApplication;
import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.db.sql.DmDbHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The DM client's persistent state, kept in the private preferences file "XDB": FUMO, postpone and
 * install states, the server profiles, the connection reference, the FOTA-start flag and times.
 * Objects are stored as JSON of their public fields. Every value is written at once, so it
 * survives a new load.
 */
public class XDB {
    private static final String PREFS = "XDB";
    /**
     * Three profile slots. ProfileName and the Profile0 to Profile2 keys follow this count, and
     * init rejects a stored list of any other length.
     */
    private static final int PROFILE_MAX = 3;

    /** The DM info in memory. The four names are one object. */
    public static DmInfo dmInfo = new DmInfo();
    /**
     * The four names stay one object only while nobody reassigns them. init and resetDatabase
     * replace only the inner fields, which keeps the aliasing.
     */
    public static DmInfo nvmInfo = dmInfo;
    public static DmInfo instance = dmInfo;
    public static DmInfo profileInfo = dmInfo;
    /**
     * init points its ConRef at dmInfo's ConRef object, so edits through either name show in both
     * until read(1) swaps in a fresh copy.
     */
    public static XDBNetworkProfileList networkProfileList = new XDBNetworkProfileList();

    /**
     * Lazily filled cache of the profiles. Null means reload from storage on the next use.
     */
    private static XDBProfileInfo[] profiles;
    /**
     * 0 until init has run once, then 1; resetDatabase leaves it at 1.
     */
    private static int initState = 0;

    public static class DmInfo {
        public SyncMLDMInfo NVMSyncMLDMInfo = new SyncMLDMInfo();
        public ProfileList tProfileList = new ProfileList();
    }

    public static class SyncMLDMInfo {
        public XDBInfoConRef ConRef = new XDBInfoConRef();
    }

    public static class ProfileList {
        public String[] ProfileName = new String[PROFILE_MAX];
        public int Profileindex;
    }

    private static SharedPreferences prefs() {
        // Looks the file up through the application context on every call, so FotaApplication must
        // have its context before any accessor runs.
        return FotaApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    private static void putInt(String key, int value) {
        // commit writes to disk synchronously on the calling thread, and its boolean result is
        // dropped; every setter costs one write.
        prefs().edit().putInt(key, value).commit();
    }

    private static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    private static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    private static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    private static String getString(String key) {
        // A missing key reads as an empty string, not null.
        return prefs().getString(key, "");
    }

    private static void putString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    // ---- lifecycle

    /** Loads the DM info and the profiles from storage. */
    public static void init() {
        // Only the connection reference is loaded from its own key; the rest of SyncMLDMInfo keeps
        // its defaults.
        dmInfo.NVMSyncMLDMInfo = loadSyncMLDMInfo();
        ProfileList list = readObject("ProfileList", ProfileList.class);
        // A stored list that is missing, unreadable or not three names long is ignored and the
        // in-memory list stays. This keeps later setProfileName indexes in bounds.
        if (list != null && list.ProfileName != null && list.ProfileName.length == PROFILE_MAX) {
            dmInfo.tProfileList = list;
        }
        // Drops the cache so that readProfiles rereads the slots from storage.
        profiles = null;
        readProfiles();
        // Shares the object rather than copying it.
        networkProfileList.ConRef = dmInfo.NVMSyncMLDMInfo.ConRef;
        initState = 1;
        AppLog.Logger.debug("XDB loaded");
    }

    public static void initialize() {
        init();
    }

    public static int getInitState() {
        return initState;
    }

    /** Clears every stored value and reloads the empty state. */
    public static void resetDatabase() {
        // Removes every key, including profiles, records and flags.
        prefs().edit().clear().commit();
        // Fresh objects come first because init keeps the in-memory list when none is stored;
        // after the clear it therefore starts from an empty list, not the old one.
        dmInfo.NVMSyncMLDMInfo = new SyncMLDMInfo();
        dmInfo.tProfileList = new ProfileList();
        init();
    }

    // ---- FUMO state: one stored status read under several names

    public static int getFumoStatus() {
        // 0 is the no-update state; isFotaInProgress and resetFumoState rely on it.
        return getInt("FumoStatus", 0);
    }

    public static int getUpdateStatus() {
        return getFumoStatus();
    }

    public static int getDownloadState() {
        return getFumoStatus();
    }

    public static int getState() {
        return getFumoStatus();
    }

    public static void setFumoStatus(int status) {
        AppLog.Logger.debug("FumoStatus " + status);
        putInt("FumoStatus", status);
    }

    public static void setDownloadState(int status) {
        setFumoStatus(status);
    }

    public static boolean isFotaInProgress() {
        // Any nonzero stored status counts as in progress.
        return getFumoStatus() != 0;
    }

    /** Back to no update in progress. */
    public static void resetFumoState() {
        setFumoStatus(0);
        // Also sets the postpone mode to 0, which rewrites the postpone record with its other
        // fields unchanged.
        setUpdateState(0);
    }

    /** The postpone choice: the mode the postpone alarm acts on. */
    public static void setUpdateState(int state) {
        // Writes through the postpone record, not a key of its own.
        setPostponeMode(state);
    }

    public static int getPostponeStatus() {
        return getInt("PostponeStatus", 0);
    }

    public static void setPostponeStatus(int status) {
        putInt("PostponeStatus", status);
    }

    public static int getNotificationStatus() {
        return getInt("NotiStatus", 0);
    }

    public static void setNotificationStatus(int status) {
        putInt("NotiStatus", status);
    }

    /** Who started the session: 1 and 3 are user initiated, 0 none. */
    public static int getInitiatedType() {
        return getInt("InitType", 0);
    }

    public static void setSessionStatus(int status) {
        putInt("SessionStatus", status);
    }

    public static void setUicStatus(int status) {
        putInt("UicStatus", status);
    }

    /** 1 while an install waits for the device to be free. */
    public static int getWaitingState() {
        return getInt("WaitingState", 0);
    }

    public static void setWaitingState(int state) {
        putInt("WaitingState", state);
    }

    public static void setUpdateRequest(int request) {
        putInt("UpdateRequest", request);
    }

    public static void setCheckMode(int mode) {
        putInt("CheckMode", mode);
    }

    public static void setCheckInterval(int minutes) {
        putInt("CheckInterval", minutes);
    }

    public static int getUiMode() {
        return getInt("UiMode", 0);
    }

    public static void setUiMode(int mode) {
        putInt("UiMode", mode);
    }

    public static int getUpdateType() {
        return getInt("UpdateType", 0);
    }

    public static int getOperatorType() {
        return getInt("OperatorType", 0);
    }

    public static int getNetworkPolicy() {
        return getInt("NetworkPolicy", 0);
    }

    public static void setForceUpdateMode(String mode) {
        putString("ForceUpdateMode", mode);
    }

    public static String getCorpId() {
        return getString("CorpId");
    }

    public static void setCorpId(String corpId) {
        putString("CorpId", corpId);
    }

    // ---- FOTA-start flag

    public static int isFotaStartSet() {
        // Returns the stored int, 0 or 1, despite the is- name. Nothing here writes 0 back except
        // resetDatabase clearing the file.
        return getInt("FotaStart", 0);
    }

    public static int getFotaStartFlag() {
        return isFotaStartSet();
    }

    public static void setFotaStart() {
        putInt("FotaStart", 1);
    }

    // ---- network and install options

    public static boolean isWifiOnly() {
        return getBoolean("WifiOnly", false);
    }

    public static boolean isWifiOnlyDownload() {
        return isWifiOnly();
    }

    /** The device's own mobile data switch. */
    public static boolean isMobileDataDisabled() {
        // A missing mobile_data setting defaults to 1 and counts as enabled.
        return Settings.Global.getInt(FotaApplication.getAppContext().getContentResolver(), "mobile_data", 1) == 0;
    }

    public static boolean isAutoUpdate() {
        return getBoolean("AutoUpdate", false);
    }

    /** A download the user postponed (postpone mode 1) waits. */
    public static boolean isDownloadPending() {
        // For example, after setPostponeMode(1) this is true; mode 0 or 2 gives false.
        return getPostponeMode() == 1;
    }

    public static boolean isInstallAvailable() {
        // Reads the AutoInstall key that setAutoInstallFlag writes.
        return getBoolean("AutoInstall", false);
    }

    public static void setAutoInstallFlag(boolean on) {
        putBoolean("AutoInstall", on);
    }

    public static void setInstallFlag(boolean on) {
        putBoolean("InstallFlag", on);
    }

    public static int getAutoInstallStatus() {
        // Reads InstallFlag, which setInstallFlag writes, not AutoInstall: true gives 1, false or
        // missing gives 0.
        return getBoolean("InstallFlag", false) ? 1 : 0;
    }

    public static int getInstallMode() {
        return getInt("InstallMode", 0);
    }

    public static int getAutoInstallMode() {
        return getInstallMode();
    }

    public static int getInstallOption() {
        return getInt("InstallOption", 0);
    }

    public static int getPostponeMaxCount() {
        // Three when no maximum is stored.
        return getInt("PostponeMaxCount", 3);
    }

    // ---- times

    public static void saveCheckedTime(long time) {
        putLong("CheckedTime", time);
    }

    public static long getCheckedTime() {
        return getLong("CheckedTime", 0);
    }

    public static long getDailyUpdateTime() {
        return getLong("DailyUpdateTime", 0);
    }

    public static void setDailyUpdateTime(long time) {
        putLong("DailyUpdateTime", time);
    }

    public static long getInstallTime() {
        return getLong("InstallTime", 0);
    }

    public static void setInstallTime(long time) {
        putLong("InstallTime", time);
    }

    public static boolean isDailyUpdate() {
        return getBoolean("DailyUpdate", false);
    }

    public static void setDailyUpdate(boolean daily) {
        putBoolean("DailyUpdate", daily);
    }

    public static void setInstallRepeatMode(int mode) {
        putInt("InstallRepeatMode", mode);
    }

    // ---- postpone info: one record read and written under several names

    public static XDBPostPoneInfo loadPostponeInfo() {
        // Each call parses the stored record afresh. A missing or unreadable record gives a new
        // one with zero, null or false fields, so callers always get an object.
        XDBPostPoneInfo info = readObject("PostponeInfo", XDBPostPoneInfo.class);
        return info != null ? info : new XDBPostPoneInfo();
    }

    public static XDBPostPoneInfo getPostponeInfo() {
        return loadPostponeInfo();
    }

    public static XDBPostPoneInfo getPostPoneInfo() {
        return loadPostponeInfo();
    }

    public static XDBPostPoneInfo getReservationInfo() {
        return loadPostponeInfo();
    }

    public static void savePostponeInfo(XDBPostPoneInfo info) {
        writeObject("PostponeInfo", info);
    }

    public static void setPostponeInfo(XDBPostPoneInfo info) {
        savePostponeInfo(info);
    }

    public static void setPostPoneInfo(XDBPostPoneInfo info) {
        savePostponeInfo(info);
    }

    /** The mode the postpone alarm acts on is the record's nPostPoneDownload. */
    public static int getPostponeMode() {
        return loadPostponeInfo().nPostPoneDownload;
    }

    public static int getPostponeType() {
        return getPostponeMode();
    }

    public static void setPostponeMode(int mode) {
        // The read, change and write-back keep the record's other fields at their stored values;
        // setWifiPostponeCount works the same way.
        XDBPostPoneInfo info = loadPostponeInfo();
        info.nPostPoneDownload = mode;
        savePostponeInfo(info);
    }

    public static int getPostponeCount() {
        return loadPostponeInfo().nPostPoneCount;
    }

    public static int getWifiPostponeCount() {
        return loadPostponeInfo().nWifiPostPoneCount;
    }

    public static void setWifiPostponeCount(int count) {
        XDBPostPoneInfo info = loadPostponeInfo();
        info.nWifiPostPoneCount = count;
        savePostponeInfo(info);
    }

    /** Each Wi-Fi wait postpone counts one retry. */
    public static int getRetryCount() {
        return getWifiPostponeCount();
    }

    // ---- update package

    public static XDBFumoInfo getFumoInfo() {
        XDBFumoInfo info = readObject("FumoInfo", XDBFumoInfo.class);
        // A new record with all fields null when none is stored or it cannot be read.
        return info != null ? info : new XDBFumoInfo();
    }

    public static void setFumoInfo(XDBFumoInfo info) {
        writeObject("FumoInfo", info);
    }

    public static long getObjectSize() {
        return getLong("ObjectSize", 0);
    }

    public static void setObjectSize(long size) {
        putLong("ObjectSize", size);
    }

    public static long getUpdatePackageSize() {
        return getObjectSize();
    }

    /** True when dir exists and has room for the update package. */
    public static boolean isStorageAvailable(File dir) {
        // The usable space must be strictly greater: with ObjectSize 500 and 500 bytes free this
        // is false. With no size stored (0), any existing directory with one free byte passes.
        return dir != null && dir.isDirectory() && dir.getUsableSpace() > getObjectSize();
    }

    /** The dm cycle state goes with the status into the provider's polling row. */
    public static void updateDmCycle(int state) {
        SQLiteDatabase db = null;
        try {
            // Opens the helper's database on each call; the finally block closes it whether the
            // insert worked or not.
            db = new DmDbHelper(FotaApplication.getAppContext()).getWritableDatabase();
            ContentValues values = new ContentValues();
            // The fixed id 1 with CONFLICT_REPLACE keeps a single polling row that is replaced
            // whole on each call.
            values.put("_id", 1);
            // Status and checked time are copied from the preferences at this moment, so the row
            // is only as current as the last call.
            values.put("status", getFumoStatus());
            values.put("checkedtime", getCheckedTime());
            values.put("dmcycle", state);
            db.insertWithOnConflict("polling", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            // Failures are logged and swallowed, and the caller gets no signal.
            AppLog.Logger.error(e);
        } finally {
            DmDbHelper.closeDatabase(db);
        }
    }

    // ---- files (type 0: name is a path)

    public static int checkFileExists(String name, int type) {
        // The type argument is ignored. 0 means the file exists, -1 that it is missing.
        return new File(name).exists() ? 0 : -1;
    }

    public static long getFileSize(String name) {
        // File.length gives 0 for a missing file, the same as for an empty one.
        return new File(name).length();
    }

    public static int deleteFile(String name, int type) {
        // -1 covers both a missing file and a failed delete.
        return new File(name).delete() ? 0 : -1;
    }

    // ---- DM info, connection reference and profiles

    public static SyncMLDMInfo loadSyncMLDMInfo() {
        SyncMLDMInfo info = new SyncMLDMInfo();
        info.ConRef = readConRef();
        return info;
    }

    public static SyncMLDMInfo loadSyncMlDmInfo() {
        return loadSyncMLDMInfo();
    }

    public static SyncMLDMInfo readSyncMLDMInfo() {
        return loadSyncMLDMInfo();
    }

    public static XDBInfoConRef readConRef() {
        XDBInfoConRef conRef = readObject("ConRef", XDBInfoConRef.class);
        // A missing or unreadable record gives a new ConRef whose NAP, Auth and PX are objects
        // with null or zero values.
        return conRef != null ? conRef : new XDBInfoConRef();
    }

    public static XDBInfoConRef getConRef() {
        // Prefers the in-memory object filled by init. Storage is read only when NVMSyncMLDMInfo
        // has been set to null.
        return dmInfo.NVMSyncMLDMInfo != null ? dmInfo.NVMSyncMLDMInfo.ConRef : readConRef();
    }

    public static void saveConRef(XDBInfoConRef conRef) {
        // Writes storage only; dmInfo and networkProfileList keep their objects until init or
        // read(1) loads it again.
        writeObject("ConRef", conRef);
    }

    /** 1: the network profile list, 2: the server profiles. */
    public static Object read(int table) {
        switch (table) {
            case 1:
                // Replaces the shared ConRef with a copy from storage, so networkProfileList no
                // longer shares dmInfo's object afterwards.
                networkProfileList.ConRef = readConRef();
                return networkProfileList;
            case 2:
                // Returns the live cached array, so changes to its entries are seen by every
                // caller even before they are saved.
                return readProfiles();
            default:
                // Any other table number gives null.
                return null;
        }
    }

    public static Object getProfileList(int table) {
        return read(table);
    }

    private static XDBProfileInfo[] readProfiles() {
        // Filled once; later calls return the same array until init clears the cache.
        if (profiles == null) {
            profiles = new XDBProfileInfo[PROFILE_MAX];
            for (int i = 0; i < PROFILE_MAX; i++) {
                XDBProfileInfo p = readObject("Profile" + i, XDBProfileInfo.class);
                // A missing or unreadable slot becomes an empty profile, so every slot holds an
                // object.
                profiles[i] = p != null ? p : new XDBProfileInfo();
            }
        }
        return profiles;
    }

    /** The slot of the profile with this server id, else the first empty slot, else the active one. */
    public static int getProfileIndex(String serverId) {
        XDBProfileInfo[] list = readProfiles();
        // Example: with stored ServerIDs "a", "" and "b", id "b" gives 2 and id "c" gives 1, the
        // first empty slot. With all three set, an unknown id gives Profileindex.
        for (int i = 0; i < PROFILE_MAX; i++) {
            // A null serverId matches nothing and falls through to the empty-slot search.
            if (serverId != null && serverId.equals(list[i].ServerID)) {
                return i;
            }
        }
        for (int i = 0; i < PROFILE_MAX; i++) {
            if (list[i].ServerID == null || list[i].ServerID.isEmpty()) {
                return i;
            }
        }
        return dmInfo.tProfileList.Profileindex;
    }

    public static void setProfileName(int index, String name) {
        // index must be 0 to 2 or this throws; the whole list is then written back.
        dmInfo.tProfileList.ProfileName[index] = name;
        saveProfileList(dmInfo.tProfileList);
    }

    public static void saveProfileList(ProfileList list) {
        writeObject("ProfileList", list);
    }

    public static void saveProfileIndex(int index) {
        dmInfo.tProfileList.Profileindex = index;
        saveProfileList(dmInfo.tProfileList);
    }

    public static void setActiveProfile(int index) {
        saveProfileIndex(index);
    }

    /** Stored in the slot holding this object, else in the slot of its server id. */
    public static void saveProfileInfo(XDBProfileInfo profile) {
        XDBProfileInfo[] list = readProfiles();
        int index = -1;
        for (int i = 0; i < PROFILE_MAX; i++) {
            // Matches by identity, not by content. With no break, the last slot holding the same
            // object wins.
            if (list[i] == profile) {
                index = i;
            }
        }
        if (index < 0) {
            // An object not in the cache falls back to the server id rule, which picks the active
            // slot when all three are taken and overwrites it.
            index = getProfileIndex(profile.ServerID);
        }
        // Cache and storage change together, so readProfiles returns what was saved.
        list[index] = profile;
        writeObject("Profile" + index, profile);
    }

    public static void setProfileInfo(XDBProfileInfo profile) {
        saveProfileInfo(profile);
    }

    // ---- JSON of public fields

    private static <T> T readObject(String key, Class<T> type) {
        // A missing key gives null, not a default object; callers choose their own defaults.
        String json = prefs().getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return fromJson(new JSONObject(json), type);
        } catch (Exception e) {
            AppLog.Logger.error(e);
            return null;
        }
    }

    private static void writeObject(String key, Object value) {
        try {
            // On failure nothing is written, so the previously stored value stays.
            putString(key, toJson(value).toString());
        } catch (Exception e) {
            AppLog.Logger.error(e);
        }
    }

    private static JSONObject toJson(Object value) throws IllegalAccessException, JSONException {
        JSONObject json = new JSONObject();
        // getFields covers public fields only, inherited ones included, so non-public state is
        // never stored.
        for (Field f : value.getClass().getFields()) {
            // Null fields are left out, so on reading they keep the constructor's value: a null
            // NAP in a ConRef comes back as a new Nap.
            if (Modifier.isStatic(f.getModifiers()) || f.get(value) == null) {
                continue;
            }
            Class<?> t = f.getType();
            if (t == String[].class) {
                String[] items = (String[]) f.get(value);
                org.json.JSONArray array = new org.json.JSONArray();
                // Null entries become JSON null to keep their positions, so ["a", null, null]
                // stays three long.
                for (String s : items) {
                    array.put(s == null ? JSONObject.NULL : s);
                }
                json.put(f.getName(), array);
            } else if (t.isPrimitive() || t == String.class) {
                // Primitives are boxed and strings stored as they are.
                json.put(f.getName(), f.get(value));
            } else {
                // Any other type is written as a nested object of its own public fields.
                json.put(f.getName(), toJson(f.get(value)));
            }
        }
        return json;
    }

    private static <T> T fromJson(JSONObject json, Class<T> type) throws Exception {
        // Needs an accessible no-argument constructor; fields whose keys are absent from the JSON
        // keep the new object's defaults.
        T value = type.getDeclaredConstructor().newInstance();
        for (Field f : type.getFields()) {
            String name = f.getName();
            // A record lacking a key still loads, with that field at its default.
            if (Modifier.isStatic(f.getModifiers()) || !json.has(name)) {
                continue;
            }
            Class<?> t = f.getType();
            if (t == int.class) {
                f.setInt(value, json.getInt(name));
            } else if (t == long.class) {
                f.setLong(value, json.getLong(name));
            } else if (t == boolean.class) {
                f.setBoolean(value, json.getBoolean(name));
            } else if (t == String.class) {
                f.set(value, json.getString(name));
            } else if (t == String[].class) {
                org.json.JSONArray array = json.getJSONArray(name);
                String[] items = new String[array.length()];
                for (int i = 0; i < items.length; i++) {
                    // JSON null entries come back as null, mirroring toJson.
                    items[i] = array.isNull(i) ? null : array.getString(i);
                }
                f.set(value, items);
            } else {
                // Other types recurse with the field's declared type, so nested classes need a
                // usable no-argument constructor too.
                f.set(value, fromJson(json.getJSONObject(name), t));
            }
        }
        return value;
    }
}
