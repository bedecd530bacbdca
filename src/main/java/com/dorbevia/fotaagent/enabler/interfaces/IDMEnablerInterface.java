/*
 * Constants shared by name; here, one fixed file path.
 */
package com.dorbevia.fotaagent.enabler.interfaces;

public interface IDMEnablerInterface {
    // The delta kept on the data partition (delta index 1).
    String IDM_DELTA_FILE_DATA_PATH = "/data/fota/update.zip";
}
