package com.fota;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Stand-in for the vendor's native FOTA library (delta verify and apply). The real apply is the
 * device recovery's work: this one checks the delta file and, on apply, writes the recovery
 * command that names it, as the native code hands it to recovery.
 */
public class JNIFOTA {
    public static final String RECOVERY_COMMAND = "/cache/recovery/command";

    private String verifiedPath;

    /** 0 when the delta is a readable, non-empty file; 1 missing; 2 empty. */
    public int verifyDelta(String path) {
        File delta = new File(path);
        if (!delta.isFile() || !delta.canRead()) {
            return 1;
        }
        if (delta.length() == 0) {
            return 2;
        }
        verifiedPath = delta.getAbsolutePath();
        return 0;
    }

    /** 0 when the recovery command for the last verified delta is written. */
    public int applyDelta() {
        if (verifiedPath == null) {
            return 1;
        }
        File command = new File(RECOVERY_COMMAND);
        command.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(command)) {
            writer.write("--update_package=" + verifiedPath + "\n");
            return 0;
        } catch (IOException e) {
            return 3;
        }
    }
}
