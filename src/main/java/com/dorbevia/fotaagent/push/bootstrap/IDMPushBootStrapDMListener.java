/*
 * Callback through which the query handler delivers the hex-decoded bytes of a stored bootstrap
 * message.
 */
package com.dorbevia.fotaagent.push.bootstrap;

public interface IDMPushBootStrapDMListener {
    public void idmComplete(byte[] data);
}
