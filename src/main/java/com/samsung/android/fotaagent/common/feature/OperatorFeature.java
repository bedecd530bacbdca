/*
 * Reads the sales code and country code system properties on each call, giving empty text when a
 * property is unset.
 */
package com.samsung.android.fotaagent.common.feature;

import android.os.SystemProperties;

/** The operator (CSC) values the build carries as system properties. */
public class OperatorFeature {
    private static final String PROP_SALES_CODE = "ro.csc.sales_code";
    private static final String PROP_COUNTRY = "ro.csc.country_code";

    public static String getOperator() {
        return SystemProperties.get(PROP_SALES_CODE, "");
    }

    public static boolean isChinaCountryFeature() {
        // The match ignores case, so a country code of "china" also counts.
        return "CHINA".equalsIgnoreCase(SystemProperties.get(PROP_COUNTRY, ""));
    }
}
