package com.dornevan;

import android.view.View;

/**
 * The speed dial of FlasherActivity's main button: each run shows the batch and backup buttons,
 * or fades them out and hides them (FlasherHideRunnable).
 */
public final class FlasherFabMenu implements Runnable {
    public final FlasherActivity activity;
    private boolean open;

    public FlasherFabMenu(FlasherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        open = !open;
        if (open) {
            for (View fab : new View[]{activity.fabBatch, activity.fabBackup}) {
                fab.setAlpha(0f);
                fab.setVisibility(View.VISIBLE);
                fab.animate().alpha(1f).setDuration(150).start();
            }
        } else {
            activity.fabBatch.animate().alpha(0f).setDuration(150).withEndAction(new FlasherHideRunnable(this, 0)).start();
            activity.fabBackup.animate().alpha(0f).setDuration(150).withEndAction(new FlasherHideRunnable(this, 1)).start();
        }
    }
}
