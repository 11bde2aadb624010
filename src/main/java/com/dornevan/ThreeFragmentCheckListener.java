package com.dornevan;

import android.widget.CompoundButton;

/**
 * Kind 0 forwards to the first option handler. Every other value, not only 1, goes to the second
 * option handler.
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
        switch (this.kind) {
            case 0:
                ThreeFragmentActivity.onFirstOptionChecked(this.activity, button, isChecked);
                return;
            default:
                ThreeFragmentActivity.onSecondOptionChecked(this.activity, button, isChecked);
                return;
        }
    }
}
