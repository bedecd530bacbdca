/*
 * Carries one push message through PushState: the context, the raw message, its parsed content and
 * the current state. It starts at ANALYZE_PUSH_MESSAGE, and each run() executes one state and
 * stores the state it returns. The caller repeats run() until getState() is PUSH_FINISH.
 */
package com.samsung.android.fotaagent.device.push;

import android.content.Context;

public class PushStateContext {
    private PushState state;
    private Context context;
    private String pushMessage;
    private PushContent content;

    public PushStateContext(Context context, String pushMessage, PushContent content) {
        this.state = PushState.ANALYZE_PUSH_MESSAGE;
        this.context = context;
        this.pushMessage = pushMessage;
        this.content = content;
    }

    public void run() {
        state = state.run(this);
    }

    public PushState getState() {
        return state;
    }

    public Context getContext() {
        return context;
    }

    public String getPushMessage() {
        return pushMessage;
    }

    public PushContent getContent() {
        return content;
    }
}
