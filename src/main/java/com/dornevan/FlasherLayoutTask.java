/*
 * Defers a chip layout update on FlasherActivity as a Runnable. Kind 0 calls applyRunningState and
 * any other kind calls applyChipLayouts. Both receive the same nine values, but in a different
 * order from the constructor: the two layouts come first and the activity fifth. The references
 * are fixed at construction, so the call uses the views and flags that were passed then.
 */
package com.dornevan;

import android.widget.LinearLayout;

import com.google.android.material.chip.Chip;

public final class FlasherLayoutTask implements Runnable {
    public final int kind;
    public final FlasherActivity activity;
    public final Chip chip;
    public final String name;
    public final String label;
    public final Chip chip1;
    public final boolean flagA;
    public final boolean flagB;
    public final LinearLayout layout;
    public final LinearLayout layout1;

    public FlasherLayoutTask(FlasherActivity activity, Chip chip, String name, String label, Chip chip1, boolean flagA, boolean flagB, LinearLayout layout, LinearLayout layout1, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.chip = chip;
        this.name = name;
        this.label = label;
        this.chip1 = chip1;
        this.flagA = flagA;
        this.flagB = flagB;
        this.layout = layout;
        this.layout1 = layout1;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                FlasherActivity.applyRunningState(layout, layout1, chip, chip1, activity, name, label, flagA, flagB);
                break;
            default:
                FlasherActivity.applyChipLayouts(layout, layout1, chip, chip1, activity, name, label, flagA, flagB);
                break;
        }
    }
}
