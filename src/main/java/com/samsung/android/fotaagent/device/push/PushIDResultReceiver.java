/*
 * Callback that receives each push registration result from PushID's background tasks.
 */
package com.samsung.android.fotaagent.device.push;

public interface PushIDResultReceiver {
    void onPushResponse(PushIDResult result);
}
