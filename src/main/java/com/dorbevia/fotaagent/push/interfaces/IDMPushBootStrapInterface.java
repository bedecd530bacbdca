/*
 * Shared constants for push bootstrap handling: query and delete tokens, network scheme strings,
 * provisioning field keys, ACL command names, a DM version string and transport type codes.
 */
package com.dorbevia.fotaagent.push.interfaces;

public interface IDMPushBootStrapInterface {
    /*****************************************************************************
     *                             Constant
     *****************************************************************************/

    public static final int IDM_MESSAGE_LIST_QUERY_TOKEN = 9527;

    public static final int IDM_CP_MESSAGE_LIST_QUERY_TOKEN = 9528;

    public static final int IDM_DELETE_CONVERSATION_TOKEN = 1801;

    // /////////////////////////////////////////////////////////////////////////////////////////////////////
    // Provisioning or Bootstrap Info
    // /////////////////////////////////////////////////////////////////////////////////////////////////////
    public static final String IDM_NETWORK_TYPE_HTTP = "http";
    /**
     * Lowercase scheme names, without the "://" separator.
     */
    public static final String IDM_NETWORK_TYPE_HTTPS = "https";

    /**
     * Keys naming the fields of a bootstrap server profile; they are case-sensitive strings.
     */
    public static final String IDM_PROFILENAME = "ProfileName";
    public static final String IDM_CLIENTAUTHTYPE = "ClientAuthType";
    public static final String IDM_CLIENTNONCE = "ClientNonce";
    public static final String IDM_SERVERAUTHTYPE = "ServerAuthType";
    public static final String IDM_SERVERNONCE = "ServerNonce";
    public static final String IDM_SERVERURL = "ServerUrl";
    public static final String IDM_SERVERPWD = "ServerPwd";
    public static final String IDM_USERID = "UserId";
    public static final String IDM_USERPW = "UserPw";
    public static final String IDM_SERVERID = "ServerId";
    public static final String IDM_SERVERPORT = "ServerPort";

    /**
     * ACL command names, capitalised exactly as the strings hold them.
     */
    public static final String IDM_ACL_TYPE_GET = "Get";
    public static final String IDM_ACL_TYPE_REPLACE = "Replace";
    public static final String IDM_ACL_TYPE_DELETE = "Delete";
    public static final String IDM_ACL_TYPE_EXEC = "Exec";
    /**
     * The version is held as the text "1.2", not as a number.
     */
    public static final String IDM_DM_VERSION_12 = "1.2";

    /**
     * Transport type codes run from 0 for none to 4; HTTPS takes 1 and plain HTTP takes 2, the
     * reverse of the order of the scheme strings above.
     */
    public static final int IDM_SMLTP_TYPE_NONE = 0;
    public static final int IDM_SMLTP_TYPE_HTTPS = 1;
    public static final int IDM_SMLTP_TYPE_HTTP = 2;
    public static final int IDM_SMLTP_TYPE_WAP = 3;
    public static final int IDM_SMLTP_TYPE_OBEX = 4;
}
