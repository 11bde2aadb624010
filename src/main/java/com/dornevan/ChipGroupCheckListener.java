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
        // Only 0 routes to the duration group handler. Every other value goes to the mode one.
        if (kind == 0) {
            activity._onDurationChipChecked(group, checkedId);
        } else {
            activity._onModeChipChecked(group, checkedId);
        }
    }
}
