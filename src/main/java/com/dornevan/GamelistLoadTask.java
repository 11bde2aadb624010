package com.dornevan;

import android.content.SharedPreferences;

/**
 * Runnable that runs one of six GamelistActivity mode routines with the given preferences: 0, 1
 * and 5 (or any other value) run a profile's command chain; 2, 3 and 4 show the balanced,
 * performance or battery-saving result on the UI thread.
 */
public final class GamelistLoadTask implements Runnable {
    public final int mode;
    public final GamelistActivity activity;
    public final SharedPreferences prefs;

    public GamelistLoadTask(GamelistActivity activity, SharedPreferences prefs, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                activity.applyBatterySavingSettings(prefs);
                break;
            case 1:
                activity.applyBalancedModeSettings(prefs);
                break;
            case 2:
                activity.showBalancedModeApplied(prefs);
                break;
            case 3:
                activity.showPerformanceModeApplied(prefs);
                break;
            case 4:
                activity.showBatterySavingApplied(prefs);
                break;
            default:
                activity.applyPerformanceModeSettings(prefs);
                break;
        }
    }
}
