/*
 * Defers one of two calls, with the mode fixed by which constructor is used rather than passed in.
 * The FlasherActivity constructor sets mode 0, which passes the flag and a ScrollView to
 * updateScrollState. The ThreeFragmentActivity constructor sets mode 1, which passes
 * SharedPreferences and the flag to _setupDelayedViews.
 */
package com.dornevan;

import android.content.SharedPreferences;
import android.widget.ScrollView;

public final class ScrollPrefsRunnable implements Runnable {

    public final int mode;

    public final Object target;

    public final boolean enabled;

    /**
     * Holds the ScrollView in mode 0 and the SharedPreferences in mode 1.
     */
    public final Object extra;

    public ScrollPrefsRunnable(FlasherActivity flasherActivity, boolean z, ScrollView scrollView) {
        this.mode = 0;
        this.target = flasherActivity;
        this.enabled = z;
        this.extra = scrollView;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                FlasherActivity flasherActivity = (FlasherActivity) this.target;
                ScrollView scrollView = (ScrollView) this.extra;
                FlasherActivity.updateScrollState(flasherActivity, this.enabled, scrollView);
                return;
            default:
                ((ThreeFragmentActivity) this.target)._setupDelayedViews((SharedPreferences) this.extra, this.enabled);
                return;
        }
    }

    public ScrollPrefsRunnable(ThreeFragmentActivity threeFragmentActivity, SharedPreferences sharedPreferences, boolean z) {
        this.mode = 1;
        this.target = threeFragmentActivity;
        this.extra = sharedPreferences;
        this.enabled = z;
    }
}
