package com.dornevan;

import android.view.View;
import android.widget.TextView;

/**
 * Runnable that refreshes the status views for a key, calling FlasherActivity.updateStatusViews
 * for mode 0 and refreshStatusViews for any other mode.
 */
public final class FlasherViewTask implements Runnable {
    public final int mode;
    public final FlasherActivity activity;
    public final String key;
    public final TextView statusView;
    public final View anchor;
    public final View actionView;

    public FlasherViewTask(FlasherActivity activity, String key, View actionView, TextView statusView, View anchor, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.key = key;
        this.anchor = actionView;
        this.statusView = statusView;
        this.actionView = anchor;
    }

    @Override
    public final void run() {
        // Both handlers receive the view given third to the constructor, then statusView, then the
        // view given fifth.
        switch (mode) {
            case 0:
                FlasherActivity.updateStatusViews(activity, key, anchor, statusView, actionView);
                break;
            default:
                FlasherActivity.refreshStatusViews(activity, key, anchor, statusView, actionView);
                break;
        }
    }
}
