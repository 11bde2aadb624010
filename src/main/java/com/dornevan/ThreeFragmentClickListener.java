package com.dornevan;

import android.view.View;

// Passes a click to one of ThreeFragmentActivity's handlers, chosen by mode.
public final class ThreeFragmentClickListener implements View.OnClickListener {
    public final int mode;
    public final ThreeFragmentActivity activity;

    public ThreeFragmentClickListener(ThreeFragmentActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

        @Override public final void onClick(View v) {
        // Modes 0 to 6 each have a handler. Any other value, negatives included, goes to
        // the frame pacing switch, so a new handler needs its own case before default.
        switch (mode) {
            case 0: activity._toggleDozeSection(v); break;
            case 1: activity._onDozePickClicked(v); break;
            case 2: activity._onDozeApplyClicked(v); break;
            case 3: activity._onDozeUnapplyClicked(v); break;
            case 4: activity._showPreviousDozeCard(v); break;
            case 5: activity._showNextDozeCard(v); break;
            case 6: activity._showGameSelectMenu(v); break;
            default: activity._applyFramePacing(); break;
        }
    }
}
