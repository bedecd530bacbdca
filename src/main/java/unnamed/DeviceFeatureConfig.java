/*
 * Runs DeviceFeatures.initialize at most once; init clears the flag so that the next load reads
 * the features again.
 */
package unnamed;

/**
 * The device's feature set, read once at start-up.
 */
public class DeviceFeatureConfig {
    private static boolean loaded = false;

    public static void init() {
        loaded = false;
    }

    public static void load() {
        if (!loaded) {
            DeviceFeatures.initialize();
            loaded = true;
        }
    }
}
