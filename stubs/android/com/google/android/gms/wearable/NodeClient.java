package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Play services' NodeClient: lists the nodes now connected to this device (Wearable's link). */
public class NodeClient {
    NodeClient() {
    }

    public Task<List<Node>> getConnectedNodes() {
        synchronized (Wearable.NODES) {
            return Tasks.forResult(new ArrayList<>(Wearable.NODES.values()));
        }
    }
}
