/*
 * Carries an anchor view, a message, a status TextView and a status panel into one of two static
 * FlasherActivity calls when run. Mode 0 calls updateStatusPanel and any other mode calls
 * hideStatusPanel, both with the same four values in the same order.
 */
package com.dornevan;

import android.view.View;
import android.widget.TextView;

public final class FlasherViewRunnable implements Runnable {
    public final int mode;
    public final View anchorView;
    public final String message;
    public final TextView statusText;
    public final View statusPanel;

    public FlasherViewRunnable(View anchorView, String message, TextView statusText, View statusPanel, int mode) {
        this.mode = mode;
        this.anchorView = anchorView;
        this.message = message;
        this.statusText = statusText;
        this.statusPanel = statusPanel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // All values are fixed at construction, so each instance performs the same update every
        // time it runs.
        switch (this.mode) {
            case 0:
                FlasherActivity.updateStatusPanel(this.anchorView, this.message, this.statusText, this.statusPanel);
                return;
            default:
                FlasherActivity.hideStatusPanel(this.anchorView, this.message, this.statusText, this.statusPanel);
                return;
        }
    }
}
