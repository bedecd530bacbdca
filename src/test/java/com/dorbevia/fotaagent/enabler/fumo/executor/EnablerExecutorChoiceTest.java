/*
 * Checks that IDMFumoExecutor.create picks the right executor class for each stored status, and
 * which result code a report executor uses by default.
 */
package com.dorbevia.fotaagent.enabler.fumo.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnablerExecutorChoiceTest {

    @Test
    public void eachStatusHasItsStep() {
        // Statuses 35 and 40 share one executor class, as do 230 and 241.
        Object[][] table = {
                {0, IDMFumoExecutorIdle.class}, {10, IDMFumoExecutorDmSession.class},
                {200, IDMFumoExecutorDownloadConfirm.class}, {30, IDMFumoExecutorDownloadInProgress.class},
                {242, IDMFumoExecutorDownloadPause.class}, {35, IDMFumoExecutorDownloadComplete.class},
                {40, IDMFumoExecutorDownloadComplete.class}, {45, IDMFumoExecutorCopyInProgress.class},
                {50, IDMFumoExecutorReadyToUpdate.class}, {60, IDMFumoExecutorUpdateInProgress.class},
                {220, IDMFumoExecutorPostponeToUpdate.class}, {230, IDMFumoExecutorReport.class},
                {241, IDMFumoExecutorReport.class},
        };
        for (Object[] row : table) {
            assertEquals("status " + row[0], row[1], IDMFumoExecutor.create("T", (Integer) row[0]).getClass());
        }
        // A status outside the table, such as 70, gives null rather than a fallback executor.
        assertNull(IDMFumoExecutor.create("T", 70));
        // The report's default code depends on the status the report was built with.
        assertEquals("401", new IDMFumoExecutorReport("T", 230).getDefaultResultCode());
        assertEquals("500", new IDMFumoExecutorReport("T", 241).getDefaultResultCode());
    }
}
