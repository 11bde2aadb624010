package com.dornevan;

import com.google.android.material.chip.ChipGroup;

public final class ChipGroupCheckListener implements ChipGroup.OnCheckedChangeListener
{
    public final int kind;
    public final ThreeFragmentActivity activity;

    public ChipGroupCheckListener(ThreeFragmentActivity activity, int kind)
    {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(ChipGroup group, int checkedId)
    {
        // Only 0 routes to the primary group handler. Every other value goes to the secondary one.
        if (kind == 0) {
            ThreeFragmentActivity.onPrimaryChipGroupChecked(activity, group, checkedId);
        } else {
            ThreeFragmentActivity.onSecondaryChipGroupChecked(activity, group, checkedId);
        }
    }
}
