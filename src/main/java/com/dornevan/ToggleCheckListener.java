/*
 * Sends a compound button's checked change to one of two handlers, with owner and argument typed
 * as Object and cast only when a change arrives. Kind 0 calls onBoolCardToggled on a
 * NexEditorFragment for a PropertyItem; any other kind calls
 * SettingsMenuActivity.onDynamicColorToggled with its SharedPreferences.
 */
package com.dornevan;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

public final class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object owner;
    public final Object argument;

    public ToggleCheckListener(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // A kind that does not match the types of owner and argument fails here with
        // ClassCastException.
        switch (this.kind) {
            case 0:
                ((NexEditorFragment) this.owner).onBoolCardToggled((PropertyItem) this.argument, button, isChecked);
                return;
            default:
                SettingsMenuActivity.onDynamicColorToggled((SettingsMenuActivity) this.owner, (SharedPreferences) this.argument, button, isChecked);
                return;
        }
    }
}
