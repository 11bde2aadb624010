package com.dornevan;

import com.google.android.material.chip.Chip;

public final class FlasherChipRunnable2 implements Runnable {
    public final int action;
    public final FlasherActivity activity;
    public final Chip chip;

    public FlasherChipRunnable2(FlasherActivity activity, Chip chip, int action) {
        this.action = action;
        this.activity = activity;
        this.chip = chip;
    }

    @Override
    public final void run() {
        // default is written first but matches only when action is not 0. Any non-zero action runs
        // onChipUpdated.
        switch (action) {
            default:
                FlasherActivity.onChipUpdated(activity, chip);
                break;
            case 0:
                FlasherActivity.onChipChecked(activity, chip);
                break;
        }
    }
}
