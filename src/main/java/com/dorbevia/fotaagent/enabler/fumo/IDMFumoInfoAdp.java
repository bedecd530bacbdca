/*
 * Reads and writes the stored firmware-update fields of one task, each getter or setter addressing
 * a single named column of the row for taskId through FumoInfoDao. The object and notify URL
 * columns hold values encrypted with a key from IDMSecurityAESCryptImpl and are decrypted on read.
 * idmSetInstallParameters accepts a semicolon-separated list of name=value pairs. It sends each
 * pair through the nested InstallAttribute table, which maps a parameter name to its column, a
 * value converter and a logger. The static block builds the name lookup from that table once, when
 * the class is initialised.
 */
package com.dorbevia.fotaagent.enabler.fumo;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.database.dao.FumoInfoDao;
import com.dorbevia.fotaagent.enabler.security.IDMSecurityAESCryptImpl;
import com.dorbevia.fotaagent.enabler.utils.GeneralUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public class IDMFumoInfoAdp {
    public static final String FILE_HASH = "FILE_HASH";
    public static final String FILE_SIZE = "FILE_SIZE";
    public static final String METADATA_HASH = "METADATA_HASH";
    public static final String METADATA_SIZE = "METADATA_SIZE";
    public static final String OFFSET = "OFFSET";

    public static final String FILE_PROTOCOL = "file://";

    private static final String SWITCH_SLOT_ON_REBOOT = "SWITCH_SLOT_ON_REBOOT";
    private static final String PROXY_URL = "PROXY_URL";

    /**
     * Filled only by the static block below and only read afterwards. Names in the table are
     * unique, so no entry overwrites another.
     */
    private static final Map<String, InstallAttribute> installAttributes = new HashMap<>();
    static {
        // Reading the nested class's array here initialises InstallAttribute first, so the array
        // is fully built before it is copied into the map.
        for (InstallAttribute attribute : InstallAttribute._installAttributes) {
            installAttributes.put(attribute.name, attribute);
        }
    }
    /**
     * Every read and write of this adapter targets the row keyed by this id, including the writes
     * made through InstallAttribute.
     */
    private final String taskId;

    /**
     * Supplies both the key and the encrypt and decrypt calls for the objecturl and notifyurl
     * columns.
     */
    private final IDMSecurityAESCryptImpl securityAESCrypt;
    private final FumoInfoDao fumoInfoDao;

    public IDMFumoInfoAdp(String taskID) {
        this.taskId = taskID;
        this.securityAESCrypt = new IDMSecurityAESCryptImpl();
        this.fumoInfoDao = new FumoInfoDao();
    }

    /**
     * Loads the whole row for the task as an IDMFumoInfo, using a new FumoInfoDao instance.
     */
    public IDMFumoInfo idmGetFumoInfo() {
        FumoInfoDao dao = new FumoInfoDao();
        return dao.getEntity(taskId);
    }

    public long idmGetObjectSize() { return this.fumoInfoDao.getLong(this.taskId, "objectsize");}

    public void idmSetObjectSize(long objectSize) { this.fumoInfoDao.update(this.taskId, "objectsize", objectSize); }

    public String idmGetServiceType() {
        String serviceType = this.fumoInfoDao.getString(this.taskId, "servicetype");
        IDMDebug.I("idmGetServiceType : " + serviceType);
        return serviceType;
    }

    public void idmSetServiceType(String serviceType) {
        IDMDebug.I("idmSetServiceType : " + serviceType);
        this.fumoInfoDao.update(this.taskId, "servicetype", serviceType);
    }

    public boolean idmGetOptionalCancel() {
        boolean isOptionalCancel = this.fumoInfoDao.getBoolean(this.taskId, "optionalcancel");
        IDMDebug.I("idmGetOptionalCancel : " + isOptionalCancel);
        return isOptionalCancel;
    }

    public void idmSetOptionalCancel(boolean isOptionalCancel) {
        IDMDebug.I("idmSetOptionalCancel : " + isOptionalCancel);
        this.fumoInfoDao.update(this.taskId, "optionalcancel", isOptionalCancel);
    }

    public long idmGetDownloadTime() {
        long downloadTime = this.fumoInfoDao.getLong(this.taskId, "downloadtime");
        IDMDebug.I("idmGetDownloadTime : " + downloadTime);
        return downloadTime;
    }

    public void idmSetDownloadTime(long downloadTime) {
        this.fumoInfoDao.update(this.taskId, "downloadtime", downloadTime);
    }

    public String idmGetUpdateFWVer() {
        String updateFwV = this.fumoInfoDao.getString(this.taskId, "updatefw");
        IDMDebug.I("idmGetUpdateFWVer : " + updateFwV);
        return updateFwV;
    }

    public void idmSetUpdateFWVer(String updateFwV) {
        IDMDebug.I("idmSetUpdateFWVer : " + updateFwV);
        this.fumoInfoDao.update(this.taskId, "updatefw", updateFwV);
    }

    public String idmGetDescription() { return this.fumoInfoDao.getString(this.taskId, "description"); }

    /**
     * The setters that return int pass back the result of FumoInfoDao.update unchanged.
     */
    public int idmSetDescription(String description) { return this.fumoInfoDao.update(this.taskId, "description", description); }

    public String idmGetDescriptionType() { return this.fumoInfoDao.getString(this.taskId, "descriptiontype"); }

    public int idmSetDescriptionType(String descriptionType) {
        IDMDebug.I("idmSetDescriptionType : " + descriptionType);
        return this.fumoInfoDao.update(this.taskId, "descriptiontype", descriptionType);
    }

    public boolean getWifiOnlyForDl() {
        return this.fumoInfoDao.getBoolean(this.taskId, "wifionlydownload");
    }

    public int setWifiOnlyForDl(boolean wifiOnlyForDl) {
        IDMDebug.I("setWifiOnlyForDl : " + wifiOnlyForDl + ", but it is set to false for watch");
        // The argument is only logged; the value written is always false, whatever the caller
        // passes.
        wifiOnlyForDl = false;
        return this.fumoInfoDao.update(this.taskId, "wifionlydownload", wifiOnlyForDl);
    }

    public int getPriority() { return this.fumoInfoDao.getInt(this.taskId, "priority"); }

    public int setPriority(int priority) {
        IDMDebug.I("setPriority : " + priority);
        return this.fumoInfoDao.update(this.taskId, "priority", priority);
    }

    public String idmGetAcceptType() {
        String acceptType = this.fumoInfoDao.getString(this.taskId, "accepttype");
        IDMDebug.I("idmGetAcceptType : " + acceptType);
        return acceptType;
    }

    public int idmSetAcceptType(String acceptType) {
        return this.fumoInfoDao.update(this.taskId, "accepttype", acceptType);
    }

    public String idmGetInstallNotifyURI() {
        String notifyURI = this.fumoInfoDao.getString(this.taskId, "notifyurl");
        // The column holds the string produced by idmEncryptorStrBase64 in idmSetInstallNotifyURI.
        // It is decrypted with the same key before it is logged and returned.
        notifyURI = this.securityAESCrypt.idmDecryptorStrBase64(notifyURI, this.securityAESCrypt.idmGetCryptionkey());
        IDMDebug.H("idmGetInstallNotifyURI : " + notifyURI);
        return notifyURI;
    }

    public int idmSetInstallNotifyURI(String notifyURI) {
        return this.fumoInfoDao.update(this.taskId, "notifyurl", this.securityAESCrypt.idmEncryptorStrBase64(notifyURI, this.securityAESCrypt.idmGetCryptionkey()));
    }

    /**
     * Mirrors idmSetObjectUrl: the stored string is passed to the decryptor with the same key that
     * the setter uses for encryption.
     */
    public String idmGetObjectUrl() { return this.securityAESCrypt.idmDecryptorStrBase64(this.fumoInfoDao.getString(this.taskId, "objecturl"), this.securityAESCrypt.idmGetCryptionkey());}

    public void idmSetObjectUrl(String objectUrl) { this.fumoInfoDao.update(this.taskId, "objecturl", this.securityAESCrypt.idmEncryptorStrBase64(objectUrl, this.securityAESCrypt.idmGetCryptionkey())); }

    public long idmGetCacheMargin() {
        long cacheMargin = this.fumoInfoDao.getLong(this.taskId, "cachemargin");
        IDMDebug.I("idmGetCacheMargin : " + cacheMargin);
        return cacheMargin;
    }

    public long idmGetDataMargin() {
        long dataMargin = this.fumoInfoDao.getLong(this.taskId, "datamargin");
        IDMDebug.I("idmGetDataMargin : " + dataMargin);
        return dataMargin;
    }

    /**
     * The weight is stored as text, because the install table writes it with updateAsString. It is
     * parsed here, with 0.0 given as the fallback argument to parseDouble.
     */
    public double idmGetDataAppWeight() {
        String dataAppWeight = this.fumoInfoDao.getString(taskId, "dataappweight");
        IDMDebug.I("idmGetDataAppWeight : " + dataAppWeight);
        return GeneralUtils.parseDouble(dataAppWeight, 0.0);
    }

    public String idmGetFirmwareHashData() {
        String objectHash = this.fumoInfoDao.getString(taskId, "objecthash");
        IDMDebug.I("idmGetFirmwareHashData : " + objectHash);
        return objectHash;
    }

    public int idmGetMinBatteryLevelToInstall() {
        int batteryLevel = this.fumoInfoDao.getInt(taskId, "batterylevel");
        IDMDebug.I("idmGetMinBatteryLevelToInstall : " + batteryLevel);
        return batteryLevel;
    }

    public String idmGetSecurityPatchLevel() {
        String patchLevel = this.fumoInfoDao.getString(taskId, "securitypatchlevel");
        IDMDebug.I("idmGetSecurityPatchLevel : " + patchLevel);
        return patchLevel;
    }

    public void idmSetContentType(String contentType) { this.fumoInfoDao.update(this.taskId, "contenttype", contentType); }

    /**
     * For example, "MD5=ab12;offset=10" splits into two pairs, so the objecthash column gets
     * "ab12" and the offset column gets 10 as a long. A pair such as "offset" or "offset=" gives
     * one element after splitting on '=', and "a=b=c" gives three, so each is logged and skipped
     * while later pairs are still handled. An empty string gives one empty pair and is skipped the
     * same way.
     */
    public void idmSetInstallParameters(String attributesStr) {
        String[] attributes = attributesStr.split(";");
        for (String attr : attributes) {
            String[] nameValue = attr.split("=");
            if (nameValue.length != 2 || nameValue[0] == null || nameValue[1] == null) {
                IDMDebug.H("wrong format of install parameter: " + Arrays.toString(nameValue));
                continue;
            }
            // Names that are not in the install table are logged with a warning inside
            // InstallAttribute.update and ignored, so they never reach the database.
            InstallAttribute.update(this, nameValue[0], nameValue[1]);
        }
    }

    public String idmGetFumoFileHash() {
        return this.fumoInfoDao.getString(this.taskId, "fileHash");
    }

    public void setFumoFileHash(String hash) {
        this.fumoInfoDao.update(this.taskId, "fileHash", hash);
    }

    public long idmGetFumoFileSize() {
        return this.fumoInfoDao.getLong(this.taskId, "fileSize");
    }

    public void setFumoFileSize(long size) {
        this.fumoInfoDao.update(this.taskId, "fileSize", size);
    }

    public String idmGetFumoMetaDataHash() {
        return this.fumoInfoDao.getString(this.taskId, "metadataHash");
    }

    public void setFumoMetadataHash(String hash) {
        this.fumoInfoDao.update(this.taskId, "metadataHash", hash);
    }

    public long idmGetFumoMetaDataSize() {
        return this.fumoInfoDao.getLong(this.taskId, "metadataSize");
    }

    public void setFumoMetadataSize(long size) {
        this.fumoInfoDao.update(this.taskId, "metadataSize", size);
    }

    public long idmGetFumoOffset() {
        return this.fumoInfoDao.getLong(this.taskId, "offset");
    }

    public void setFumoOffset(long offset) {
        this.fumoInfoDao.update(this.taskId, "offset", offset);
    }

    public boolean isUsingFileProtocol() {
        String objectUrl = idmGetObjectUrl();
        if (objectUrl.startsWith(FILE_PROTOCOL)) {
            IDMDebug.I("download via local file");
            return true;
        }
        return false;
    }

    /**
     * Describes one install parameter: the name expected in the parameter string, the column it is
     * written to, how its text value is converted, and which IDMDebug method logs it.
     */
    private static class InstallAttribute {
        private final String name;
        private final String key;
        private final Updater updater;
        private final BiConsumer<InstallAttribute, String> logger;

        private interface Updater {
            void update(IDMFumoInfoAdp adp, String key, String value);
        }

        /**
         * The hash, size and offset entries log through logH and the rest through logI. The
         * margin, size and offset values are stored as long, batteryInstallLevel as int, and all
         * others as the raw string.
         */
        private static final InstallAttribute[] _installAttributes = new InstallAttribute[] {
                new InstallAttribute("MD5", "objecthash",
                        InstallAttribute::updateAsString, InstallAttribute::logH),
                new InstallAttribute("dataMargin", "datamargin",
                        InstallAttribute::updateAsLong, InstallAttribute::logI),
                new InstallAttribute("cacheMargin", "cachemargin",
                        InstallAttribute::updateAsLong, InstallAttribute::logI),
                new InstallAttribute("deltaWeight", "deltaweight",
                        InstallAttribute::updateAsString, InstallAttribute::logI),
                new InstallAttribute("dataAppWeight", "dataappweight",
                        InstallAttribute::updateAsString, InstallAttribute::logI),
                new InstallAttribute("batteryInstallLevel", "batterylevel",
                        InstallAttribute::updateAsInt, InstallAttribute::logI),
                new InstallAttribute("updateFwV", "updatefw",
                        InstallAttribute::updateAsString, InstallAttribute::logI),
                new InstallAttribute("securityPatchVersion", "securitypatchlevel",
                        InstallAttribute::updateAsString, InstallAttribute::logI),
                new InstallAttribute("fileHash", "fileHash",
                        InstallAttribute::updateAsString, InstallAttribute::logH),
                new InstallAttribute("fileSize", "fileSize",
                        InstallAttribute::updateAsLong, InstallAttribute::logH),
                new InstallAttribute("metadataHash", "metadataHash",
                        InstallAttribute::updateAsString, InstallAttribute::logH),
                new InstallAttribute("metadataSize", "metadataSize",
                        InstallAttribute::updateAsLong, InstallAttribute::logH),
                new InstallAttribute("offset", "offset",
                        InstallAttribute::updateAsLong, InstallAttribute::logH)
        };

        private InstallAttribute(String name, String key, Updater updater,
                                 BiConsumer<InstallAttribute, String> logger) {
            this.name = name;
            this.key = key;
            this.updater = updater;
            this.logger = logger;
        }
        /**
         * Looks the name up in the outer installAttributes map. A found value is logged first and
         * is then converted and written to the attribute's column for the adapter's task.
         */
        private static void update(IDMFumoInfoAdp adp, String name, String value) {
            InstallAttribute attribute = installAttributes.get(name);
            if (attribute == null) {
                IDMDebug.W("install attribute for " + name + " is not defined");
                return;
            }

            if (!name.equals(attribute.name)) {
                IDMDebug.W("install attribute for " + name + " is inconsistent with " + attribute.name);
                return;
            }
            attribute.logger.accept(attribute, value);
            attribute.updater.update(adp, attribute.key, value);
        }

        private static void logI(InstallAttribute install, String value) {
            IDMDebug.I(install.createLogMessage(value));
        }

        private static void logH(InstallAttribute install, String value) {
            IDMDebug.H(install.createLogMessage(value));
        }

        /**
         * For example, the offset entry with value 10 produces "offset=10(column=offset)".
         */
        private String createLogMessage(String value) {
            return name + "=" + value + "(column=" + key + ")";
        }

        private static void updateAsString(IDMFumoInfoAdp adp, String key, String value) {
            adp.fumoInfoDao.update(adp.taskId, key, value);
        }

        private static void updateAsInt(IDMFumoInfoAdp adp, String key, String value) {
            // 0 is given to parseInt as its fallback argument, and updateAsLong below gives 0L to
            // parseLong the same way.
            adp.fumoInfoDao.update(adp.taskId, key, GeneralUtils.parseInt(value, 0));
        }

        private static void updateAsLong(IDMFumoInfoAdp adp, String key, String value) {
            adp.fumoInfoDao.update(adp.taskId, key, GeneralUtils.parseLong(value, 0L));
        }

        private static void updateAsBoolean(IDMFumoInfoAdp adp, String key, String value) {
            adp.fumoInfoDao.update(adp.taskId, key, GeneralUtils.parseBoolean(value));
        }
    }
}
