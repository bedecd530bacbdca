/*
 * An immutable result of installing a bootstrap, read through three getters, and nothing changes
 * it after construction.
 */
package com.dorbevia.tool.bootstrap;

/**
 * Outcome of installing a bootstrap: whether it went in, the server it named, and whether that
 * server is new, so its default nodes still have to be made.
 */
public class IDMBootstrapInfo {
    private final boolean result;
    private final boolean needDefaultNode;
    private final String serverId;

    /**
     * Package-private, so only code in this package creates it and callers elsewhere only read the
     * values.
     */
    IDMBootstrapInfo(boolean result, boolean needDefaultNode, String serverId) {
        this.result = result;
        this.needDefaultNode = needDefaultNode;
        this.serverId = serverId;
    }

    public boolean idmIsResult() {
        return result;
    }

    public boolean idmIsNeedDefaultNode() {
        return needDefaultNode;
    }

    public String idmGetServerID() {
        return serverId;
    }
}
