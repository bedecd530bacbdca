/*
 * Classifies a task's install-overnight scheduling from its stored postpone info and supplies the
 * matching secondary button title. getStatus tests the constants in declaration order and returns
 * the first whose isSet is true. UNSCHEDULED is the fallback.
 */
package com.dorbevia.fotaagent.enabler.ui.installconfirm;

import android.content.Context;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.fumo.postpone.IDMFumoPostPoneInfoAdp;
import com.dorbevia.fotaagent.enabler.fumo.postpone.PostponeType;
import com.wssyncmldm.R;

public enum InstallOvernightStatus {
    /**
     * This constant never matches inside the loop; getStatus returns it only as the fallback after
     * the loop.
     */
    UNSCHEDULED {
        @Override
        boolean isSet(IDMFumoPostPoneInfoAdp adp) {
            return false;
        }
    },
    /**
     * This constant is tested before ONALARM. It wins whenever a postpone type other than NONE is
     * stored with auto-install on, even if the ONALARM test would also pass.
     */
    SCHEDULED {
        @Override
        boolean isSet(IDMFumoPostPoneInfoAdp adp) {
            return (adp.idmGetPostponeType() != PostponeType.NONE) && adp.idmGetAutoInstall();
        }
    },
    /**
     * Because SCHEDULED is tested first, this constant is reached only when the postpone type is
     * NONE, the install postpone count is above zero and auto-install is on.
     */
    ONALARM {
        @Override
        boolean isSet(IDMFumoPostPoneInfoAdp adp) {
            return (adp.idmGetInstallPostPoneCount() > 0) && (adp.idmGetAutoInstall());
        }

        @Override
        String getSecondaryButtonTitle(Context context) {
            return context.getString(R.string.STR_BTN_INSTALL_LATER);
        }
    },
    ;

    abstract boolean isSet(IDMFumoPostPoneInfoAdp adp);

    /**
     * The default title serves UNSCHEDULED and SCHEDULED; only ONALARM overrides it with the
     * install-later string.
     */
    String getSecondaryButtonTitle(Context context) {
        return context.getString(R.string.STR_BTN_INSTALL_OVERNIGHT);
    }

    public static InstallOvernightStatus getStatus(String taskId) {
        IDMFumoPostPoneInfoAdp postPoneInfoAdp = new IDMFumoPostPoneInfoAdp(taskId);

        for (InstallOvernightStatus status : InstallOvernightStatus.values()) {
            if (status.isSet(postPoneInfoAdp)) {
                IDMDebug.I("install overnight status: " + status);
                return status;
            }
        }

        // Reached when no constant matched, for example when auto-install is off.
        IDMDebug.I("cannot get install overnight status, so set UNSCHEDULED");
        return UNSCHEDULED;
    }
}
