package com.dornevan;

import com.google.android.material.chip.Chip;

public final class ModuleUptimeRunnable implements Runnable {
    public final FlasherActivity activity;
    public final Chip chip;
    public final String moduleId;
    public final Chip pairedChip;

    /**
     * The constructor takes both chips first, then the activity and module id.
     */
    public ModuleUptimeRunnable(Chip chip, Chip pairedChip, FlasherActivity activity, String moduleId) {
        this.activity = activity;
        this.chip = chip;
        this.moduleId = moduleId;
        this.pairedChip = pairedChip;
    }

    @Override
    public final void run() {
        // Stop polling once the chip has left the window
        if (!chip.isAttachedToWindow()) {
            // The poller to stop is looked up by moduleId.
            activity.stopUptimePoller(moduleId);
            return;
        }
        // Each run makes one uptime query. FlasherResultListener receives this runnable along with
        // the chips and id.
        TurboLauncher.getModuleUptimeSeconds(moduleId, new FlasherResultListener(this, chip, moduleId, pairedChip));
    }
}
