/*
 * Names the three ways the UI can surface an event, plus the dialogs and screens it knows. Each
 * screen carries its activity class name, so a class name can be turned back into an entry.
 * Entries with an empty key have no activity and can't be looked up.
 */
package com.dorbevia.fotaagent.enabler.ui.interfaces;

public interface IDMUIEventInterface {
    enum UIMODE {
        IDM_MODE_TOAST,
        IDM_MODE_DIALOG,
        IDM_MODE_ACTIVITY
    }

    /**
     * Shown by the dialog host, which builds the model for each kind.
     */
    enum UIDIALOG {
        IDM_DIALOG_CONNECT_FAIL,
        IDM_DIALOG_COPY_FAILED,
        IDM_DIALOG_COPY_FAILED_BLUETOOTH_DISCONNECTED,
        IDM_DIALOG_PINCODE_INPUT,
        IDM_DIALOG_PINCODE_INPUT_FAIL,
        IDM_DIALOG_DOWNLOAD_FAILED,
        IDM_DIALOG_DOWNLOAD_FAILED_NETWORK_DISCONNECTED,
        IDM_DIALOG_DOWNLOAD_RETRY_CONFIRM,
        IDM_DIALOG_MEMORY_FULL
    }

    /**
     * Each screen by its activity's class name (the key).
     */
    enum UIACTIVITY {
        IDM_ACTIVITY_NONE(""),
        IDM_ACTIVITY_NO_UPDATABLE_VERSION(""),
        IDM_ACTIVITY_COPY_PROGRESS("com.dorbevia.fotaagent.enabler.ui.copyprogress.CopyProgressActivity"),
        // the download shows in the notification only
        IDM_ACTIVITY_DOWNLOAD_PROGRESS(""),
        IDM_ACTIVITY_DOWNLOAD_CONFIRM("com.dorbevia.fotaagent.enabler.ui.downloadconfirm.DownloadConfirmActivity"),
        IDM_ACTIVITY_INSTALL_CONFIRM("com.dorbevia.fotaagent.enabler.ui.installconfirm.InstallConfirmActivity");

        /**
         * The activity's fully qualified class name, or empty when the entry has no screen of its
         * own.
         */
        private final String key;

        UIACTIVITY(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        /**
         * Linear scan over all entries comparing exact class names; for example, the install
         * confirm activity's name returns IDM_ACTIVITY_INSTALL_CONFIRM. Null or empty input
         * returns null before the loop, which is why the empty-key entries never match. An unknown
         * name also returns null.
         */
        public static UIACTIVITY valueOfByKey(String key) {
            if (key == null || key.isEmpty()) {
                return null;
            }
            for (UIACTIVITY activity : values()) {
                if (activity.key.equals(key)) {
                    return activity;
                }
            }
            return null;
        }
    }
}
