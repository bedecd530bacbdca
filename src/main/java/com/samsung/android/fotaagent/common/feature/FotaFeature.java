/*
 * Holds fixed update-agent settings as static constants. Three of them are worked out once, when
 * the class loads: polling follows a device check, the push type follows an operator country
 * check, and the registration wait follows that push type.
 */
package com.samsung.android.fotaagent.common.feature;

import java.util.concurrent.TimeUnit;

public class FotaFeature {

    public static final double mAppWeight = 0.0;
    public static final double mDeltaWeight = 0.5;
    public static final long mDefaultCacheMargin = 30L;
    public static final long mDefaultDataMargin = 50L;
    /**
     * Polling is on unless FloatingFeature reports an unpack device.
     */
    public static final boolean mIsPollingEnabled = !FloatingFeature.isUnpackDevice();
    public static final String mPushType = getPushType();
    public static final long mRegistrationWaitingTime = getRegistrationWaitingTime();

    private static String getPushType() {
        return OperatorFeature.isChinaCountryFeature() ? "SPP" : "FCM";
    }

    /**
     * This calls getPushType again rather than reading mPushType, so it gives the same answer at
     * any point in class loading. "SPP" gives 3 hours (10,800,000 ms), and "FCM" gives 5 minutes
     * (300,000 ms).
     */
    private static long getRegistrationWaitingTime() {
        if ("SPP".equals(getPushType())) {
            return TimeUnit.HOURS.toMillis(3);
        }
        return TimeUnit.MINUTES.toMillis(5);
    }
}
