/*
 * UI task that stores six untyped slots and casts them differently for each branch. Branch 0,
 * built by the first constructor, appends the error message to a log view, marks the flash status
 * as failed, turns screen-on off and hides the progress view. It then scrolls the log down and
 * sets the activity's isBackupDone flag. Branch 1 syncs chip and switch visuals and persists them,
 * while any other branch forwards a flash progress update. Outside branch 0 the slot names do not
 * describe what they hold, so the casts in run() define what each constructor argument must be.
 */
package com.dornevan;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.materialswitch.MaterialSwitch;

import java.io.Serializable;

public final class FlasherErrorRunnable3 implements Runnable {
    public final int branch;
    /**
     * The meaning of each slot depends on the branch; for example, in branch 1 "log" is a View,
     * "error" a Chip and "dialog" a MaterialSwitch.
     */
    public final Object holder, error, dialog, progress, log, button;

    /**
     * Always sets branch 0, so the slots hold a log TextView, the exception, a status view, a
     * progress view and a scroll view.
     */
    public FlasherErrorRunnable3(FlasherBackupClickListener holder, TextView error, Exception dialog, TextView progress, View log, ScrollView button) {
        this.branch = 0;
        this.holder = holder;
        this.error = error;
        this.dialog = dialog;
        this.progress = progress;
        this.log = log;
        this.button = button;
    }

    @Override
    public final void run() {
        switch (this.branch) {
            case 0: {
                FlasherActivity activity = ((FlasherBackupClickListener) this.holder).activity;
                TextView logView = (TextView) this.error;
                Exception e = (Exception) this.dialog;
                TextView statusView = (TextView) this.progress;
                View progressView = (View) this.log;
                ScrollView scrollView = (ScrollView) this.button;
                logView.append("\n------------------------\n");
                logView.append("Error   : " + e.getMessage() + "\n");
                activity.setFlashStatus(statusView, "Failed");
                activity.setScreenOn(false);
                activity.setProgressVisible(progressView, false);
                FlasherActivity.scrollLogDown(scrollView);
                // Set last, after the UI shows the failure; index 0 of the shared array marks the
                // backup as finished even though it failed.
                activity.isBackupDone[0] = true;
                break;
            }
            case 1: {
                FlasherActivity.syncChipVisualsAndPersist((View)this.log, (Chip)this.error, (MaterialSwitch)this.dialog, (FlasherActivity)this.holder, (String)this.progress, (String)this.button);
                break;
            }
            default: {
                // In this branch, "dialog" and "button" must be boolean arrays and "log" is passed
                // on uncast.
                FlasherActivity.onFlashProgressUpdate((FlasherActivity)this.holder, (String)this.error, (String)this.progress, (boolean[])this.dialog, this.log, (boolean[])this.button);
                break;
            }
        }
    }

    /**
     * Assigns slots in the order run() reads them; branch 0 belongs to the other constructor,
     * because run() would cast holder to FlasherBackupClickListener.
     */
    public FlasherErrorRunnable3(FlasherActivity activity, Object error, String progress, Object dialog, Object log, Serializable button, int branch) {
        this.branch = branch;
        this.holder = activity;
        this.error = error;
        this.progress = progress;
        this.dialog = dialog;
        this.log = log;
        this.button = button;
    }
}
