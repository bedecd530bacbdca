/*
 * A single constant that holds the daily check interval of 86,400,000 ms and an operator code. The
 * operator code can be changed, and the change applies to the whole process.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * The automatic update check: once a day. The operator code it was set for goes with it into
 * the log of each scheduled check.
 */
public enum UpdateType {
    DEFAULT(TimeUnit.DAYS.toMillis(1));

    private final long interval;
    private String operatorCode = "";

    UpdateType(long interval) {
        this.interval = interval;
    }

    public void setOperatorCode(String operatorCode) {
        // A null code is stored as an empty string, so the getter never returns null.
        this.operatorCode = operatorCode == null ? "" : operatorCode;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public long getInterval() {
        return interval;
    }
}
