package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.Api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for Google Play services' Wearable entry point, and for the link it keeps to the paired devices: the link
 * is in-process. A stand-in phone joins it with connectNode (it then gets this device's messages through its
 * listener) and sends with deliverMessage, which reaches the app the way Play services does: the MESSAGE_RECEIVED
 * service intent for wear://node/path, resolved by the manifest's filter, to the app's WearableListenerService.
 */
public class Wearable {
    public static final Api<WearableOptions> API = new Api<>("Wearable.API");

    static final Map<String, LinkedNode> NODES = new LinkedHashMap<>();
    private static final AtomicInteger requestIds = new AtomicInteger();

    public static final class WearableOptions {
    }

    public static NodeClient getNodeClient(Context context) {
        return new NodeClient();
    }

    public static MessageClient getMessageClient(Context context) {
        return new MessageClient();
    }

    public static void connectNode(String id, String displayName, MessageClient.OnMessageReceivedListener listener) {
        synchronized (NODES) {
            NODES.put(id, new LinkedNode(id, displayName, listener));
        }
    }

    public static void disconnectNode(String id) {
        synchronized (NODES) {
            NODES.remove(id);
        }
    }

    /** A connected node sends a message to this device; returns the request id. */
    public static int deliverMessage(Context context, String sourceNodeId, String path, byte[] data) {
        int requestId = nextRequestId();
        Intent intent = new Intent(WearableListenerService.ACTION_MESSAGE_RECEIVED, Uri.parse("wear://" + sourceNodeId + path));
        intent.setPackage(context.getPackageName());
        intent.putExtra(WearableListenerService.EXTRA_DATA, data);
        intent.putExtra(WearableListenerService.EXTRA_REQUEST_ID, requestId);
        context.startService(intent);
        return requestId;
    }

    static int nextRequestId() {
        return requestIds.incrementAndGet();
    }

    static final class LinkedNode implements Node {
        final String id;
        final String displayName;
        final MessageClient.OnMessageReceivedListener listener;

        LinkedNode(String id, String displayName, MessageClient.OnMessageReceivedListener listener) {
            this.id = id;
            this.displayName = displayName;
            this.listener = listener;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public String getId() {
            return id;
        }
    }

    static final class Event implements MessageEvent {
        private final String path;
        private final int requestId;
        private final byte[] data;

        Event(String path, int requestId, byte[] data) {
            this.path = path;
            this.requestId = requestId;
            this.data = data;
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public int getRequestId() {
            return requestId;
        }

        @Override
        public byte[] getData() {
            return data;
        }
    }
}
