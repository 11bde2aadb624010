package com.dornevan;

// Clears GamelistActivity's flag, then runs one of its actions.
public final class GamelistTask implements Runnable {
    public final int mode;
    public final GamelistActivity activity;

    public GamelistTask(GamelistActivity activity, int mode) { this.mode = mode; this.activity = activity; }

    @Override public final void run() {
        // The flag is cleared before either action runs, so the action already sees it as false.
        switch (mode) {
            case 0: activity.isAdShowing = false; activity._mo(); break;
            default: activity.isAdShowing = false; activity._cpuBoost(); break;
        }
    }
}
