/*
 * Sends a dialog click to NexEditorFragment by mode: 0 confirms a write, 1 handles a cached-game
 * choice, 2 confirms an app reset, and any other value deletes the game save. Modes 0 to 2 pass on
 * the dialog and the clicked index, and the default ignores both.
 */
package com.dornevan;

import android.content.DialogInterface;

public final class NexDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;

    public final NexEditorFragment fragment;

    public NexDialogClickListener(NexEditorFragment nexEditorFragment, int i) {
        this.mode = i;
        this.fragment = nexEditorFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                this.fragment.handleConfirmedWriteClick(dialogInterface, i);
                return;
            case 1:
                this.fragment.handleCacheGameSelected(dialogInterface, i);
                return;
            case 2:
                this.fragment.onResetAppConfirmed(dialogInterface, i);
                return;
            default:
                this.fragment.deleteGameSav();
                return;
        }
    }
}
