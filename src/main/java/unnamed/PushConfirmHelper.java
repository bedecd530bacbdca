/*
 * Clears the stored and in-memory session flags before a pushed session starts. Flips the three
 * log switches and shows each result as a UI message.
 */
package unnamed;

import android.content.Context;

import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.XDMService;
import com.samsung.android.app.syncmldm.db.file.XDB;

/**
 * Steps before a pushed session starts, and the engineering menu's log switches.
 */
public class PushConfirmHelper {

    /** A session left over from before has ended; the network state is read afresh. */
    public static void prepare(Context context) {
        // Status 0, the inactive flag and a fresh connection check together leave no trace of an
        // earlier session.
        XDB.setSessionStatus(0);
        DmSessionState.sessionActive = false;
        DmSessionState.networkConnected = ConnectionStatus.isConnected(context);
    }

    public static void handlePushConfirm(Context context) {
        prepare(context);
    }

    public static void handleWbxml() {
        report("WBXML dump", AppLog.toggle(AppLog.KEY_DUMP));
    }

    public static void handleDump() {
        report("File log", AppLog.toggle(AppLog.KEY_FILE));
    }

    public static void handlePrivateLog() {
        report("Private log", AppLog.toggle(AppLog.KEY_PRIVATE));
    }

    /**
     * The boolean passed in picks the suffix: true shows "File log on", false shows "File log
     * off".
     */
    private static void report(String name, boolean on) {
        XDMService.sendUiMessage(name + (on ? " on" : " off"), 0);
    }
}
