package com.dornevan;

/**
 * Hides one floating button of the activity held in fabMenu.i. Mode 0 hides the batch button; any
 * other mode hides the backup button.
 */
public final class FlasherHideRunnable implements Runnable {
    public final int mode;
    public final com.google.common.util.concurrent.n0_2 fabMenu;

    public FlasherHideRunnable(com.google.common.util.concurrent.n0_2 fabMenu, int mode) {
        this.mode = mode;
        this.fabMenu = fabMenu;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                // 8 is View.GONE, so the button also gives up its layout space.
                FlasherActivity.getFabBatch((FlasherActivity) this.fabMenu.i).setVisibility(8);
                return;
            default:
                FlasherActivity.getFabBackup((FlasherActivity) this.fabMenu.i).setVisibility(8);
                return;
        }
    }
}
