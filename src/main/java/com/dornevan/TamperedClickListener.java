package com.dornevan;

import android.view.View;

/**
 * OnClickListener implementations for TamperedActivity.
 * Action 0: Play Store click
 * Otherwise: support click
 */
public final class TamperedClickListener implements View.OnClickListener {
    public final int action;
    public final TamperedActivity activity;

    public TamperedClickListener(TamperedActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Any non-zero action opens the support link. The clicked view is passed to both handlers
        // unchanged.
        switch (action) {
            case 0:
                this.activity.launchPlayStore(view);
                break;
            default:
                this.activity.launchSupport(view);
                break;
        }
    }
}
