package com.dornevan;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

// Passes a bottom sheet click to one of NexEditorFragment's sheet handlers.
public final class NexEditorSheetListener implements View.OnClickListener {
    public final int mode;
    public final NexEditorFragment fragment;
    public final BottomSheetDialog dialog;

    public NexEditorSheetListener(NexEditorFragment fragment, BottomSheetDialog dialog, int mode) {
        this.mode = mode; this.fragment = fragment; this.dialog = dialog;
    }

    @Override public final void onClick(View v) {
        // Modes 0 to 2 each have a handler and every other value goes to onImportGameItemClicked.
        // The dialog is passed along, not dismissed here.
        switch (mode) {
            case 0: fragment.onResetOptionApp(dialog, v); break;
            case 1: dialog.dismiss(); fragment.onResetGameConfirmed(); break;
            case 2: fragment.handleDefaultSavConfirm(dialog, v); break;
            default: fragment.onImportGameItemClicked(dialog, v); break;
        }
    }
}
