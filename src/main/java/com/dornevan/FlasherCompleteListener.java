package com.dornevan;

import android.widget.LinearLayout;

import com.google.android.material.chip.Chip;

// Passes a shell command's output to one of FlasherActivity's chip handlers.
public final class FlasherCompleteListener implements com.dornevan.shizuku.ShizukuShell.OnProcessCompleteListener {
    public final int mode;
    public final FlasherActivity activity;
    public final Chip first;
    public final String command;
    public final Chip second;
    public final boolean flagA;
    public final boolean flagB;
    public final LinearLayout layoutA;
    public final LinearLayout layoutB;

    public FlasherCompleteListener(FlasherActivity activity, Chip first, String command, Chip second,
            boolean flagA, boolean flagB, LinearLayout layoutA, LinearLayout layoutB, int mode) {
        this.mode = mode; this.activity = activity; this.first = first;
        this.command = command; this.second = second; this.flagA = flagA; this.flagB = flagB;
        this.layoutA = layoutA; this.layoutB = layoutB;
    }

        @Override public final void onProcessComplete(String output) {
        // Mode 0 goes to onChipToggled and any other value to applyChipStateChange. Both receive
        // the same arguments in the same order, with the finished process's output.
        switch (mode) {
            case 0: FlasherActivity.onChipToggled(layoutA, layoutB, first, second, activity, command, output, flagA, flagB); break;
            default: FlasherActivity.applyChipStateChange(layoutA, layoutB, first, second, activity, command, output, flagA, flagB); break;
        }
    }
}
