/*
 * Constants shared by the proxy package: the address fragments that mean a direct connection, and
 * the telephony provider URIs and column names used to read the preferred APN.
 */
package com.dorbevia.fotaagent.enabler.fumo.proxy;

import android.net.Uri;

interface IDMFumoProxyInterface {

    /**
     * IDMFumoProxyHandler compares these with contains rather than equals, so each acts as a
     * substring match on the APN proxy address.
     */
    String IDM_ADDRESS_FOR_NOPROXY0 = "0.0.0.0";
    String IDM_ADDRESS_FOR_NOPROXY1 = "10.0.0.200";
    String IDM_ADDRESS_FOR_NOPROXY2 = "192.168.";

    /**
     * The handler reads columns by position in this array (1, 2, 3, 4, 5, 7 and 15), so reordering
     * or inserting entries changes which column each field comes from.
     */
    String[] APN_PROJECTION = {
            "_id",    //index 0
            "name",    //index 1
            "apn",    //index 2
            "proxy",   //index 3
            "port",    //index 4
            "user",    //index 5
            "server",  //index 6
            "password",  //index 7
            "mmsc",    //index 8
            "mcc",         //index 9
            "mnc",         //index 10
            "numeric",    //index 11
            "mmsproxy",  //index 12
            "mmsport",  //index 13
            "authtype",  //index 14
            "type"};     //index 15
    String[] searchProjection =

            {
                    "_id",    //index 0
                    "name",    //index 1
                    "apn",    //index 2
            };

    Uri APN_CONTENT_URI = Uri.parse("content://telephony/carriers");
    Uri PREFERAPN_URI = Uri.parse("content://telephony/carriers/preferapn");
    Uri PREFERAPN_URI2 = Uri.parse("content://telephony/carriers/preferapn2");
    /**
     * The trailing slash lets the handler append the subscription id directly as the last path
     * segment.
     */
    Uri PREFERAPN_NO_UPDATE_URI_USING_SUBID = Uri
            .parse("content://telephony/carriers/preferapn_no_update/subId/");
}
