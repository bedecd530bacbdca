/*
 * Reads the default data subscription from SubscriptionManager, either as its id or as the SIM
 * slot it sits in.
 */
package com.samsung.android.fotaagent.common;

import android.content.Context;
import android.telephony.SubscriptionManager;

/**
 * The subscription mobile data goes over.
 */
public class FotaTelephonyManager {

    public static long getDataSubId() {
        // The subscription id is an int widened to long.
        return SubscriptionManager.getDefaultDataSubscriptionId();
    }

    /**
     * The SIM slot of the data subscription; -1 without one.
     */
    public static int getDataSimSlotId(Context context) {
        int subId = SubscriptionManager.getDefaultDataSubscriptionId();
        // An invalid id, such as when no default data subscription is set, gives -1 before any
        // slot lookup.
        if (!SubscriptionManager.isValidSubscriptionId(subId)) {
            return -1;
        }
        return SubscriptionManager.getSlotIndex(subId);
    }
}
