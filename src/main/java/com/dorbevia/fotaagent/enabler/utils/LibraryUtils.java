/*
 * Asks LibraryStarter whether a task runs, and answers false for a null id without asking.
 */
package com.dorbevia.fotaagent.enabler.utils;

import com.dorbevia.fotaagent.LibraryStarter;

public class LibraryUtils {

    public boolean isRunningTask(String taskId) {
        return taskId != null && LibraryStarter.isRunning(taskId);
    }
}
