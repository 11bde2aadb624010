package com.dornevan;

/**
 * Runnable for RefreshrateActivity actions.
 * Action 0: clearAdShowingFlag()
 * Otherwise: resetAdFlag()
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
                RefreshrateActivity.clearAdShowingFlag(activity);
                break;
            default:
                RefreshrateActivity.resetAdFlag(activity);
                break;
        }
    }
}
