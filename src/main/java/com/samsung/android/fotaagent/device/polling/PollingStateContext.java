/*
 * Holds the current polling state and the Context, starting from CHECK_REGISTER_NEXT_POLLING. Each
 * run() call executes one state and stores the state it returns.
 */
package com.samsung.android.fotaagent.device.polling;

import android.content.Context;

public class PollingStateContext {
    private PollingState state;
    private Context context;

    public PollingStateContext(Context context) {
        this.state = PollingState.CHECK_REGISTER_NEXT_POLLING;
        this.context = context;
    }

    public void run() {
        state = state.run(this);
    }

    public PollingState getState() {
        return state;
    }

    public Context getContext() {
        return context;
    }
}
