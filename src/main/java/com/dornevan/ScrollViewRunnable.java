package com.dornevan;

import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Centers a view inside a HorizontalScrollView when run. Mode 0 uses
 * GamelistActivity.centerButtonInScroll, while mode 1 and every higher mode call
 * NexEditorFragment.centerSelectedToggle with the same two arguments.
 */
public final class ScrollViewRunnable implements Runnable {

    public final int mode;

    public final View view;

    public final HorizontalScrollView scrollView;

    public ScrollViewRunnable(View view, HorizontalScrollView horizontalScrollView, int i) {
        this.mode = i;
        this.view = view;
        this.scrollView = horizontalScrollView;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                GamelistActivity.centerButtonInScroll(this.view, this.scrollView);
                return;
            case 1:
                NexEditorFragment.centerSelectedToggle(this.view, this.scrollView);
                return;
            default:
                NexEditorFragment.centerSelectedToggle(this.view, this.scrollView);
                return;
        }
    }
}
