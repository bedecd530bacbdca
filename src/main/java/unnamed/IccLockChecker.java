/*
 * Reports the SIM as locked while it waits for a PIN or PUK or is network locked; without a
 * telephony service, it reports not locked.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

/** Whether the SIM waits for its PIN or PUK (or is network locked), so an install must wait too. */
public class IccLockChecker {

    public static boolean isIccLocked(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return false;
        }
        int state = tm.getSimState();
        return state == TelephonyManager.SIM_STATE_PIN_REQUIRED
                || state == TelephonyManager.SIM_STATE_PUK_REQUIRED
                || state == TelephonyManager.SIM_STATE_NETWORK_LOCKED;
    }
}
