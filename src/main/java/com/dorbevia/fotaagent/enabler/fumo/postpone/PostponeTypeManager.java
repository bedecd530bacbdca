/*
 * Static entry points that forward setting and cancelling a postpone to PostponeType.
 * restartAlarmTimerFor first loads the task's stored type and does nothing when it is NONE.
 */
package com.dorbevia.fotaagent.enabler.fumo.postpone;

import com.dorbevia.adapter.logmanager.IDMDebug;

public class PostponeTypeManager {

    public static void set(PostponeType type, long postponedTimeMs, String taskId) {
        type.set(postponedTimeMs, taskId);
    }

    public static void restartAlarmTimerFor(String taskId) {
        final PostponeType postponeType = new IDMFumoPostPoneInfoAdp(taskId).idmGetPostponeType();

        if (postponeType == PostponeType.NONE) {
            IDMDebug.I("do not restart alarm timer since postponeType is " + postponeType);
            return;
        }
        postponeType.restartAlarmTimerFor(taskId);
    }

    public static void cancel(String taskId) {
        // Cancels one task, while the no-argument overload below calls PostponeType.cancel()
        // instead.
        PostponeType.cancel(taskId);
    }

    public static void cancel() {
        PostponeType.cancel();
    }

}
