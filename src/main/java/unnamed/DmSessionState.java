/*
 * Static flags tracking the DM client's start-up and session, with one stored event number. init
 * resets them all for a fresh start and takes a snapshot of connectivity. The event setters only
 * store a number, and getState returns that same number.
 */
package unnamed;

import com.samsung.android.app.fotaclient.FotaApplication;

/**
 * Where the DM client's start-up stands: whether the engine may be initialised and whether it is,
 * the event that came in before it was (replayed once it is), and the session and network flags.
 */
public class DmSessionState {
    public static boolean readyToInit = false;
    public static boolean engineInitialized = false;
    public static boolean batteryCheckEnabled = false;
    public static boolean networkConnected = false;
    public static boolean sessionActive = false;

    /**
     * 0 means no event is waiting.
     */
    private static int pendingEvent = 0;

    /** A fresh start: the engine may be initialised, nothing is pending. */
    public static void init() {
        readyToInit = true;
        engineInitialized = false;
        batteryCheckEnabled = false;
        sessionActive = false;
        pendingEvent = 0;
        // A one-time snapshot at init; nothing in this class updates it later.
        networkConnected = ConnectionStatus.isConnected(FotaApplication.getAppContext());
    }

    public static int getPendingEvent() {
        return pendingEvent;
    }

    public static int getState() {
        // Gives the same value as getPendingEvent.
        return getPendingEvent();
    }

    public static void setPendingEvent(int event) {
        pendingEvent = event;
    }

    public static void dispatchEvent(int event) {
        // Only records the event; nothing is run here.
        setPendingEvent(event);
    }
}
