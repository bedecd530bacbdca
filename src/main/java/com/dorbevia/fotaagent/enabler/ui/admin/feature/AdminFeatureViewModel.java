/*
 * Holds the fixed list of features the admin screen can mock, each backed by one integer in the
 * test preferences. Nothing is cached: every getter reads the preference again, so a value written
 * by setMockValue shows at once.
 */
package com.dorbevia.fotaagent.enabler.ui.admin.feature;

import com.dorbevia.fotaagent.tool.test.IDMTestUtils;
import com.dorbevia.fotaagent.tool.test.MockFeature;

import java.util.Arrays;
import java.util.List;

/**
 * The features whose values the admin screen can mock.
 */
public class AdminFeatureViewModel {

    /**
     * A mocked feature: its choice is kept in the test preferences under prefKey as the chosen
     * entry's index + 1, so 0 means "not mocked".
     */
    public static class Feature {
        private final String prefKey;
        private final String[] entries;

        public Feature(String prefKey, String[] entries) {
            this.prefKey = prefKey;
            this.entries = entries;
        }

        public String[] getEntries() {
            return entries;
        }

        public String getPrefKey() {
            return prefKey;
        }

        public boolean isSet() {
            return getMockValue() > 0;
        }

        /**
         * The default of 0 makes a key that was never written read as not mocked.
         */
        public int getMockValue() {
            return IDMTestUtils.getInstance().idmGetFotaTestModeIntegerValue(prefKey, 0);
        }

        public void setMockValue(int value) {
            IDMTestUtils.getInstance().idmSetFotaTestModeValue(prefKey, value);
        }

        /** The chosen entry; subclasses turn it into the value the feature is read as. */
        public Object getValue() {
            // With entries {A, B, C}, a stored 3 returns C, and a stored 0 returns null.
            return isSet() ? entries[getMockValue() - 1] : null;
        }
    }

    /**
     * Arrays.asList gives a fixed-size list, so features cannot be added or removed at run time.
     * The order here is the row order on screen.
     */
    private final List<Feature> features = Arrays.asList(
            new MockFeature.Postpone(),
            new MockFeature.ForceInstall(),
            new MockFeature.Priority(),
            new MockFeature.WifiOnlyDevice(),
            new MockFeature.WifiOnlyBearer());

    public List<Feature> getFeatures() {
        return features;
    }
}
