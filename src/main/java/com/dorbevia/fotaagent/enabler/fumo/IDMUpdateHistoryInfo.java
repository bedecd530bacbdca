/*
 * Immutable record of one install attempt, filled once through the constructor and read only
 * through its getters; result holds one of the three RESULT_ constants.
 */
package com.dorbevia.fotaagent.enabler.fumo;

/**
 * One install of a package: its version, when, what it brought and how it ended.
 */
public class IDMUpdateHistoryInfo {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL = 1;
    /**
     * Marks an install recorded before the restart into recovery, whose outcome is not known yet;
     * after the restart it is replaced by success or fail.
     */
    public static final int RESULT_PENDING = -1;

    private final String version;
    private final long date;
    private final String description;
    private final long deltaSize;
    private final int result;

    public IDMUpdateHistoryInfo(String version, long date, String description, long deltaSize, int result) {
        this.version = version;
        this.date = date;
        this.description = description;
        this.deltaSize = deltaSize;
        this.result = result;
    }

    public String idmGetVersion() { return version; }

    public long idmGetDate() { return date; }

    public String idmGetDescription() { return description; }

    public long idmGetDeltaSize() { return deltaSize; }

    public int idmGetResult() { return result; }
}
