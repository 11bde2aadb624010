package com.dornevan;

// Runs one of FlasherActivity's tasks, chosen by mode.
public final class FlasherTask implements Runnable {
    public final int mode;
    public final FlasherActivity activity;

    public FlasherTask(FlasherActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Modes 0 to 2 have their own handlers. Mode 3 and every other value run
        // handlePendingFlash.
        switch (mode) {
            case 0: FlasherActivity.onFlashRetry(activity); break;
            case 1: FlasherActivity.onFlashStart(activity); break;
            case 2: activity.loadModules(); break;
            default: FlasherActivity.handlePendingFlash(activity); break;
        }
    }
}
