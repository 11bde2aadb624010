/*
 * Defers one of eight FlasherActivity operations on a ScrollView, chosen by mode. Modes 0 to 6
 * pass both the activity and the view to scrollLogOnStart, scrollLogOnDone, scrollLogOnProgress,
 * hideScroll, resetScroll, scrollLogOnRefresh and scrollLogOnUpdate, in that order. Any other
 * mode, for example 7, calls scrollLogDown with only the view.
 */
package com.dornevan;

import android.widget.ScrollView;

public final class ScrollTaskRunnable implements Runnable {

    public final int mode;

    public final FlasherActivity activity;

    public final ScrollView scrollView;

    public ScrollTaskRunnable(FlasherActivity flasherActivity, ScrollView scrollView, int i) {
        this.mode = i;
        this.activity = flasherActivity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                FlasherActivity.scrollLogOnStart(this.activity, this.scrollView);
                return;
            case 1:
                FlasherActivity.scrollLogOnDone(this.activity, this.scrollView);
                return;
            case 2:
                FlasherActivity.scrollLogOnProgress(this.activity, this.scrollView);
                return;
            case 3:
                FlasherActivity.hideScroll(this.activity, this.scrollView);
                return;
            case 4:
                FlasherActivity.resetScroll(this.activity, this.scrollView);
                return;
            case 5:
                FlasherActivity.scrollLogOnRefresh(this.activity, this.scrollView);
                return;
            case 6:
                FlasherActivity.scrollLogOnUpdate(this.activity, this.scrollView);
                return;
            default:
                FlasherActivity.scrollLogDown(this.scrollView);
                return;
        }
    }
}
