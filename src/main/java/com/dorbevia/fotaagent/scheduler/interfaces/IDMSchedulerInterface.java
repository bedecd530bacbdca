/*
 * Names the scheduler's events and the kinds of init request it queues; each kind is paired with
 * the init type its task starts with.
 */
package com.dorbevia.fotaagent.scheduler.interfaces;

public interface IDMSchedulerInterface {
    /**
     * Events cross the Message queue as ordinals and are read back by position, so reordering
     * these constants changes what a queued message means.
     */
    enum IDM_SCHEDULE_EVENT {
        // a new init request (IDMSchedulerInfo) joins the queue
        SCHEDULE_EVENT_SCHEDULE_ADD,
        // the first queued request goes on (after a bootstrap)
        SCHEDULE_EVENT_SCHEDULE_CONTINUE,
        // the request in hand is done; the next queued one starts
        SCHEDULE_EVENT_SCHEDULE_FINISH,
        // the running task resumes (IDMIntentResumeExecutor kind)
        SCHEDULE_EVENT_INTENT_RESUME
    }

    /**
     * IDMSchedulerInfo parcels these by name, so renaming a constant breaks reading a parcel
     * written before the rename.
     */
    enum IDM_SCHEDULE_TYPE {
        SCHEDULE_TYPE_USERINIT(1),
        SCHEDULE_TYPE_SERVERINIT(2),
        SCHEDULE_TYPE_DEVICEINIT(3),
        SCHEDULE_TYPE_COMPANIONINIT(1),
        SCHEDULE_TYPE_SU_CANCEL_GENERIC(0),
        SCHEDULE_TYPE_SU_CANCEL_OR_RESET(0);

        // the action info's init type a task of this request starts with
        private final int initType;

        IDM_SCHEDULE_TYPE(int initType) {
            this.initType = initType;
        }

        public int getInitType() {
            return initType;
        }
    }
}
