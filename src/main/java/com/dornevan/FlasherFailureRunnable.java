/*
 * Posts a failure report back to FlasherActivity: branch 0 calls showFlashError and any other
 * branch calls showLoadError. Both receive the log view, exception, status view, progress view and
 * shared flag array captured here.
 */
package com.dornevan;

import android.view.View;
import android.widget.TextView;

public final class FlasherFailureRunnable implements Runnable {
    public final int branch;
    public final FlasherActivity activity;
    public final TextView logView, statusView;
    public final Exception error;
    public final View progressView;
    /**
     * Held by reference, so the error handlers' writes to this array are seen by every other
     * holder of it.
     */
    public final boolean[] flags;

    public FlasherFailureRunnable(FlasherActivity activity, TextView logView, Exception error, TextView statusView, View progressView, boolean[] flags, int branch) {
        this.branch = branch;
        this.activity = activity;
        this.logView = logView;
        this.error = error;
        this.statusView = statusView;
        this.progressView = progressView;
        this.flags = flags;
    }

    @Override
    public final void run() {
        switch (this.branch) {
            case 0: {
                FlasherActivity.showFlashError(this.activity, this.logView, this.error, this.statusView, this.progressView, this.flags);
                break;
            }
            default: {
                FlasherActivity.showLoadError(this.activity, this.logView, this.error, this.statusView, this.progressView, this.flags);
                break;
            }
        }
    }
}
