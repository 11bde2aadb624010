package com.dornevan;

import com.google.android.material.chip.Chip;

// Applies an uptime query's output to a pair of chips on the UI thread. (A mode-0 direct variant
// called a FlasherActivity helper that nothing reached; no code built it, so it is gone.)
public final class FlasherResultListener implements com.dornevan.shizuku.ShizukuShell.OnProcessCompleteListener {
    public final int mode;
    public final Object owner;
    public final String command;
    public final Chip chipA;
    public final Chip chipB;

    public FlasherResultListener(ModuleUptimeRunnable owner, Chip chipA, String command, Chip chipB) {
        this.mode = 1; this.owner = owner; this.chipA = chipA; this.command = command; this.chipB = chipB;
    }

    @Override
    public final void onProcessComplete(String output) {
        // The update is posted to the UI thread through the module's activity.
        switch (mode) {
            default: {
                ModuleUptimeRunnable moduleFragment = (ModuleUptimeRunnable) owner;
                moduleFragment.activity.runOnUiThread(new FlasherChipTask(moduleFragment, chipA, command, output, chipB));
                break;
            }
        }
    }
}
