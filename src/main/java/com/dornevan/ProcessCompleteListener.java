/*
 * Implements the process-complete callback of both ShizukuShell types, so one class can serve
 * either shell. Mode 1 passes the result and a chip to FlasherActivity.syncChipCardState. Every
 * other mode, 0 included, treats target as a NexEditorFragment and extra as a game path string for
 * onGamePathLoaded.
 */
package com.dornevan;

import com.google.android.material.chip.Chip;

public final class ProcessCompleteListener implements com.dornevan.shizuku.ShizukuShell.OnProcessCompleteListener,
        ShizukuShell.OnProcessCompleteListener {

    public final int mode;

    public final Object target;

    public final Object extra;

    public ProcessCompleteListener(int i, Object obj, Object obj2) {
        this.mode = i;
        this.target = obj;
        this.extra = obj2;
    }

    @Override
    public void onProcessComplete(final String result) {
        switch (this.mode) {
            case 1:
                FlasherActivity.syncChipCardState((FlasherActivity) this.target, (Chip) this.extra, result);
                return;
            default:
                ((NexEditorFragment) this.target).onGamePathLoaded((String) this.extra, result);
                return;
        }
    }
}
