/*
 * Makes one change to a captured TextView, chosen by kind. Kinds 0 to 3 call FlasherActivity
 * helpers, and kinds 4 and 5 append fixed backup log lines. Any other kind, including a negative
 * one, appends the success line.
 */
package com.dornevan;

import android.widget.TextView;

public final class LogWriteRunnable implements Runnable {

    public final int kind;
    public final TextView view;

    public LogWriteRunnable(TextView view, int kind) {
        this.kind = kind;

        this.view = view;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                FlasherActivity.refreshLogView(view);
                return;
            case 1:
                FlasherActivity.resetTextView(view);
                return;
            case 2:
                FlasherActivity.clearTextView(view);
                return;
            case 3:
                FlasherActivity.hideTextView(view);
                return;
            case 4:
                // Each appended line ends in a newline, so the next append starts on a line of its
                // own.
                view.append("Starting backup...\n");
                return;
            case 5:
                view.append("  Skipped  : no files found\n");
                return;
            default:
                view.append("  Packed?   : Success\n");
                return;
        }
    }
}
