/*
 * Names the full-screen views: none, download confirm, download progress, install confirm.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate.ui.fullscreen;

public enum FullscreenMode {
    NONE,
    DOWNLOAD_CONFIRM,
    DOWNLOAD_PROGRESS,
    INSTALL_CONFIRM
}
