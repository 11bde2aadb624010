package com.dornevan;

import com.google.android.material.chip.Chip;

/**
 * Runnable for FlasherActivity chip pairs.
 * Action 0: updateChipVisibility(chip, toggle)
 * Otherwise: updateChipStates(chip, toggle)
 */
public final class FlasherChipRunnable implements Runnable {
    /**
     * Any non-zero action runs updateChipStates. The constructor stores chip then toggle, and both
     * handlers receive them in that order.
     */
    public final int action;
    public final FlasherActivity owner;
    public final Chip first;
    public final Chip second;

    public FlasherChipRunnable(FlasherActivity activity, Chip chip, Chip toggle, int action) {
        this.action = action;
        owner = activity;
        first = chip;
        second = toggle;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                FlasherActivity.updateChipVisibility(owner, first, second);
                break;
            default:
                FlasherActivity.updateChipStates(owner, first, second);
                break;
        }
    }
}
