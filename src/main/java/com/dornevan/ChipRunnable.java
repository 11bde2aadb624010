/*
 * Applies one of three FlasherActivity chip actions to a single chip when run: mode 0 updates it,
 * 1 animates it, and any other value resets it.
 */
package com.dornevan;

import com.google.android.material.chip.Chip;

public final class ChipRunnable implements Runnable {

    public final int mode;

    public final Chip chip;

    public ChipRunnable(Chip chip, int i) {
        this.mode = i;
        this.chip = chip;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                FlasherActivity.updateChip(this.chip);
                return;
            case 1:
                FlasherActivity.animateChip(this.chip);
                return;
            default:
                FlasherActivity.resetChip(this.chip);
                return;
        }
    }
}
