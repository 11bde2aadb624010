/*
 * Sends a dialog button press to one of four activity actions, chosen by kind. Kind 0 removes a
 * doze package, 1 removes a custom command, 2 clears history, and any other value handles a module
 * dialog result. target and data are cast to the types each action expects.
 */
package com.dornevan;

import android.content.DialogInterface;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;
    public final Object data;

    /**
     * The kind must match the types of target and data; a mismatch throws ClassCastException only
     * when the button is pressed.
     */
    public DialogButtonListener(int kind, Object target, Object data) {
        this.kind = kind;

        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                ((ThreeFragmentActivity) target)._removeDozePkg((String) data);
                return;
            case 1:
                // The dialog and the pressed button index are passed on so the callee can act on
                // them.
                AdbActivity.removeCustomCommand((AdbActivity) target, (String[]) data, dialog, which);
                return;
            case 2:
                AdbActivity.clearHistory((AdbActivity) target, (BottomSheetDialog) data, dialog, which);
                return;
            default:
                FlasherActivity.onModuleDialogResult((FlasherActivity) target, (ViewGroup) data, dialog, which);
                return;
        }
    }
}
