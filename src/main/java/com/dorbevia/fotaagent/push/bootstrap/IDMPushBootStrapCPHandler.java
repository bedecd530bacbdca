/*
 * Handles a client-provisioning bootstrap push for the device-management account. The constructor
 * pulls a message Uri ("Message_uri") and a ContentValues settings bundle ("DM_Settings") from the
 * scheduler's push intent extras, and it gets the MO database manager. Private helpers write
 * account values from a map keyed by DMAcc node paths into the MO database: one creates a default
 * account node and two update an existing one from different key sets. A fourth deletes the source
 * message through an asynchronous query handler. The public entry point only logs an error.
 */
package com.dorbevia.fotaagent.push.bootstrap;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorbevia.adapter.common.IDMCommonUtils;
import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.exception.common.IDMExceptionCommonNullPointer;
import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.database.IDMDatabaseMoNodeManager;
import com.dorbevia.fotaagent.push.interfaces.IDMPushBootStrapInterface;
import com.dorbevia.fotaagent.scheduler.IDMSchedulerInfo;
import com.dorbevia.fotaagent.tool.ddf.DDFManager;
import com.dorbevia.providers.mo.IDMMoDatabaseManager;

import java.util.HashMap;

/**
 * This class provides CP bootstrap handler functionality.
 *
 * 
 */ 
public class IDMPushBootStrapCPHandler {

    private Uri messageUri = null;
    private ContentValues conValue = null;
    private Context context = null;
    private IDMMoDatabaseManager dbManager;
    private IDMSchedulerInfo schedulerInfo;

    /**
     * schedulerInfo is dereferenced at once, so it must not be null; when the intent carries no
     * extras, both messageUri and conValue stay null.
     */
    public IDMPushBootStrapCPHandler(Context context, IDMSchedulerInfo schedulerInfo) {
        this.schedulerInfo = schedulerInfo;
        Bundle extraData = schedulerInfo.idmGetPushData().getExtras();
        if (extraData != null) {
            this.messageUri = extraData.getParcelable("Message_uri");
        }
        if (messageUri != null) {
            IDMDebug.I("messageUri :"+ messageUri);
        }
        if (extraData != null) {
            this.conValue = extraData.getParcelable("DM_Settings");
        }

        this.context = context;
        // Kept as a field for idmCreateDefaultAccNode; the update methods instead fetch a manager
        // through IDMDatabaseMoNodeManager into a local that shadows this field.
        this.dbManager = IDMMoDatabaseManager.getInstance(context);
    }

    /**
     * execute CP Bootstarp
     *
     */ 
    public void idmExecute() throws Exception {
        // Does no provisioning work: callers get only an error log and no exception.
        IDMDebug.E("should not be called");
    }

    /**
     * create default acc node.
     *
     * @param soughtValueAcc acc info strings
     */ 
    private void idmCreateDefaultAccNode(HashMap<String, String> soughtValueAcc) throws Exception {
        IDMDebug.I("idmCreateDefaultAccNode");
        
        // The server AAuthName value names the MO table, the inserted node and the DDF run, so the
        // map must hold that key; a failed table creation throws before anything is inserted.
        if (!IDMDatabaseMoNodeManager.getInstance().idmGetMoDatabaseManager().idmMoDatabaseCreateTable(soughtValueAcc.get("./DMAcc/x/AppAuth/server/AAuthName"))) {
            IDMDebug.E("createMoDBTable fail!!!");
            throw (new IDMExceptionCommonNullPointer("createMoDBTable fail!!!"));
        }
        // The open and close calls bracket the single insert, and the DDF manager runs only after
        // the database is closed.
        this.dbManager.idmMoDatabaseOpen();
        this.dbManager.idmMoInsertDefaultDMAccNode(soughtValueAcc.get("./DMAcc/x/AppAuth/server/AAuthName"), soughtValueAcc);
        this.dbManager.idmMoDatabaseClose();
        new DDFManager(IDMApplication.idmGetContext()).execute(soughtValueAcc.get("./DMAcc/x/AppAuth/server/AAuthName"));
    }

    /**
     * update V11 acc node data.
     *
     * @param soughtValueAcc acc info strings
     */ 
    private void idmUpdateV11AccNodeData(HashMap<String, String> soughtValueAcc) {
       IDMDebug.I("IDMUpdateV11AccNodeData");
       // Here account rows are keyed by the map's "ServerId" entry; the V12 path uses the server
       // AAuthName value as the key instead.
       String serverId = soughtValueAcc.get("ServerId");

       // This path reads no PortNbr key: the port is derived from the stored server URI after that
       // URI is written, so the URI write must come first.
       IDMMoDatabaseManager dbManager = IDMDatabaseMoNodeManager.getInstance().idmGetMoDatabaseManager();
       //set dm server network accesspoint name.
       dbManager.idmMoSetAccAuthInfo(IDMMoDatabaseManager.IDM_MO_AUTH_SERVER, "/AAuthName", serverId, soughtValueAcc.get("./DMAcc/x/AppAuth/server/AAuthName"));
       //set account profile name
       if(!TextUtils.isEmpty(soughtValueAcc.get("./DMAcc/x/Name"))) {
            // An empty or missing Name falls back to the server id, so the profile gets the id as
            // its label.
            dbManager.idmMoSetAccProfileName(soughtValueAcc.get("./DMAcc/x/Name"), serverId);
       }
       else
       {
            dbManager.idmMoSetAccProfileName(serverId, serverId);
       }
       //set dm server uri.
       dbManager.idmMoSetAccServerUriInfo(soughtValueAcc.get("./DMAcc/x/AppAddr/1/Addr"), serverId);
       //set dm server port.
       dbManager.idmMoSetAppAddrPortInfo(IDMCommonUtils.idmGetPortFromUrl(dbManager.idmMoGetAccServerUriInfo(serverId)), serverId);

       //set Authinfo for DM Client
       dbManager.idmMoSetAccAuthInfo(IDMMoDatabaseManager.IDM_MO_AUTH_CLIENT, "/AAuthSecret", serverId, soughtValueAcc.get("./DMAcc/x/AppAuth/client/AAuthSecret"));
       // The client credentials here cover secret, data and type only; unlike the V12 path, no
       // client AAuthName is written.
       dbManager.idmMoSetAccAuthInfo(IDMMoDatabaseManager.IDM_MO_AUTH_CLIENT, "/AAuthData", serverId, soughtValueAcc.get("./DMAcc/x/AppAuth/client/AAuthData"));
       dbManager.idmMoSetAccAuthInfo(IDMMoDatabaseManager.IDM_MO_AUTH_CLIENT, "/AAuthType", serverId, soughtValueAcc.get("./DMAcc/x/AppAuth/client/AAuthType"));

       //set Authinfo for DM Server
       dbManager.idmMoSetAccAuthInfo(IDMMoDatabaseManager.IDM_MO_AUTH_SERVER, "/AAuthName", serverId, soughtValueAcc.get("./DMAcc/x/AppAuth/server/AAuthName"));
       dbManager.idmMoSetAccAuthInfo(IDMMoDatabaseManager.IDM_MO_AUTH_SERVER, "/AAuthSecret", serverId, soughtValueAcc.get("./DMAcc/x/AppAuth/server/AAuthSecret"));
       dbManager.idmMoSetAccAuthInfo(IDMMoDatabaseManager.IDM_MO_AUTH_SERVER, "/AAuthData", serverId, soughtValueAcc.get("./DMAcc/x/AppAuth/server/AAuthData"));
       dbManager.idmMoSetAccAuthInfo(IDMMoDatabaseManager.IDM_MO_AUTH_SERVER, "/AAuthType", serverId, soughtValueAcc.get("./DMAcc/x/AppAuth/server/AAuthType"));
   } 

    /**
     * update V12 acc node data.
     *
     * @param soughtValueAcc acc info strings
     */
    private void idmUpdateV12AccNodeData(HashMap<String, String> soughtValueAcc) {
        IDMDebug.I("IDMUpdateV12AccNodeData");
        
        //set DM Server Network AccessPointName.
        String serverId = soughtValueAcc.get("./DMAcc/x/AppAuth/server/AAuthName");

        // Looked up again rather than using this.dbManager; every write in this method goes
        // through this local manager.
        IDMMoDatabaseManager dbManager = IDMDatabaseMoNodeManager.getInstance().idmGetMoDatabaseManager();
        //set dm server network accesspoint name.
        dbManager.idmMoSetAccAuthInfo(IDMMoDatabaseManager.IDM_MO_AUTH_SERVER, "/AAuthName", serverId, soughtValueAcc.get("./DMAcc/x/AppAuth/server/AAuthName"));
        
        if(!TextUtils.isEmpty(soughtValueAcc.get("./DMAcc/x/Name"))) {
            dbManager.idmMoSetAccProfileName(soughtValueAcc.get("./DMAcc/x/Name"), serverId);
        }
        else
        {
            dbManager.idmMoSetAccProfileName(serverId, serverId);
        }
    
        //set dm server uri.
        dbManager.idmMoSetAccServerUriInfo(soughtValueAcc.get("./DMAcc/x/AppAddr/1/Addr"), serverId);
        
        //The read only val of ./DMAcc/X/AppAddr/1/Port/1/PortNbr  
        String orgacc = dbManager.idmMoGetAccServerUriInfo(serverId);
        // Runs only when a server URI is already stored. If PortNbr is present and differs from
        // the URI's port, the authority is rebuilt as host plus that port, so authority "h:80"
        // with PortNbr "443" becomes "h:443". The port field below is written from PortNbr
        // whatever this check decides.
        if(!TextUtils.isEmpty(orgacc))
        {
            String portnbr = soughtValueAcc.get("./DMAcc/x/AppAddr/1/Port/1/PortNbr");
            if(portnbr != null && !portnbr.equals(IDMCommonUtils.idmGetPortFromUrl(orgacc)))
            {
                Uri uri = Uri.parse(orgacc);
                // encodedAuthority replaces the whole authority, so any user info in the stored
                // URI is lost; the path and query are kept.
                orgacc = uri.buildUpon().encodedAuthority(uri.getHost()+":"+portnbr).build().toString();
                dbManager.idmMoSetAccServerUriInfo(orgacc, serverId);
            }
        }
        //set port number for DM Server Address.
        dbManager.idmMoSetAppAddrPortInfo(soughtValueAcc.get("./DMAcc/x/AppAddr/1/Port/1/PortNbr"), serverId);

        //DM Server Authinfo.
        dbManager.idmMoSetAccAuthInfo(IDMMoDatabaseManager.IDM_MO_AUTH_SERVER, "/AAuthSecret", serverId, soughtValueAcc.get("./DMAcc/x/AppAuth/server/AAuthSecret"));
        dbManager.idmMoSetAccAuthInfo(IDMMoDatabaseManager.IDM_MO_AUTH_SERVER, "/AAuthData", serverId, soughtValueAcc.get("./DMAcc/x/AppAuth/server/AAuthData"));
        dbManager.idmMoSetAccAuthInfo(IDMMoDatabaseManager.IDM_MO_AUTH_SERVER, "/AAuthType", serverId, soughtValueAcc.get("./DMAcc/x/AppAuth/server/AAuthType"));

        //DM Client Authinfo.
        dbManager.idmMoSetAccAuthInfo(IDMMoDatabaseManager.IDM_MO_AUTH_CLIENT, "/AAuthName", serverId, soughtValueAcc.get("./DMAcc/x/AppAuth/client/AAuthName"));
        dbManager.idmMoSetAccAuthInfo(IDMMoDatabaseManager.IDM_MO_AUTH_CLIENT, "/AAuthSecret", serverId, soughtValueAcc.get("./DMAcc/x/AppAuth/client/AAuthSecret"));
        dbManager.idmMoSetAccAuthInfo(IDMMoDatabaseManager.IDM_MO_AUTH_CLIENT, "/AAuthData", serverId, soughtValueAcc.get("./DMAcc/x/AppAuth/client/AAuthData"));
        dbManager.idmMoSetAccAuthInfo(IDMMoDatabaseManager.IDM_MO_AUTH_CLIENT, "/AAuthType", serverId, soughtValueAcc.get("./DMAcc/x/AppAuth/client/AAuthType"));
    }

    /**
     * delete CP bootstrap message.
     *
     */ 
    private void idmDeleteCPBootStrap() {
        IDMDebug.I("");

        Uri mDeleteUri = null;
        // Deletion needs the "messageURI" entry of the DM_Settings values; without it, no delete
        // is started.
        if (this.conValue != null && this.conValue.getAsString("messageURI") != null) {
            mDeleteUri = Uri.parse(this.conValue.getAsString("messageURI"));
        }
        // No listener is set, and the delete token needs none because its completion branch never
        // calls one.
        IDMPushBootStrapQueryHandler mHandler = new IDMPushBootStrapQueryHandler(this.context.getContentResolver());
        if (mDeleteUri != null) {
            IDMDebug.I("messageURI :"+ this.conValue.get("messageURI"));
            IDMDebug.I("mDeleteUri :"+ mDeleteUri);
            // The delete runs asynchronously; its completion reaches onQueryComplete under
            // IDM_DELETE_CONVERSATION_TOKEN, where it is only logged.
            mHandler.startDelete(IDMPushBootStrapInterface.IDM_DELETE_CONVERSATION_TOKEN, null, mDeleteUri, null, null);
        }
    }
}
