/*
 * Reduces CoreCommand's busy flag to 0 or 1; the other two getters return that same value.
 */
package unnamed;

import com.samsung.android.app.syncmldm.eng.core.CoreCommand;

/**
 * Whether a DM session runs: 0 idle, 1 running.
 */
public class ClientRunState {

    public static int getRunState() {
        return CoreCommand.isBusy() ? 1 : 0;
    }

    public static int getState() {
        return getRunState();
    }

    public static int getSyncMode() {
        return getRunState();
    }
}
