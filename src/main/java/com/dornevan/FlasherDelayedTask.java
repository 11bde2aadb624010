/*
 * Runnable that captures the flasher's log views and state so that a log update can run later, for
 * example after being posted to the UI thread. Kind 0 calls FlasherActivity.updateLogScroll and
 * every other kind calls updateLogViews, and both receive the same eight captured values in the
 * same order. The captured boolean array is shared by reference, so a flag written by either
 * handler is seen by every other holder of that array.
 */
package com.dornevan;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

/** @noinspection ALL*/
public final class FlasherDelayedTask implements Runnable {

    /**
     * Zero selects the scroll update and any other value selects the view update.
     */
    public final int kind;

    public final FlasherActivity activity;
    /**
     * The text to show, captured when the task is created rather than when it runs.
     */
    public final String str;
    public final TextView execStatusTv;
    public final TextView fullLogTv;
    public final View dialogView;
    public final ScrollView scrollView;
    /**
     * An array rather than a boolean so that the handlers can change a flag the creating code
     * still holds.
     */
    public final boolean[] isExtracted;
    public final View magiskPrompt;

    public FlasherDelayedTask(
            FlasherActivity activity,
            String str,
            TextView execStatusTv,
            TextView fullLogTv,
            View dialogView,
            ScrollView scrollView,
            boolean[] isExtracted,
            View magiskPrompt,
            int kind) {
        // Stores values only, so no view is touched until run() is called on whichever thread runs
        // the task.
        this.kind = kind;
        this.activity = activity;
        this.str = str;
        this.execStatusTv = execStatusTv;
        this.fullLogTv = fullLogTv;
        this.dialogView = dialogView;
        this.scrollView = scrollView;
        this.isExtracted = isExtracted;
        this.magiskPrompt = magiskPrompt;
    }

    @Override
    public void run() {
        // Both branches copy the array and the prompt into locals first, then pass all fields
        // unchanged, so the only difference between them is the static method called.
        switch (kind) {
            case 0: {
                boolean[] extracted = this.isExtracted;
                View prompt = this.magiskPrompt;
                FlasherActivity.updateLogScroll(this.activity, this.str, this.execStatusTv, this.fullLogTv, this.dialogView, this.scrollView, extracted, prompt);
                break;
            }

            default: {
                boolean[] extracted = this.isExtracted;
                View prompt = this.magiskPrompt;
                FlasherActivity.updateLogViews(this.activity, this.str, this.execStatusTv, this.fullLogTv, this.dialogView, this.scrollView, extracted, prompt);
                break;
            }
        }
    }
}
