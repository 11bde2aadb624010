/*
 * Defers one of four GamelistActivity calls chosen by mode: 0 refreshRendererState, 1
 * _refreshButtonStates, 2 resetCpuBoostSwitch, and any other value preloadAdIfUnlicensed. It holds
 * no state beyond the activity and the mode.
 */
package com.dornevan;

public final class GamelistRunnable implements Runnable {

    public final int mode;

    public final GamelistActivity activity;

    public GamelistRunnable(GamelistActivity gamelistActivity, int i) {
        this.mode = i;
        this.activity = gamelistActivity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.activity.refreshRendererState();
                return;
            case 1:
                this.activity._refreshButtonStates();
                return;
            case 2:
                this.activity.resetCpuBoostSwitch();
                return;
            default:
                this.activity.preloadAdIfUnlicensed();
                return;
        }
    }
}
