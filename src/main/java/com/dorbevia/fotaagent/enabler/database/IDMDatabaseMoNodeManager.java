/*
 * Singleton that returns the MO database manager for the application context, or null while no
 * context exists.
 */
package com.dorbevia.fotaagent.enabler.database;

import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.providers.mo.IDMMoDatabaseManager;

public class IDMDatabaseMoNodeManager {
    private static final IDMDatabaseMoNodeManager instance = new IDMDatabaseMoNodeManager();

    public static IDMDatabaseMoNodeManager getInstance() {
        return instance;
    }

    private IDMDatabaseMoNodeManager() {
    }

    public IDMMoDatabaseManager idmGetMoDatabaseManager() {
        // InitExecutor and IDMDatabaseManager check for this null before they use the MO tree.
        if (IDMApplication.idmGetContext() == null) {
            return null;
        }
        return IDMMoDatabaseManager.getInstance(IDMApplication.idmGetContext());
    }
}
