package com.dornevan;

import com.google.android.material.chip.Chip;
import com.google.android.material.materialswitch.MaterialSwitch;

/**
 * Runnable for FlasherActivity chip and switch updates.
 * Action 0: onChipStatusChanged(...)
 * Otherwise: onChipLaunchChanged(...)
 */
public final class FlasherSwitchRunnable implements Runnable {
    public final int action;
    public final FlasherActivity owner;
    public final Chip chip;
    public final String key;
    public final Chip toggle;
    public final String subtext;
    public final MaterialSwitch materialSwitch;

    /**
     * Constructor argument order differs from the handler order. Both handlers take chip, toggle,
     * switch, owner, key, subtext.
     */
    public FlasherSwitchRunnable(FlasherActivity owner, Chip chip, String key, Chip toggle, String subtext, MaterialSwitch materialSwitch, int action) {
        this.action = action;
        this.owner = owner;
        this.chip = chip;
        this.key = key;
        this.toggle = toggle;
        this.subtext = subtext;
        this.materialSwitch = materialSwitch;
    }

    @Override
    public final void run() {
        // Any non-zero action runs onChipLaunchChanged with the same six values.
        switch (action) {
            case 0:
                FlasherActivity.onChipStatusChanged(chip, toggle, materialSwitch, owner, key, subtext);
                break;
            default:
                FlasherActivity.onChipLaunchChanged(chip, toggle, materialSwitch, owner, key, subtext);
                break;
        }
    }
}
