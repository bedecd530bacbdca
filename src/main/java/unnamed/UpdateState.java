/*
 * The two stages DeviceUpdater walks through: sending device information, then done.
 */
package unnamed;

/** The steps of DeviceUpdater. */
public enum UpdateState {
    SEND_DEVICE_INFO,
    DONE
}
