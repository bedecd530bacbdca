/*
 * Keeps the location of the polling file in one shared instance. setUrl holds the base only in
 * memory. setTarget saves that held base together with the file name to FotaSetting. load reads
 * both back, replaces the held values and joins them into one address.
 */
package com.samsung.android.fotaagent.device.polling.data;

import android.content.Context;

import com.samsung.android.fotaagent.device.db.FotaSetting;

/**
 * Where the polling (version) file is: a base URL and a file name, kept in FotaSetting.
 * setTarget stores both, so setUrl comes first.
 */
public class PollingInfo {
    private static final String KEY_URL = "polling_url";
    private static final String KEY_TARGET = "polling_target";
    private static final PollingInfo INSTANCE = new PollingInfo();

    private String url = "";
    private String target = "";

    public static PollingInfo get() {
        return INSTANCE;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTarget(Context context, String target) {
        this.target = target;
        FotaSetting.prefs(context).edit().putString(KEY_URL, url).putString(KEY_TARGET, target).commit();
    }

    /** Loads the stored location; returns the file's URL, empty when none is stored. */
    public String load(Context context) {
        url = FotaSetting.prefs(context).getString(KEY_URL, "");
        target = FotaSetting.prefs(context).getString(KEY_TARGET, "");
        if (url.isEmpty() || target.isEmpty()) {
            return "";
        }
        // A slash is added only when neither side has one: base "a/b" with name "v.xml" gives
        // "a/b/v.xml", and base "a/b/" gives the same result without an extra slash.
        return url.endsWith("/") || target.startsWith("/") ? url + target : url + "/" + target;
    }

    @Override
    public String toString() {
        return "url = " + url + ", target = " + target;
    }
}
