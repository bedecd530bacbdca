/*
 * Sends a byte payload to every connected wearable node on the "/wfota" path through the Wearable
 * message API. sendMessageToCompanion hands the work to a new single-thread executor, where
 * doSendingMessage gathers node ids through getNodes and then sends to each node in turn. The
 * singleton also keeps a static active-device flag that only its setter changes here.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.dorbevia.adapter.logmanager.IDMDebug;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WearUtil {
    private static final WearUtil instance = new WearUtil();
    /**
     * Static and starting at true, so the flag is shared through the single instance until
     * setActiveDevice changes it.
     */
    private static boolean activeDevice = true;

    private WearUtil() {
    }

    public static WearUtil getInstance() {
        return instance;
    }

    private Collection<String> getNodes(Context context) {
        // A HashSet drops duplicate node ids, so each node receives the payload only once.
        HashSet<String> results = new HashSet<>();

        Task<List<Node>> nodeListTask = Wearable.getNodeClient(context).getConnectedNodes();

        try {
            List<Node> nodes = Tasks.await(nodeListTask);
            for (Node node : nodes) {
                IDMDebug.I("node name: " + node.getDisplayName());
                results.add(node.getId());
            }
        } catch (Exception e) {
            // A failed or interrupted lookup is logged and the ids gathered so far are returned;
            // an empty set means no sends happen.
            IDMDebug.E(e.toString());
        }

        return results;
    }

    public void sendMessageToCompanion(Context context, byte[] sends) {
        IDMDebug.I("");

        // Each call gets its own background thread, because the node lookup and sends block; the
        // thread ends once its send is done.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(() -> doSendingMessage(context, sends));
        // shutdown lets the submitted task finish and accepts no further work.
        executor.shutdown();
    }

    private void doSendingMessage(Context context, byte[] sends) {
        try {
            IDMDebug.I("");

            Collection<String> nodes = getNodes(context);
            for (String node : nodes) {
                Task sendMessageTask = Wearable.getMessageClient(context)
                        .sendMessage(node, "/wfota", sends);

                // Tasks.await blocks this background thread until the send finishes, so nodes are
                // served one after another. A failed send jumps to the catch and skips the nodes
                // that remain.
                IDMDebug.I("requestId: " + Tasks.await(sendMessageTask));

                // The listener is attached after the task has already completed, so it runs right
                // away with the final result.
                sendMessageTask.addOnCompleteListener((task) -> {
                    IDMDebug.I("Sending result: " + task.isSuccessful());
                });
            }
        } catch (Exception e) {
            IDMDebug.E(e.toString());
        }
    }

    public void setActiveDevice(boolean isActive) {
        activeDevice = isActive;
    }

    public boolean isActiveDevice() {
        return activeDevice;
    }
}
