/*
 * Tells whether the DM engine has a command queued or running, which means a server exchange may
 * be active.
 */
package unnamed;

import com.samsung.android.app.syncmldm.eng.core.CoreCommand;

/** The DM client's link to its server. */
public class ServerConnection {

    /** A command of the DM agent is queued or running, so a server exchange may be under way. */
    public static boolean isConnecting() {
        return CoreCommand.isBusy();
    }
}
