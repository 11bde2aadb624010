/*
 * Process-completion callback that carries two chips, a switch, the activity and a label. On
 * completion it passes them, with the process output, to a FlasherActivity handler:
 * onChipSwitchChanged for mode 0 and onChipSwitchResult for any other mode.
 */
package com.dornevan;

import com.google.android.material.chip.Chip;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.dornevan.shizuku.ShizukuShell;

public final class FlasherProcessCallback2 implements ShizukuShell.OnProcessCompleteListener {
    public final int mode;
    public final Chip chip;
    public final Chip secondChip;
    public final FlasherActivity activity;
    public final String label;
    public final MaterialSwitch toggle;

    public FlasherProcessCallback2(int mode, Chip chip, Chip secondChip, MaterialSwitch toggle, FlasherActivity activity, String label) {
        this.mode = mode;
        this.activity = activity;
        this.chip = chip;
        this.secondChip = secondChip;
        this.label = label;
        this.toggle = toggle;
    }

    @Override
    public final void onProcessComplete(String status) {
        switch (mode) {
            case 0:
                // The status string is the process output as the shell delivered it, and it is
                // passed on unchanged.
                FlasherActivity.onChipSwitchChanged(chip, secondChip, toggle, activity, label, status);
                break;
            default:
                FlasherActivity.onChipSwitchResult(chip, secondChip, toggle, activity, label, status);
                break;
        }
    }
}
