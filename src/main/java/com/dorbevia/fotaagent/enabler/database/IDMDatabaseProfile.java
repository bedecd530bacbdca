/*
 * Mutable bean with one setter per account field; every setter stores its argument as given, and
 * nothing is validated or derived.
 */
package com.dorbevia.fotaagent.enabler.database;

/**
 * A DM server's account as read from the MO tree: how each side authenticates and where the
 * server is.
 */
public class IDMDatabaseProfile {
    private String serverId;
    /**
     * The server side's authentication: its auth type, password and nonce.
     */
    private String serverAuthtype;
    private String serverPwd;
    private String serverNonce;
    private String clientId;
    /**
     * The client side's authentication: its id, auth type, password and nonce.
     */
    private String clientAuthtype;
    private String clientPwd;
    private String clientNonce;
    /**
     * The server's URL and the profile's name.
     */
    private String serverUrl;
    private String name;
    /**
     * False until idmSetActive(true) is called.
     */
    private boolean active;

    public String idmGetServerId() { return serverId; }

    public void idmSetServerId(String serverId) { this.serverId = serverId; }

    public void idmSetServerAuthtype(String serverAuthtype) { this.serverAuthtype = serverAuthtype; }

    public void idmSetServerPwd(String serverPwd) { this.serverPwd = serverPwd; }

    public void idmSetServerNonce(String serverNonce) { this.serverNonce = serverNonce; }

    public void idmSetClientId(String clientId) { this.clientId = clientId; }

    public void idmSetClientAuthtype(String clientAuthtype) { this.clientAuthtype = clientAuthtype; }

    public void idmSetClientPwd(String clientPwd) { this.clientPwd = clientPwd; }

    public void idmSetClientNonce(String clientNonce) { this.clientNonce = clientNonce; }

    public void idmSetServerUrl(String serverUrl) { this.serverUrl = serverUrl; }

    public void idmSetName(String name) { this.name = name; }

    public void idmSetActive(boolean active) { this.active = active; }
}
