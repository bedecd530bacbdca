/*
 * Turns a received push into an action request for a device management session. The raw PDU bytes
 * are read from the scheduler's intent and parsed. The resulting push info then passes through a
 * vendor-specific decoder, which may switch its UI mode to 4 and stores extra settings under the
 * push's session id. After that the server is marked active and an IDMActionInfo is filled from
 * the push. The vendor body is byte 0 for the background flag, followed by type, length, value
 * triples, each handled by one PushExtraInfoType constant.
 */
package com.dorbevia.fotaagent.push.handler;

import android.text.TextUtils;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.core.push.IDMPushInfo;
import com.dorbevia.core.push.IDMPushParserImpl;
import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.database.IDMDatabaseManager;
import com.dorbevia.fotaagent.enabler.database.IDMDatabaseMoNodeManager;
import com.dorbevia.fotaagent.enabler.database.dao.PushExtraInfoDao;
import com.dorbevia.fotaagent.push.PushExtraInfo;
import com.dorbevia.fotaagent.scheduler.IDMSchedulerInfo;
import com.dorbevia.service.actioninfo.IDMActionInfo;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class IDMPushHandler {

    private static final boolean NOTI_NONCE_RESYNC_SUPPORT = false;

    private IDMSchedulerInfo schedulerInfo;

    public IDMPushHandler(IDMSchedulerInfo schedulerInfo) {
        this.schedulerInfo = schedulerInfo;
    }

    public IDMPushInfo idmDecodePushData() {
        IDMDebug.I("IDMPushHandler idmDecodePushData");
        // The PDU comes from the "pdus" byte array extra of the scheduler's push intent, and the
        // push type stored with it tells the parser how to read it.
        byte[] data = schedulerInfo.idmGetPushData().getByteArrayExtra("pdus");
        IDMPushParserImpl parser = new IDMPushParserImpl(IDMApplication.idmGetContext(), data,
                schedulerInfo.idmGetPushType(), NOTI_NONCE_RESYNC_SUPPORT);
        return parser.idmPushParserDecoder();
    }

    public IDMActionInfo idmSetPushInformation(IDMPushInfo pushInfo) {
        IDMDebug.I("IDMPushHandler idmSetPushInformation");
        // Must run first: it can change the UI mode that is copied into the action info just
        // below.
        parseVendorSpecific(pushInfo);
        IDMDatabaseManager.getInstance().idmUpdateActiveServer(pushInfo.idmPushGetServerId());
        IDMActionInfo actionInfo = new IDMActionInfo();
        actionInfo.idmSetPushUiMode(pushInfo.idmPushGetUiMode());
        actionInfo.idmSetInitType(2);
        actionInfo.idmSetServerId(pushInfo.idmPushGetServerId());
        actionInfo.idmSetSessionId(pushInfo.idmPushGetSessionId());
        actionInfo.idmSetAppId(0);
        // The FUMO node path is looked up in the MO database for the push's server; when it is
        // present the alert targets its DownloadAndUpdate child, otherwise no alert command node
        // is set.
        String xFumo = IDMDatabaseMoNodeManager.getInstance().idmGetMoDatabaseManager().idmMoGetDBAdapter()
                .idmMoGetXnodeInfo(pushInfo.idmPushGetServerId()).idmMoGetxFumo();
        if (!TextUtils.isEmpty(xFumo)) {
            actionInfo.idmSetAlertCommandNode(xFumo + "/DownloadAndUpdate");
        }
        return actionInfo;
    }

    /**
     * Handles vendor specific information carried in the push trigger body.
     */
    private void parseVendorSpecific(IDMPushInfo info) {
        byte[] vendorSpecific = info.idmPushGetTriggerBody();
        if (vendorSpecific == null) {
            return;
        }

        // A one-byte body carries only the background flag; extra information needs at least two
        // bytes and starts at index 1.
        int length = vendorSpecific.length;
        if (length >= 1) {
            IDMDebug.I("WifiBackgroundPush : " + vendorSpecific[0]);
            setWifiBackgroundPush(info, vendorSpecific[0]);
        }

        if (length >= 2) {
            IDMDebug.I("PushExtraInformation exists");
            setPushExtraInformation(info, vendorSpecific, 1);
        }
    }

    private void setWifiBackgroundPush(IDMPushInfo info, byte wifiBgPush) {
        // Only the value 4 overrides the UI mode; any other value keeps what the parser set.
        if (wifiBgPush == 4) {
            info.idmPushSetUiMode(4);
        }
    }

    private void setPushExtraInformation(IDMPushInfo info, byte[] vendorSpecific, int startIndex) {
        String sessionId = info.idmPushGetSessionId();
        PushExtraInfoDao pushExtraInfoDao = new PushExtraInfoDao();
        PushExtraInfo pushExtraInfo = new PushExtraInfo(sessionId);
        // The row keyed by session id is inserted before any entry is read, so it exists even if a
        // later entry is rejected, and entries stored before a failure also stay.
        pushExtraInfoDao.insertEntity(pushExtraInfo);
        // Each pass reads one type byte and lets the matching constant consume its length and
        // value and return the next index. For {4, 1,1,1, 4,1,'M'}: type 1 at index 1, length at
        // 2, value 1 at 3, next index 4; then type 4 at 4, length at 5, 'M' at 6, and next index 7
        // ends the loop.
        for (int i = startIndex; i < vendorSpecific.length; ) {
            // An unknown type code fails here with the NullPointerException from valueOf, outside
            // the try.
            PushExtraInfoType key = PushExtraInfoType.valueOf(vendorSpecific[i++]);
            try {
                i = key.setPushExtraInfo(sessionId, vendorSpecific, i);
            } catch (ArrayIndexOutOfBoundsException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /**
     * Types are looked up by their index, so the order of declaration is not important.
     */
    private enum PushExtraInfoType {
        INSTALL_TYPE(1) {
            @Override
            void setValue(String sessionId, byte[] vendorSpecific, int startIndex) {
                PushExtraInfoDao pushExtraInfoDao = new PushExtraInfoDao();
                pushExtraInfoDao.setInstallType(sessionId, vendorSpecific[startIndex]);
            }

            @Override
            void checkValue(byte[] vendorSpecific, int startIndex) {
                if (vendorSpecific[startIndex] != 0 && vendorSpecific[startIndex] != 1) {
                    throw new IllegalArgumentException("data should be 1 or 0 but actual value is : " + vendorSpecific[startIndex]);
                }
            }
        },
        POSTPONE_MAX_COUNT(2) {
            @Override
            void setValue(String sessionId, byte[] vendorSpecific, int startIndex) {
                PushExtraInfoDao pushExtraInfoDao = new PushExtraInfoDao();
                // values below -1 are stored as -1
                int maxCount = vendorSpecific[startIndex] >= -1 ? vendorSpecific[startIndex] : -1;
                // Bytes are signed, so wire values 0x80 to 0xFF arrive as -128 to -1; 0xFE reads
                // as -2 and is stored as -1, while 0xFF stays -1.
                pushExtraInfoDao.setPostponeMaxCount(sessionId, maxCount);
            }

            @Override
            void checkValue(byte[] vendorSpecific, int startIndex) {
                // No need to check Any value
            }
        },
        PRIORITY(3) {
            @Override
            void setValue(String sessionId, byte[] vendorSpecific, int startIndex) {
                PushExtraInfoDao pushExtraInfoDao = new PushExtraInfoDao();
                pushExtraInfoDao.setPriority(sessionId, vendorSpecific[startIndex]);
            }

            @Override
            void checkValue(byte[] vendorSpecific, int startIndex) {
                if (vendorSpecific[startIndex] != 0 && vendorSpecific[startIndex] != 1) {
                    throw new IllegalArgumentException("data should be 1 or 0 but actual value is : " + vendorSpecific[startIndex]);
                }
            }
        },
        SERVICE_TYPE(4) {
            @Override
            void setValue(String sessionId, byte[] vendorSpecific, int startIndex) {
                PushExtraInfoDao pushExtraInfoDao = new PushExtraInfoDao();
                // The single value byte is stored as a one-character ASCII string, so 0x4F becomes
                // "O".
                String serviceType = new String(new byte[]{vendorSpecific[startIndex]}, StandardCharsets.US_ASCII);
                pushExtraInfoDao.setServiceType(sessionId, serviceType);
            }

            @Override
            void checkValue(byte[] vendorSpecific, int startIndex) {
                byte e = "E".getBytes(StandardCharsets.US_ASCII)[0];
                byte m = "M".getBytes(StandardCharsets.US_ASCII)[0];
                byte o = "O".getBytes(StandardCharsets.US_ASCII)[0];
                if (vendorSpecific[startIndex] != o && vendorSpecific[startIndex] != m && vendorSpecific[startIndex] != e) {
                    throw new IllegalArgumentException("data should be 'O', 'M' or 'E' but actual value is : " + vendorSpecific[startIndex]);
                }
            }
        };

        private final int type;
        /**
         * Lookup table from wire type code to constant, filled once in the static block after all
         * constants exist.
         */
        private static final Map<Integer, PushExtraInfoType> map = new HashMap<>();

        static {
            PushExtraInfoType[] values = PushExtraInfoType.values();
            for (PushExtraInfoType value : values) {
                // If two constants share a code, the one declared later replaces the earlier and
                // only a warning is logged.
                PushExtraInfoType old = map.put(value.getType(), value);
                if (old != null) {
                    IDMDebug.W("Index " + old.getType() + " is already occupied. Replace " + old + " with " + value);
                }
            }
        }

        /**
         * Starts at the byte after the type. The length byte must equal getLength(), then the
         * value is validated before it is stored, so a rejected value is never written. Returns
         * the index just past the value: startIndex 2 returns 4.
         */
        int setPushExtraInfo(String sessionId, byte[] vendorSpecific, int startIndex) {
            int i = startIndex;
            checkLength(vendorSpecific, i++);
            checkValue(vendorSpecific, i);
            setValue(sessionId, vendorSpecific, i);
            return i + getLength();
        }

        abstract void setValue(String sessionId, byte[] vendorSpecific, int startIndex);

        abstract void checkValue(byte[] vendorSpecific, int startIndex);

        void checkLength(byte[] vendorSpecific, int startIndex) {
            if (vendorSpecific[startIndex] != getLength()) {
                throw new IllegalArgumentException("length (" + vendorSpecific[startIndex]
                        + ") is different with expected one (" + getLength() + ")");
            }
        }

        /**
         * length of data
         *
         * @return 1 if data length is 1 byte.
         */
        int getLength() {
            // Both the length check and the index advance in setPushExtraInfo use this value.
            return 1;
        }

        int getType() {
            return type;
        }

        PushExtraInfoType(int type) {
            this.type = type;
        }

        /**
         * The byte type code is widened to int before lookup, so negative bytes and codes other
         * than 1 to 4 find nothing and throw NullPointerException.
         */
        public static PushExtraInfoType valueOf(int type) {
            IDMDebug.I("type : " + type);
            return Objects.requireNonNull(map.get(type), "There's no matching type");
        }
    }
}
