package com.dornevan;

import android.view.View;

/**
 * Mode 0 is the primary button, 1 the secondary, and any other value opens the log. Every handler
 * gets the activity and the clicked view.
 */
public final class FlasherButtonListener implements View.OnClickListener {

    public final int mode;

    public final FlasherActivity activity;

    public FlasherButtonListener(FlasherActivity flasherActivity, int i) {
        this.mode = i;
        this.activity = flasherActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                FlasherActivity.onPrimaryButtonClick(this.activity, view);
                return;
            case 1:
                FlasherActivity.onSecondaryButtonClick(this.activity, view);
                return;
            default:
                FlasherActivity.onLogClicked(this.activity, view);
                return;
        }
    }
}
