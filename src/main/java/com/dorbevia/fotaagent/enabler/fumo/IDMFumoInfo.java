/*
 * Holds one task's fumo info in memory under a fixed session id, with getters and setters that
 * FumoInfoDao maps to table columns. Fields never set keep their starting values: zero size, a
 * null firmware version and description, and the margin and weight defaults below.
 */
package com.dorbevia.fotaagent.enabler.fumo;

/**
 * The fumo info row of one task. A new row starts with the default memory margins (MB) and
 * weights; the server's install parameters overwrite them through IDMFumoInfoAdp.
 */
public class IDMFumoInfo {
    /**
     * Margins are longs, while the weights are kept as decimal text such as "0.5", exactly as they
     * sit in the TEXT columns; nothing here parses them.
     */
    static final long DEFAULT_CACHE_MARGIN = 30L;
    static final long DEFAULT_DATA_MARGIN = 50L;
    static final String DEFAULT_DELTA_WEIGHT = "0.5";
    static final String DEFAULT_DATA_APP_WEIGHT = "0.0";

    /**
     * Final and set only by the constructor because it is the row key, so it has no setter.
     */
    private final String sessionId;
    private long objectSize;
    private String updateFw;
    private String description;
    private long cacheMargin = DEFAULT_CACHE_MARGIN;
    private long dataMargin = DEFAULT_DATA_MARGIN;
    private String deltaWeight = DEFAULT_DELTA_WEIGHT;
    private String dataAppWeight = DEFAULT_DATA_APP_WEIGHT;

    public IDMFumoInfo(String sessionId) {
        this.sessionId = sessionId;
    }

    public String idmGetSessionId() { return sessionId; }

    public long idmGetObjectSize() { return objectSize; }

    public void idmSetObjectSize(long objectSize) { this.objectSize = objectSize; }

    public String idmGetUpdateFWVer() { return updateFw; }

    public void idmSetUpdateFWVer(String updateFw) { this.updateFw = updateFw; }

    public String idmGetDescription() { return description; }

    public void idmSetDescription(String description) { this.description = description; }

    public long idmGetCacheMargin() { return cacheMargin; }

    public void idmSetCacheMargin(long cacheMargin) { this.cacheMargin = cacheMargin; }

    public long idmGetDataMargin() { return dataMargin; }

    public void idmSetDataMargin(long dataMargin) { this.dataMargin = dataMargin; }

    public String idmGetDeltaWeight() { return deltaWeight; }

    public void idmSetDeltaWeight(String deltaWeight) { this.deltaWeight = deltaWeight; }

    public String idmGetDataAppWeight() { return dataAppWeight; }

    public void idmSetDataAppWeight(String dataAppWeight) { this.dataAppWeight = dataAppWeight; }
}
