package com.dorbevia.fotaagent.enabler.fumo.exception.install;

/**
 * For install that is not within the maintenance time.
 */
public class IDMFumoExceptionOutOfDailyMaintenanceWindow extends Exception {
    /**
     * This is the only constructor, so getMessage() on this exception is always null.
     */
    public IDMFumoExceptionOutOfDailyMaintenanceWindow() {
        super();
    }

}
