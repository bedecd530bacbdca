/*
 * Holds one DM server's name and whether it is marked active, as a plain bean with no checks of
 * its own, so a null name or several active entries are not prevented here.
 */
package com.dorbevia.fotaagent.enabler.database;

/**
 * A DM server the enabler knows; the active one is the one sessions go to.
 */
public class IDMDatabaseServerInfo {
    private String server;
    private boolean active;

    public String idmGetServer() { return server; }

    public void idmSetServer(String server) { this.server = server; }

    public boolean idmGetActive() { return active; }

    public void idmSetActive(boolean active) { this.active = active; }
}
