package com.dornevan;

import android.content.DialogInterface;

// Passes a dialog choice to one of FlasherActivity's choice handlers.
public final class FlasherDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final boolean[] checked;
    public final Object data;
    public final boolean[] flags;

    public FlasherDialogClickListener(boolean[] checked, Object data, boolean[] flags, int mode) {
        this.mode = mode; this.checked = checked;
        this.data = data; this.flags = flags;
    }

        @Override public final void onClick(DialogInterface dialog, int which) {
        // Mode 0 goes to onChoiceClicked and any other value to onAltChoiceClicked. The checked
        // and flags arrays are passed as the same references.
        switch (mode) {
            case 0: FlasherActivity.onChoiceClicked(checked, data, flags, dialog, which); break;
            default: FlasherActivity.onAltChoiceClicked(checked, data, flags, dialog, which); break;
        }
    }
}
