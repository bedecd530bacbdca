/*
 * Builds a dialog that reports a failed PIN entry and has only an OK-style positive button.
 * Pressing that button finishes the schedule entry at the given index. It deletes the stored entry
 * and sends the scheduler a finish event, or only logs an error when no entry exists.
 */
package com.dorbevia.fotaagent.enabler.ui.dialog.model;

import android.content.DialogInterface;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.database.dao.ScheduleInfoDao;
import com.dorbevia.fotaagent.enabler.ui.dialog.IDMUIDialogContractor;
import com.dorbevia.fotaagent.enabler.ui.dialog.model.buttonstrategy.ButtonStrategy;
import com.dorbevia.fotaagent.scheduler.IDMSchedulerHandler;
import com.dorbevia.fotaagent.scheduler.interfaces.IDMSchedulerInterface;

public class PinCodeFail extends IDMUIDialogModel.Base {
    public PinCodeFail(final long scheduleIndex) {
        // Title and message are fixed literals, not resource strings.
        super(
                "Device management",
                "PinCode Input Fail",
                ButtonStrategy.Neutral.NONE,
                ButtonStrategy.Negative.NONE,
                new FinishStrategy(scheduleIndex)
        );
    }

    private static class FinishStrategy extends ButtonStrategy.Positive {
        private final long scheduleIndex;

        private FinishStrategy(final long scheduleIndex) {
            this.scheduleIndex = scheduleIndex;
        }

        @Override
        protected void doOnClick(
                final DialogInterface dialogInterface,
                final IDMUIDialogContractor.Presenter presenter) {

            // The lookup guards the delete. When the entry is already gone, no finish event is
            // sent and the click only logs.
            if (new ScheduleInfoDao().getEntity(scheduleIndex) != null) {
                new ScheduleInfoDao().deleteEntity(scheduleIndex);
                IDMSchedulerHandler.getInstance().idmSendMessage(
                        IDMSchedulerInterface.IDM_SCHEDULE_EVENT.SCHEDULE_EVENT_SCHEDULE_FINISH, null, 0L);
            } else {
                IDMDebug.E("schedulerInfo is null. SCHEDULE did not finish normally.");
            }
        }
    }
}
