/*
 * Runnable with two jobs, chosen by the constructor. Mode 0 hands two chips, the activity, an id
 * and a label to FlasherActivity.refreshChipStatusLater. Mode 1 applies a status text to two chips
 * and then decides whether the uptime poller for the key runs again.
 */
package com.dornevan;

import android.os.Handler;

import com.google.android.material.chip.Chip;

public final class FlasherChipTask implements Runnable {
    public final Chip chip;
    public final int mode;
    public final Object target;
    public final String status;
    public final String key;
    public final Chip chip2;

    public FlasherChipTask(Chip chip, Chip secondChip, FlasherActivity activity, String appId, String appLabel) {
        this.mode = 0;
        this.target = activity;
        this.key = appId;
        this.status = appLabel;
        this.chip = chip;
        this.chip2 = secondChip;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                FlasherActivity.refreshChipStatusLater(chip, chip2, (FlasherActivity) target, key, status);
                break;
            default:
                ModuleUptimeRunnable poller = (ModuleUptimeRunnable) target;
                FlasherActivity activity = poller.activity;
                // A chip that is detached from its window stops the poller for this key before any
                // state is applied.
                if (!chip.isAttachedToWindow()) {
                    activity.stopUptimePoller(key);
                    return;
                }
                activity.applyChipState(chip, chip2, status, key);
                // keep polling every 10 seconds while the status still reports RUNNING
                if (status != null && status.startsWith("RUNNING")) {
                    // The poller is reposted on the Handler stored for the key, not this task. If
                    // no Handler is stored, nothing is reposted and nothing is stopped. A null
                    // status, or one such as "STOPPED", takes the else branch.
                    Handler handler = (Handler) activity.uptimePollers.get(key);
                    if (handler != null) {
                        handler.postDelayed(poller, 10000L);
                    }
                } else {
                    activity.stopUptimePoller(key);
                }
                break;
        }
    }
    public FlasherChipTask(ModuleUptimeRunnable poller, Chip chip, String token, String text, Chip chip2) {
        this.mode = 1;
        this.target = poller;
        this.chip = chip;
        this.key = token;
        this.status = text;
        this.chip2 = chip2;
    }
}
