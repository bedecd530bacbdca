/*
 * Works out which HTTP proxy, if any, a download connection should use. idmGetProxyExecute looks
 * at sources in a fixed order and stops at the first one that decides. It first checks the JVM
 * proxy properties while Wi-Fi is connected. If Wi-Fi is connected without such a proxy, the
 * connection goes direct. Otherwise it reads the preferred APN of the data subscription from the
 * telephony provider, in two queries. An APN proxy address goes through checkValidIpAddress and is
 * then screened against the no-proxy constants of IDMFumoProxyInterface. Every path either returns
 * an IDMFumoProxyInfo or returns null, and null means a direct connection.
 */
package com.dorbevia.fotaagent.enabler.fumo.proxy;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.utils.GeneralUtils;
import com.dorbevia.fotaagent.enabler.utils.NetworkUtil;
import com.samsung.android.fotaagent.common.FotaTelephonyManager;

public class IDMFumoProxyHandler {
    /**
     * Used for the Wi-Fi check in idmGetProxyExecute and for both content resolver queries; the
     * Wi-Fi proxy lookup uses the application context instead.
     */
    private Context context;

    public IDMFumoProxyHandler(Context pContext) {
        context = pContext;
    }

    /*
     * Returns the proxy to use, or null for a direct connection
     */
    public IDMFumoProxyInfo idmGetProxyExecute() {

        IDMFumoProxyInfo fumoProxyInfo;

        // Non-null only when Wi-Fi is connected and http.proxyHost is set, so a Wi-Fi proxy always
        // wins over the APN.
        fumoProxyInfo = idmAppProxyAnotherNetInfo();
        if (fumoProxyInfo != null) {
            return fumoProxyInfo;
        }

        // Reaching this point on Wi-Fi means no proxy host was set, so the connection goes direct
        // and the APN is never consulted.
        if (NetworkUtil.isWiFiNetworkConnected(context)) {
            IDMDebug.I("WIFI is Connected");
            return null;
        }

        fumoProxyInfo = idmAppProxyBaseNetInfo();
        // An APN without a proxy keeps the constructor's empty address, so it also yields a direct
        // connection.
        if ((fumoProxyInfo != null) && !TextUtils.isEmpty(fumoProxyInfo.idmGetPrimaryProxyAddr())) {
            if ((!fumoProxyInfo.idmGetPrimaryProxyAddr().contains(IDMFumoProxyInterface.IDM_ADDRESS_FOR_NOPROXY0)) &&
                    (!fumoProxyInfo.idmGetPrimaryProxyAddr().contains(IDMFumoProxyInterface.IDM_ADDRESS_FOR_NOPROXY1)) &&
                    (!fumoProxyInfo.idmGetPrimaryProxyAddr().contains(IDMFumoProxyInterface.IDM_ADDRESS_FOR_NOPROXY2))) {
                return fumoProxyInfo;
            } else {
                return null;
            }
        } else {
            return null;
        }


    }

    /*
     * Get proxy information of the Wi-Fi network from the system properties
     */
    private IDMFumoProxyInfo idmAppProxyAnotherNetInfo() {
        String szTemp;
        IDMFumoProxyInfo fumoProxyInfo = null;

        if (NetworkUtil.isWiFiNetworkConnected(IDMApplication.idmGetContext())) {
            // Reads JVM system properties. The port falls back to -1, so a set host with no
            // http.proxyPort gives that host with port -1.
            szTemp = System.getProperty("http.proxyHost");
            String proxyPort = System.getProperty("http.proxyPort");
            if (!TextUtils.isEmpty(szTemp)) {
                fumoProxyInfo = new IDMFumoProxyInfo();
                IDMDebug.I("WIFI Proxy Mode");
                fumoProxyInfo.idmSetPrimaryProxyAddr(szTemp);
                fumoProxyInfo.idmSetPrimaryProxyPort(GeneralUtils.parseInt(proxyPort, -1));
            } else {
                IDMDebug.I("WIFI No Proxy Mode");
            }
        }
        return fumoProxyInfo;
    }

    /*
     * Get proxy information from the preferred APN of the data subscription
     */
    private IDMFumoProxyInfo idmAppProxyBaseNetInfo() {
        IDMFumoProxyInfo proxyInfo = null;
        long subId = FotaTelephonyManager.getDataSubId();

        // The base URI ends in a slash, so appending subId 1 gives
        // ".../preferapn_no_update/subId/1". If several rows come back, the first row after the
        // "name ASC" sort is used.
        try (Cursor preferApnCursor = context.getContentResolver().query(Uri.parse(IDMFumoProxyInterface.PREFERAPN_NO_UPDATE_URI_USING_SUBID.toString() + subId),
                IDMFumoProxyInterface.searchProjection, null, null, "name ASC")) {
            if (preferApnCursor != null && preferApnCursor.moveToFirst()) {
                // Only the _id column is read here; that value becomes the key for the second
                // query.
                int pos = preferApnCursor.getInt(preferApnCursor.getColumnIndexOrThrow(
                        IDMFumoProxyInterface.searchProjection[0]));

                IDMDebug.I("pos: " + pos);
                // A null projection returns every column of the matching carrier row, so the name
                // lookups through APN_PROJECTION below can resolve.
                try (Cursor apnCursor = context.getContentResolver().query(IDMFumoProxyInterface.APN_CONTENT_URI,
                        null, "_id ='" + pos + "'", null, null)) {
                    if (apnCursor != null && apnCursor.moveToFirst()) {
                        proxyInfo = new IDMFumoProxyInfo();

                        proxyInfo.idmSetAccountName(apnCursor.getString(
                                apnCursor.getColumnIndexOrThrow(IDMFumoProxyInterface.APN_PROJECTION[1])));

                        String apn = apnCursor.getString(
                                apnCursor.getColumnIndexOrThrow(IDMFumoProxyInterface.APN_PROJECTION[2]));

                        if (!TextUtils.isEmpty(apn)) {
                            proxyInfo.idmSetApn(apn);
                            IDMDebug.I("proxy apn is : " + proxyInfo.idmGetApn());
                        }

                        String proxy = apnCursor.getString(
                                apnCursor.getColumnIndexOrThrow(IDMFumoProxyInterface.APN_PROJECTION[3]));
                        // The port is read only when a proxy is present, with default 0. Otherwise
                        // the address stays "" and the port stays 0, which idmGetProxyExecute
                        // treats as direct.
                        if (!TextUtils.isEmpty(proxy)) {
                            proxyInfo.idmSetPrimaryProxyAddr(checkValidIpAddress(proxy));

                            IDMDebug.H("proxy addr is : " + proxyInfo.idmGetPrimaryProxyAddr());

                            int port = GeneralUtils.parseInt(
                                    apnCursor.getString(apnCursor.getColumnIndexOrThrow(IDMFumoProxyInterface.APN_PROJECTION[4])), 0);
                            proxyInfo.idmSetPrimaryProxyPort(port);

                            IDMDebug.H("proxy port is : " + proxyInfo.idmGetPrimaryProxyPort());

                        }

                        String id = apnCursor.getString(
                                apnCursor.getColumnIndexOrThrow(IDMFumoProxyInterface.APN_PROJECTION[5]));

                        // The password is read only when the user column is non-empty; otherwise
                        // both keep their empty defaults.
                        if (!TextUtils.isEmpty(id)) {
                            proxyInfo.idmSetId(id);
                            proxyInfo.idmSetPassword(apnCursor.getString(
                                    apnCursor.getColumnIndexOrThrow(IDMFumoProxyInterface.APN_PROJECTION[7])));
                        }
                        proxyInfo.idmSetApnType(apnCursor.getString(
                                apnCursor.getColumnIndexOrThrow(IDMFumoProxyInterface.APN_PROJECTION[15])));

                    } else {
                        IDMDebug.I("there is no enabled apn in APN_CONTENT_URI !!!!!!!");
                    }
                }
            } else {
                IDMDebug.E("there is no enabled apn in PREFERAPN_NO_UPDATE_URI_USING_SUBID/" + subId + " !!!!!!!");
            }
        } catch (Exception e) {
            IDMDebug.printStackTrace(e);
        }
        return proxyInfo;
    }

    /*
     * Normalizes a numeric proxy address by dropping leading zeros of each part
     */
    private String checkValidIpAddress(String addr) {
        String[] szTemp = addr.split("\\.");
        try {
            if (Character.isDigit(szTemp[0].toCharArray()[0])) {
                int[] nTemp = new int[szTemp.length];

                for (int i = 0; i < szTemp.length; i++) {
                    nTemp[i] = GeneralUtils.parseInt(szTemp[i], 0);
                }

                addr = String.format("%s.%s.%s.%s", nTemp[0], nTemp[1], nTemp[2], nTemp[3]);
            }
        } catch (Exception e) {
            IDMDebug.printStackTrace(e);
        }
        return addr;
    }
}
