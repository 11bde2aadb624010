package com.dornevan;

import com.google.android.material.chip.Chip;

// Applies a shell command's output to a pair of chips, either directly or on the UI thread.
public final class FlasherResultListener implements com.dornevan.shizuku.ShizukuShell.OnProcessCompleteListener {
    public final int mode;
    public final Object owner;
    public final String command;
    public final Chip chipA;
    public final Chip chipB;

    public FlasherResultListener(Chip chipA, Chip chipB, FlasherActivity owner, String command) {
        this.mode = 0; this.owner = owner; this.command = command; this.chipA = chipA; this.chipB = chipB;
    }

    public FlasherResultListener(ModuleUptimeRunnable owner, Chip chipA, String command, Chip chipB) {
        this.mode = 1; this.owner = owner; this.chipA = chipA; this.command = command; this.chipB = chipB;
    }

    @Override
    public final void onProcessComplete(String output) {
        // The constructor fixes the mode, so owner is always a FlasherActivity in mode 0 and a
        // ModuleUptimeRunnable otherwise.
        switch (mode) {
            case 0: {
                FlasherActivity activity = (FlasherActivity) owner;
                // Mode 0 runs on the calling thread. Mode 1 posts the update to the UI thread
                // through the module's activity.
                FlasherActivity.refreshChipStatusStatic(chipA, chipB, activity, command, output);
                break;
            }
            default: {
                ModuleUptimeRunnable moduleFragment = (ModuleUptimeRunnable) owner;
                moduleFragment.activity.runOnUiThread(new FlasherChipTask(moduleFragment, chipA, command, output, chipB));
                break;
            }
        }
    }
}
