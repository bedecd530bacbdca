/*
 * Shows the memory-full message together with the free space last recorded by setAvailableSize.
 * The figure is read when the model is built, so it must be set before construction; until it is
 * set it reads 0. The field is volatile so that a value written on one thread is seen by a dialog
 * built on another.
 */
package com.dorbevia.fotaagent.enabler.ui.dialog.model;

import com.dorbevia.fotaagent.enabler.ui.dialog.model.buttonstrategy.ButtonStrategy;
import com.dorbevia.fotaagent.enabler.utils.GuiUtils;
import com.wssyncmldm.R;

/**
 * Storage is too low for the update. The memory check records the free space it found before it
 * throws, and the dialog shows that figure.
 */
public class InsufficientMemoryDialogModel extends IDMUIDialogModel.Base {
    private static volatile long availableSize;

    public InsufficientMemoryDialogModel() {
        super(
                getString(R.string.STR_SWUPDATE_TITLE),
                getString(R.string.STR_COMMON_MEMORY_FULL) + "\n"
                        + String.format(getString(R.string.STR_FOTA_AVAILABLE_SIZE), GuiUtils.readableFileSize(availableSize)),
                ButtonStrategy.Neutral.NONE,
                ButtonStrategy.Negative.NONE,
                new ButtonStrategy.StubOk()
        );
    }

    public static void setAvailableSize(long size) {
        availableSize = size;
    }
}
