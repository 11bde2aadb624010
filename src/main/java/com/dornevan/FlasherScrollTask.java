/*
 * Runnable that hands the stored activity, text and scroll view to one of five static
 * FlasherActivity methods, chosen by the kind set when the task is built. Any kind value other
 * than 0 to 3 runs updateLogView.
 */
package com.dornevan;

import android.widget.ScrollView;

public final class FlasherScrollTask implements Runnable {
    // Selects which task runs.
    public final int kind;
    public final FlasherActivity activity;
    public final String text;
    public final ScrollView scrollView;

    /**
     * Nothing is copied or checked here; the same activity, string and view reach whichever method
     * run selects.
     */
    public FlasherScrollTask(FlasherActivity flasherActivity, String str, ScrollView scrollView, int kind) {
        this.kind = kind;
        this.activity = flasherActivity;
        this.text = str;
        this.scrollView = scrollView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                FlasherActivity.onLogScrolled(this.activity, this.text, this.scrollView);
                return;
            case 1:
                FlasherActivity.onLogCleared(this.activity, this.text, this.scrollView);
                return;
            case 2:
                FlasherActivity.scrollToSection(this.activity, this.text, this.scrollView);
                return;
            case 3:
                FlasherActivity.scrollToEntry(this.activity, this.text, this.scrollView);
                return;
            default:
                FlasherActivity.updateLogView(this.activity, this.text, this.scrollView);
                return;
        }
    }
}
