/*
 * Deferred task that hands one flashing step to FlasherActivity, passing along the path, status
 * and scroll views, shared flag array, container and two buttons captured at construction. Branch
 * 0 calls runFlashStep and any other value calls runRealFlashStep, so a single class serves both
 * kinds of step.
 */
package com.dornevan;

import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

public final class FlasherButtonRunnable implements Runnable {
    public final int branch;
    public final FlasherActivity activity;
    public final String path;
    public final TextView statusView;
    public final ScrollView scrollView;
    /**
     * Shared by reference with FlasherActivity's step methods, so anything they write into the
     * array is visible to every other holder of it.
     */
    public final boolean[] flags;
    public final ViewGroup container;
    public final MaterialButton buttonA, buttonB;

    public FlasherButtonRunnable(int branch, ViewGroup container, ScrollView scrollView, TextView statusView, MaterialButton buttonA, MaterialButton buttonB,
            FlasherActivity activity, String path, boolean[] flags) {
        this.branch = branch;
        this.activity = activity;
        this.path = path;
        this.statusView = statusView;
        this.scrollView = scrollView;
        this.flags = flags;
        this.container = container;
        this.buttonA = buttonA;
        this.buttonB = buttonB;
    }

    @Override
    public final void run() {
        switch (this.branch) {
            case 0: {
                // The same eight arguments go to both step methods in the same order, so only the
                // branch decides which path runs.
                FlasherActivity.runFlashStep(this.activity, this.path, this.statusView, this.scrollView, this.flags, this.container, this.buttonA, this.buttonB);
                break;
            }
            default: {
                FlasherActivity.runRealFlashStep(this.activity, this.path, this.statusView, this.scrollView, this.flags, this.container, this.buttonA, this.buttonB);
                break;
            }
        }
    }
}
