/*
 * Runs one of two FlasherActivity layout steps, chosen by kind, with eight values captured at
 * construction. Kind 0 updates the log and scrolls; any other value shows a section. Both calls
 * take the same arguments in the same order.
 */
package com.dornevan;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

public final class FlasherLayoutRunnable implements Runnable {

    public final int kind;
    public final FlasherActivity activity;
    public final View contentView;
    public final View rootView;

    public final TextView logView;
    public final TextView titleView;

    public final ScrollView scrollView;
    /**
     * Passed to the callee unchanged, so the caller and the callee share it.
     */
    public final boolean[] flags;
    public final int padding;

    /**
     * The parameter order differs from the field order: i becomes padding, and the callees receive
     * it between the log view and the title view.
     */
    public FlasherLayoutRunnable(FlasherActivity activity, TextView log, int i, TextView title, View con, ScrollView sc, boolean[] flags, View root, int kind) {
        this.kind = kind;

        this.activity = activity;
        this.logView = log;
        this.padding = i;
        this.titleView = title;
        this.contentView = con;
        this.scrollView = sc;
        this.flags = flags;
        this.rootView = root;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                FlasherActivity.updateLogAndScroll(activity, logView, padding, titleView, contentView, scrollView, flags, rootView);
                return;
            default:
                FlasherActivity.showSection(activity, logView, padding, titleView, contentView, scrollView, flags, rootView);
                return;
        }
    }
}
