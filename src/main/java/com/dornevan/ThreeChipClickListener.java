package com.dornevan;

import android.content.SharedPreferences;
import android.view.View;

import com.google.android.material.chip.Chip;

/**
 * Forwards an apply click, with the four mode chips and the preferences, to
 * ThreeFragmentActivity. Kind 0 applies the CPU governor and any other kind the GPU governor.
 */
public final class ThreeChipClickListener implements View.OnClickListener {
    public final int kind;
    public final ThreeFragmentActivity activity;
    public final Chip chip;
    public final SharedPreferences preferences;
    public final Chip chip1;
    public final Chip chip2;
    public final Chip chip3;

    public ThreeChipClickListener(ThreeFragmentActivity activity, Chip chip, SharedPreferences pref, Chip chip1, Chip chip2, Chip chip3, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.chip = chip;
        preferences = pref;
        this.chip1 = chip1;
        this.chip2 = chip2;
        this.chip3 = chip3;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity._applySelectedCpuMode(chip, preferences, chip1, chip2, chip3, view);
                break;
            default:
                activity._applySelectedGpuMode(chip, preferences, chip1, chip2, chip3, view);
                break;
        }
    }
}
