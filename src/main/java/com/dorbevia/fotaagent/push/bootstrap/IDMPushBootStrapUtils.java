/*
 * Checks the MAC of a bootstrap push and records which server is active. The security check picks
 * a key by the push's security type and turns it into bytes. It then asks IDMSecurityImpl for a
 * SHA1 digest over the notification body and accepts the push only when that digest string equals
 * the push MAC. Updating the active server first inserts a server record for an id it has not
 * seen, so the record exists before it is marked active.
 */
package com.dorbevia.fotaagent.push.bootstrap;

import android.text.TextUtils;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.core.push.IDMPushWapInfo;
import com.dorbevia.core.security.IDMSecurityImpl;
import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterDeviceInfoImpl;
import com.dorbevia.fotaagent.enabler.database.IDMDatabaseManager;
import com.dorbevia.fotaagent.enabler.database.IDMDatabaseServerInfo;

import java.nio.charset.Charset;

public class IDMPushBootStrapUtils {
    /**
     * Builds the SHA1 digest of the notification body for the push security type
     * and compares it with the MAC carried in the push.
     */
    public boolean idmBootStrapInstallCheckSecurity(String pinCode, IDMPushWapInfo wapInfo) {
        IDMDebug.I("");
        String digest;
        IDMSecurityImpl security;
        String secKey;
        byte[] keyBytes;
        // Three security types build a key: 128 uses the network PIN from device info, 129 the
        // caller's PIN, and 130 the network PIN followed by the PIN. Every other type leaves
        // digest null, which makes the check fail.
        switch(wapInfo.idmPushWapGetSEC()) {
            case 128:
                IDMDebug.I("IDM_WAP_PUSH_SEC_TYPE_NETWPIN");
                IDMAdapterDeviceInfoImpl deviceInfo = new IDMAdapterDeviceInfoImpl();
                security = new IDMSecurityImpl();
                secKey = deviceInfo.idmGetNetPinFromIMSI(IDMApplication.idmGetContext());
                // A null or empty network PIN yields no digest, so the push is rejected below.
                if (TextUtils.isEmpty(secKey)) {
                    IDMDebug.I("pszSecKey Null");
                    digest = null;
                } else {
                    int keyLength = secKey.length();
                    IDMDebug.I("Key Len :" + keyLength);
                    keyBytes = new byte[keyLength];

                    for(int i = 0; i < keyLength; ++i) {
                        // Only the low 8 bits of each char are kept, so ASCII keys map one byte
                        // per char (e.g. '1' becomes 0x31) while chars above 255 lose their high
                        // bits.
                        keyBytes[i] = (byte)(secKey.charAt(i) & 255);
                    }

                    digest = security.idmSecurityMakeSHA1Digest(keyBytes, keyLength, wapInfo.idmPushWapGetNotiBody());
                }
                break;
            case 129:
                IDMDebug.I("IDM_WAP_PUSH_SEC_TYPE_USERPIN");
                if (TextUtils.isEmpty(pinCode)) {
                    IDMDebug.I("Pincode Is Null");
                    digest = null;
                    break;
                } else {
                    if (TextUtils.isEmpty(pinCode)) {
                        IDMDebug.I("pszSecKey is null");
                        digest = null;
                    } else {
                        security = new IDMSecurityImpl();
                        int keyLength = pinCode.length();
                        IDMDebug.I("Key Len :" + keyLength);
                        keyBytes = new byte[keyLength];

                        for(int i = 0; i < keyLength; ++i) {
                            keyBytes[i] = (byte)(pinCode.charAt(i) & 255);
                        }

                        digest = security.idmSecurityMakeSHA1Digest(keyBytes, keyLength, wapInfo.idmPushWapGetNotiBody());
                    }
                    break;
                }
            case 130:
                IDMDebug.I("IDM_WAP_PUSH_SEC_TYPE_USERNETWPIN");
                // Here only null is rejected; an empty PIN passes and the key is then just the
                // network PIN.
                if (pinCode == null) {
                    IDMDebug.I("pszPinCode is null");
                    digest = null;
                    break;
                } else {
                    IDMAdapterDeviceInfoImpl imsiDeviceInfo = new IDMAdapterDeviceInfoImpl();
                    secKey = imsiDeviceInfo.idmGetNetPinFromIMSI(IDMApplication.idmGetContext());
                    if (secKey == null) {
                        IDMDebug.I("pszIMSI is null");
                        digest = null;
                    } else {
                        security = new IDMSecurityImpl();
                        int netPinLength = secKey.length();
                        int pinLength = pinCode.length();
                        int keyLength = netPinLength + pinLength;
                        // Key order matters: network PIN first, then PIN, so "1234" and "0000"
                        // give the 8-byte key "12340000".
                        String combinedKey = secKey.concat(pinCode);
                        keyBytes = new byte[keyLength];

                        for(int i = 0; i < keyLength; ++i) {
                            keyBytes[i] = (byte)(combinedKey.charAt(i) & 255);
                        }

                        digest = security.idmSecurityMakeSHA1Digest(keyBytes, keyLength, wapInfo.idmPushWapGetNotiBody());
                    }
                    break;
                }
            default:
                digest = null;
        }

        // A null or empty digest from any branch ends the check as a failure before the MAC is
        // read.
        if (TextUtils.isEmpty(digest)) {
            IDMDebug.I("Digest is null");
            return false;
        } else {
            // The MAC bytes are decoded with the platform default charset and compared as an
            // exact, case-sensitive string, so the digest text and the MAC must match character
            // for character.
            String mac = new String(wapInfo.idmPushWapGetMAC(), Charset.defaultCharset());
            IDMDebug.I("pszDigest : " + digest);
            IDMDebug.I("Mac : " + mac);
            if (!digest.equals(mac)) {
                IDMDebug.I("Digest is Not Match");
                return false;
            } else {
                return true;
            }
        }
    }

    public void IDMUpdateActiveServer(String serverId) {
        IDMDebug.I("");
        // An unseen server id gets a new record holding only the id, and then the shared update
        // below marks it active.
        if (!IDMDatabaseManager.getInstance().idmExistServerInfo(serverId)) {
            IDMDatabaseServerInfo serverInfo = new IDMDatabaseServerInfo();
            serverInfo.idmSetServer(serverId);
            IDMDatabaseManager.getInstance().idmInsertServerInfo(serverInfo);
        }

        IDMDatabaseManager.getInstance().idmUpdateActiveServer(serverId);
    }
}
