/*
 * SwitchBar passes its own switch and the new state to each listener.
 */
package com.sec.android.fota.common.view;

import android.widget.Switch;

/** Told when the SwitchBar's switch is turned on or off. */
public interface OnSwitchCheckedListener {
    void onCheckedChanged(Switch switchWidget, boolean isChecked);
}
