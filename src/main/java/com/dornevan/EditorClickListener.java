/*
 * Maps one listener class onto five EditorActivity actions by mode: 0 closes the screen, 1 saves a
 * backup, 2 shows the reset warning, 3 reloads the table, and any other value calls onAddClick.
 * Each call receives the clicked view.
 */
package com.dornevan;

import android.view.View;

public final class EditorClickListener implements View.OnClickListener {

    public final int mode;

    public final EditorActivity activity;

    public EditorClickListener(EditorActivity editorActivity, int i) {
        this.mode = i;
        this.activity = editorActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.activity.closeScreen(view);
                return;
            case 1:
                this.activity.saveBackup(view);
                return;
            case 2:
                this.activity.showResetWarning(view);
                return;
            case 3:
                this.activity.reloadTable(view);
                return;
            default:
                this.activity.onAddClick(view);
                return;
        }
    }
}
