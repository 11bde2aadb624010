package com.dornevan;

import android.view.View;

/**
 * Hides one floating button of the activity held in fabMenu. Mode 0 hides the batch button; any
 * other mode hides the backup button.
 */
public final class FlasherHideRunnable implements Runnable {
    public final int mode;
    public final FlasherFabMenu fabMenu;

    public FlasherHideRunnable(FlasherFabMenu fabMenu, int mode) {
        this.mode = mode;
        this.fabMenu = fabMenu;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                // GONE, so the button also gives up its layout space.
                this.fabMenu.activity.fabBatch.setVisibility(View.GONE);
                return;
            default:
                this.fabMenu.activity.fabBackup.setVisibility(View.GONE);
                return;
        }
    }
}
