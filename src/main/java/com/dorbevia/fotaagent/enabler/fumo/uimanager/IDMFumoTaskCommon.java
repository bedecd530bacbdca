/*
 * Base of the per-step UI events: the constructor binds a task id and its action-info adapter, and
 * execute() logs the concrete class and then runs the subclass's doTaskEvent.
 */
package com.dorbevia.fotaagent.enabler.fumo.uimanager;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterActionInfo;

/**
 * One UI event of a task: what the user sees at a step of the FUMO flow.
 */
public abstract class IDMFumoTaskCommon {
    protected final String taskId;
    protected final IDMAdapterActionInfo actionInfoAdp;

    public IDMFumoTaskCommon(String taskId) {
        this.taskId = taskId;
        this.actionInfoAdp = new IDMAdapterActionInfo(taskId);
    }

    protected abstract void doTaskEvent();

    public void execute() {
        IDMDebug.I(getClass().getSimpleName() + " : " + taskId);
        doTaskEvent();
    }

    /**
     * Any other mix of values gives false, which the subclasses pass on so that no screen is
     * started.
     */
    protected boolean isScreenShown() {
        return actionInfoAdp.idmGetUiMode() == 1
                || (actionInfoAdp.idmGetInitType() == 2 && actionInfoAdp.idmGetPushUiMode() == 2);
    }
}
