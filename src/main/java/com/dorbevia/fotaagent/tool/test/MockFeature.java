/*
 * Defines test overrides as AdminFeatureViewModel.Feature subclasses. Each passes a storage key
 * and option labels to the superclass, and overrides getValue to turn the stored mock index into
 * the value the app consumes. getValue throws IllegalStateException when the feature is not set,
 * so callers must check isSet first, as IDMToolFeatureManager does.
 */
package com.dorbevia.fotaagent.tool.test;

import com.dorbevia.fotaagent.enabler.ui.admin.feature.AdminFeatureViewModel;

public class MockFeature {

    public static class Postpone extends AdminFeatureViewModel.Feature {
        public Postpone() {
            super("TestPostponeData", new String[]{"-1", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"});
        }

        @Override
        public Object getValue() {
            if (!isSet()) {
                throw new IllegalStateException();
            }
            // Shifts the index down by two. For example, a mock index of 5 yields 3, and index 0
            // yields -2.
            return getMockValue() - 2;
        }
    }

    public static class ForceInstall extends AdminFeatureViewModel.Feature {
        public ForceInstall() {
            super("TestForceInstallData", new String[]{"Normal", "Force"});
        }

        @Override
        public Object getValue() {
            if (!isSet()) {
                throw new IllegalStateException();
            }
            // Index 1 maps to 0; any other index maps to 1.
            return getMockValue() == 1 ? 0 : 1;
        }
    }

    public static class Priority extends AdminFeatureViewModel.Feature {
        public Priority() {
            super("TestPriorityData", new String[]{"Normal", "Critical"});
        }

        @Override
        public Object getValue() {
            if (!isSet()) {
                throw new IllegalStateException();
            }
            // Same mapping as ForceInstall: index 1 gives 0, and any other index gives 1.
            return getMockValue() == 1 ? 0 : 1;
        }
    }

    public static class WifiOnlyDevice extends AdminFeatureViewModel.Feature {
        public WifiOnlyDevice() {
            super("TestWifionlyByDeviceData", new String[]{"OFF", "ON"});
        }

        @Override
        public Object getValue() {
            if (!isSet()) {
                throw new IllegalStateException();
            }
            // Returns Boolean true for any index other than 1. IDMToolFeatureManager casts this
            // result to Boolean.
            return getMockValue() != 1;
        }
    }

    public static class WifiOnlyBearer extends AdminFeatureViewModel.Feature {
        public WifiOnlyBearer() {
            super("TestWifionlyByBearerData", new String[]{"OFF", "ON"});
        }

        @Override
        public Object getValue() {
            if (!isSet()) {
                throw new IllegalStateException();
            }
            // Same rule as WifiOnlyDevice: Boolean true unless the index is 1.
            return getMockValue() != 1;
        }
    }
}
