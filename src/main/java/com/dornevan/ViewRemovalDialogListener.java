package com.dornevan;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

// Handles a dialog button for a view in a container; the default mode removes the view.
public final class ViewRemovalDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ViewGroup container;
    public final View view;

    /**
     * Arguments come in the order mode, view, container.
     */
    public ViewRemovalDialogListener(int mode, View view, ViewGroup container) {
        this.mode = mode;
        this.container = container;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Modes 0 and 1 go to FlasherActivity's handlers. Any other value removes the view from
        // the container directly.
        switch (mode) {
            case 0: FlasherActivity.confirmViewRemoval(container, view, dialog, which); break;
            case 1: FlasherActivity.cancelViewRemoval(container, view, dialog, which); break;
            default: container.removeView(view); break;
        }
    }
}
