/*
 * Holds the current registration step for one context. Each step call runs that step once and
 * stores the step it returns.
 */
package unnamed;

import android.content.Context;

public class RegisterStateMachine {
    private final Context context;
    private RegisterState state = RegisterState.CHECK_REGISTERED;

    public RegisterStateMachine(Context context) {
        this.context = context;
    }

    public RegisterState getState() {
        return state;
    }

    public void step() {
        state = state.run(context);
    }
}
