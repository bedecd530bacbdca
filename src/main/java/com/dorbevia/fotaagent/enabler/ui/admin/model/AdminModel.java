/*
 * Base for the admin models, keeping the context for subclasses, plus a static helper that
 * assembles a database profile for one server. getServerInfo reads the server's account data from
 * the MO database through the node manager singleton. It fills in server and client credentials,
 * the server URI and the profile name, and copies the active flag from the given server info.
 */
package com.dorbevia.fotaagent.enabler.ui.admin.model;

import android.content.Context;

import com.dorbevia.fotaagent.enabler.database.IDMDatabaseMoNodeManager;
import com.dorbevia.fotaagent.enabler.database.IDMDatabaseProfile;
import com.dorbevia.fotaagent.enabler.database.IDMDatabaseServerInfo;
import com.dorbevia.providers.mo.IDMMoDatabaseManager;

public class AdminModel
{
    protected Context context;

    /**
     * Package-private, so only classes in this package, such as the admin model subclasses, can
     * call it.
     */
    AdminModel( Context context ) {
        this.context = context;
    }

    public static IDMDatabaseProfile getServerInfo( IDMDatabaseServerInfo info )
    {
        IDMMoDatabaseManager moManager = IDMDatabaseMoNodeManager.getInstance().idmGetMoDatabaseManager();

        IDMDatabaseProfile profile = new IDMDatabaseProfile();

        /* Server Account Information */
        profile.idmSetServerId(        moManager.idmMoGetAccAuthInfo( IDMMoDatabaseManager.IDM_MO_AUTH_SERVER, "/AAuthName", info.idmGetServer() ) );
        // Each credential is read by auth level and leaf node name, always keyed by the same
        // server id from info.
        profile.idmSetServerAuthtype(  moManager.idmMoGetAccAuthInfo( IDMMoDatabaseManager.IDM_MO_AUTH_SERVER, "/AAuthType", info.idmGetServer() ) );
        profile.idmSetServerPwd(       moManager.idmMoGetAccAuthInfo( IDMMoDatabaseManager.IDM_MO_AUTH_SERVER, "/AAuthSecret", info.idmGetServer() ) );
        profile.idmSetServerNonce(     moManager.idmMoGetAccAuthInfo( IDMMoDatabaseManager.IDM_MO_AUTH_SERVER, "/AAuthData", info.idmGetServer() ) );

        /* Client Account Information */
        profile.idmSetClientId(        moManager.idmMoGetAccAuthInfo( IDMMoDatabaseManager.IDM_MO_AUTH_CLIENT, "/AAuthName", info.idmGetServer() ) );
        profile.idmSetClientAuthtype(  moManager.idmMoGetAccAuthInfo( IDMMoDatabaseManager.IDM_MO_AUTH_CLIENT, "/AAuthType", info.idmGetServer() ) );
        profile.idmSetClientPwd(       moManager.idmMoGetAccAuthInfo( IDMMoDatabaseManager.IDM_MO_AUTH_CLIENT, "/AAuthSecret", info.idmGetServer() ) );
        profile.idmSetClientNonce(     moManager.idmMoGetAccAuthInfo( IDMMoDatabaseManager.IDM_MO_AUTH_CLIENT, "/AAuthData", info.idmGetServer() ) );

        profile.idmSetServerUrl(           moManager.idmMoGetAccServerUriInfo( info.idmGetServer() ) );

        profile.idmSetName( moManager.idmMoGetAccProfileName( info.idmGetServer() ) );
        // Unlike the other fields, the active flag comes from info, not from the MO tree.
        profile.idmSetActive( info.idmGetActive() );

        return profile;
    }

}
