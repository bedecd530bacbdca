/*
 * Runs the policy helper's change handling again for the current application; the class keeps no
 * state of its own.
 */
package com.samsung.android.fotaagent.policy.afw.duration;

import android.app.ActivityThread;

import unnamed.PolicyHelper;

/** The system update policy's timers, which a reboot clears, set again from the policy. */
public class PolicyManager {

    public void startPolicyTimerAfterReboot() {
        new PolicyHelper().onPolicyChanged(ActivityThread.currentApplication());
    }
}
