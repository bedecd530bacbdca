/*
 * Mutable holder that idmPushParserDecoder fills field by field and then returns. Setters store
 * their argument as given, and the trigger body array is kept by reference.
 */
package com.dorbevia.core.push;

/**
 * What a DM notification (package 0) asks for: the server, the session and the UI mode, with the
 * vendor-specific bytes that follow the server id.
 */
public class IDMPushInfo {
    private String serverId;
    /**
     * Upper-case hex with no zero padding; for example, id 427 is stored as "1AB".
     */
    private String sessionId;
    private int uiMode;
    /**
     * The notification's bytes from the end of the server id to its end, which may be empty.
     */
    private byte[] triggerBody;

    public String idmPushGetServerId() {
        return serverId;
    }

    public void idmPushSetServerId(String serverId) {
        this.serverId = serverId;
    }

    public String idmPushGetSessionId() {
        return sessionId;
    }

    public void idmPushSetSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int idmPushGetUiMode() {
        return uiMode;
    }

    public void idmPushSetUiMode(int uiMode) {
        this.uiMode = uiMode;
    }

    public byte[] idmPushGetTriggerBody() {
        return triggerBody;
    }

    public void idmPushSetTriggerBody(byte[] triggerBody) {
        this.triggerBody = triggerBody;
    }
}
