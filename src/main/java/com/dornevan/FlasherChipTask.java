package com.dornevan;

import android.os.Handler;

import com.google.android.material.chip.Chip;

/**
 * One tick of the uptime poller (mode 1). (A mode-0 deferred chip refresh called a FlasherActivity
 * helper that nothing reached; no code built it, so it is gone.)
 */
public final class FlasherChipTask implements Runnable {
    public final Chip chip;
    public final int mode;
    public final Object target;
    public final String status;
    public final String key;
    public final Chip chip2;

    @Override
    public final void run() {
        switch (mode) {
            default:
                ModuleUptimeRunnable poller = (ModuleUptimeRunnable) target;
                FlasherActivity activity = poller.activity;
                // A detached chip ends polling for this key instead of updating a view that is no
                // longer shown.
                if (!chip.isAttachedToWindow()) {
                    activity.stopUptimePoller(key);
                    return;
                }
                activity.applyChipState(chip, chip2, status);
                // keep polling every 10 seconds while the status still reports RUNNING
                if (status != null && status.startsWith("RUNNING")) {
                    // If no handler is registered for the key, the loop ends without rescheduling.
                    Handler handler = (Handler) activity.uptimePollers.get(key);
                    if (handler != null) {
                        // The poller is reposted, not this task, whose status is fixed at
                        // construction.
                        handler.postDelayed(poller, 10000L);
                    }
                } else {
                    activity.stopUptimePoller(key);
                }
                break;
        }
    }
    /**
     * The token becomes the poller key; text is the status string checked for "RUNNING".
     */
    public FlasherChipTask(ModuleUptimeRunnable poller, Chip chip, String token, String text, Chip chip2) {
        this.mode = 1;
        this.target = poller;
        this.chip = chip;
        this.key = token;
        this.status = text;
        this.chip2 = chip2;
    }
}
