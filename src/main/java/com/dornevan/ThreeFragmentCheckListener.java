package com.dornevan;

import android.widget.CompoundButton;

/**
 * sw_doze_mode's listener: kind 0 is the one initialize sets and any other value the one
 * initializeLogic sets again after restoring the switch. Both run the same doze handler.
 */
public final class ThreeFragmentCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final ThreeFragmentActivity activity;

    public ThreeFragmentCheckListener(ThreeFragmentActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.activity._onDozeModeChecked(button, isChecked);
    }
}
