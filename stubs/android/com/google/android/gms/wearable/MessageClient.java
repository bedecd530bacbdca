package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

/**
 * Stand-in for Google Play services' MessageClient: sends a message to one connected node of Wearable's in-process
 * link, which hands it to that node's listener; the task completes with the request id, or fails when the node is
 * not connected.
 */
public class MessageClient {
    /** How a connected node (the stand-in phone) receives the messages sent to it. */
    public interface OnMessageReceivedListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    MessageClient() {
    }

    public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        Wearable.LinkedNode node;
        synchronized (Wearable.NODES) {
            node = Wearable.NODES.get(nodeId);
        }
        if (node == null) {
            return Tasks.forException(new IOException("node not connected: " + nodeId));
        }
        int requestId = Wearable.nextRequestId();
        node.listener.onMessageReceived(new Wearable.Event(path, requestId, data));
        return Tasks.forResult(requestId);
    }
}
