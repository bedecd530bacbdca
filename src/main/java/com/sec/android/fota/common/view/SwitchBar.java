/*
 * Builds its label and Switch in code, stays hidden until show(), and registers itself as the
 * switch's listener. Every state change, from a tap or from setChecked, therefore rewrites the
 * label and reaches each added listener.
 */
package com.sec.android.fota.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A bar with an On/Off label and a switch, shown at the top of a settings screen; it tells its
 * listeners when the switch changes.
 */
public class SwitchBar extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    private final TextView label;
    private final Switch switchWidget;
    private final ArrayList<OnSwitchCheckedListener> listeners = new ArrayList<>();

    public SwitchBar(Context context) {
        this(context, null);
    }

    public SwitchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 16 dp converted to pixels: at density 2.0 the padding is 32 pixels on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        label = new TextView(context);
        // A width of 0 with weight 1 lets the label take all the width the switch leaves.
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        switchWidget = new Switch(context);
        addView(switchWidget, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        switchWidget.setOnCheckedChangeListener(this);
        updateLabel(false);
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public Switch getSwitch() {
        return switchWidget;
    }

    public void setChecked(boolean checked) {
        switchWidget.setChecked(checked);
        // Switch calls onCheckedChanged only when the state really changes; this explicit update
        // keeps the label right when the state stays the same.
        updateLabel(checked);
    }

    public boolean isChecked() {
        return switchWidget.isChecked();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        label.setEnabled(enabled);
        switchWidget.setEnabled(enabled);
    }

    public void addOnSwitchChangeListener(OnSwitchCheckedListener listener) {
        // A listener already present, compared by equals, is not added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateLabel(isChecked);
        // Iterating a copy lets a listener add other listeners during the callback without a
        // ConcurrentModificationException.
        for (OnSwitchCheckedListener listener : new ArrayList<>(listeners)) {
            listener.onCheckedChanged(switchWidget, isChecked);
        }
    }

    private void updateLabel(boolean checked) {
        label.setText(checked ? "On" : "Off");
    }
}
