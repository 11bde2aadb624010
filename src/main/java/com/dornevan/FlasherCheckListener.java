/*
 * Check-change listener that forwards the button, its new state and the stored key to one of four
 * static FlasherActivity handlers, chosen by mode.
 */
package com.dornevan;

import android.widget.CompoundButton;

public final class FlasherCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final FlasherActivity activity;
    public final String key;

    public FlasherCheckListener(FlasherActivity activity, String key, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        switch (mode) {
            case 0:
                FlasherActivity.onModuleSwitchChanged(activity, key, btn, isChecked);
                break;
            case 1:
                FlasherActivity.onCheckedChanged(activity, key, btn, isChecked);
                break;
            case 2:
                FlasherActivity.onSwitchToggled(activity, key, btn, isChecked);
                break;
            // Mode 3 and any value other than 0, 1 or 2 reach the option-switch handler.
            default:
                FlasherActivity.onOptionSwitchChanged(activity, key, btn, isChecked);
                break;
        }
    }
}
