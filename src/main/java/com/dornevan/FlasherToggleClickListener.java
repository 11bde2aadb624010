/*
 * Forwards a click to FlasherActivity with two chips, the name and the switch. Kind 0 goes to
 * onCardActionClick and any other kind to onChipMenuClick.
 */
package com.dornevan;

import android.view.View;

import com.google.android.material.chip.Chip;
import com.google.android.material.materialswitch.MaterialSwitch;

public final class FlasherToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final FlasherActivity activity;
    public final Chip chip;
    public final String name;
    public final Chip chip1;
    public final MaterialSwitch switchView;

    /**
     * Here kind is the first argument, unlike the sibling listeners where it comes last, and the
     * activity and name follow the views.
     */
    public FlasherToggleClickListener(int kind, Chip chip, Chip chip1, MaterialSwitch switchView, FlasherActivity activity, String name) {
        this.kind = kind;
        this.activity = activity;
        this.chip = chip;
        this.name = name;
        this.chip1 = chip1;
        this.switchView = switchView;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                FlasherActivity.onCardActionClick(activity, chip, name, chip1, switchView, view);
                break;
            default:
                FlasherActivity.onChipMenuClick(activity, chip, name, chip1, switchView, view);
                break;
        }
    }
}
