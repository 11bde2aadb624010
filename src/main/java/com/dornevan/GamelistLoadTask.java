package com.dornevan;

import android.content.SharedPreferences;

/**
 * Runnable that applies one of six GamelistActivity mode routines with the given preferences.
 * Modes 0 to 4 are explicit, while 5 and any other value run applyPerformanceModeSettings. Modes 1
 * and 2 call different balanced-mode methods.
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
                GamelistActivity.applyBatterySavingSettings(activity, prefs);
                break;
            case 1:
                GamelistActivity.applyBalancedModeSettings(activity, prefs);
                break;
            case 2:
                GamelistActivity.applyBalancedMode(activity, prefs);
                break;
            case 3:
                GamelistActivity.applyPerformanceMode(activity, prefs);
                break;
            case 4:
                GamelistActivity.applyBatterySavingMode(activity, prefs);
                break;
            default:
                GamelistActivity.applyPerformanceModeSettings(activity, prefs);
                break;
        }
    }
}
