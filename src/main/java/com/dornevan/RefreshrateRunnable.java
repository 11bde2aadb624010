package com.dornevan;

/**
 * Runnable for RefreshrateActivity actions.
 * Action 0: clearAdShowingFlag() (the ad's reward)
 * Otherwise: resetAdFlag() (the ad's cancel)
 */
public final class RefreshrateRunnable implements Runnable {
    public final int action;
    public final RefreshrateActivity activity;

    public RefreshrateRunnable(RefreshrateActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Every action other than 0, not only 1, runs resetAdFlag.
        switch (action) {
            case 0:
                activity.clearAdShowingFlag();
                break;
            default:
                activity.resetAdFlag();
                break;
        }
    }
}
