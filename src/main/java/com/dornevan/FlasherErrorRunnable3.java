package com.dornevan;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.materialswitch.MaterialSwitch;

import java.io.Serializable;

/**
 * Reports a failed backup (branch 0). The six fields are untyped. (Branches 1 and 2 called
 * FlasherActivity helpers that nothing reached; no code built them, so they are gone.)
 */
public final class FlasherErrorRunnable3 implements Runnable {
    public final int branch;
    public final Object holder, error, dialog, progress, log, button;

    /**
     * This constructor always selects branch 0. The parameter names do not match their roles:
     * error is the log view, dialog is the exception, progress is the status view, log is the
     * progress view and button is the scroll view.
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
                // A null exception message is appended as the text "null".
                logView.append("\n------------------------\n");
                logView.append("Error   : " + e.getMessage() + "\n");
                activity.setFlashStatus(statusView, "Failed");
                activity.setScreenOn(false);
                activity.setProgressVisible(progressView, false);
                FlasherActivity.scrollLogDown(scrollView);
                // Set only after the log, status, screen-on, progress and scroll updates have been
                // applied.
                activity.isBackupDone[0] = true;
                break;
            }
        }
    }
}
