package com.dornevan;

import android.view.View;

/**
 * Mode 0 is the primary (Install) button, which picks an addon ZIP; 1 the secondary, which reads
 * the list again; any other value opens the log, which gets the activity and the clicked view.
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
                this.activity.pickSingleAddon();
                return;
            case 1:
                this.activity.loadModules();
                return;
            default:
                FlasherActivity.onLogClicked(this.activity, view);
                return;
        }
    }
}
