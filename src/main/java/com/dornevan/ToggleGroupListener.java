/*
 * Toggle-group listener that passes the group, the changed button's id and whether it became
 * checked to one of four NexEditorFragment handlers: style, FPS, gyro, or, for mode 3 and other
 * values, quality.
 */
package com.dornevan;

import com.google.android.material.button.MaterialButtonToggleGroup;

public final class ToggleGroupListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final int mode;
    public final NexEditorFragment fragment;

    public ToggleGroupListener(NexEditorFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        switch (mode) {
            case 0:
                fragment.onStyleGroupChecked(group, checkedId, isChecked);
                break;
            case 1:
                fragment.onFpsChipChecked(group, checkedId, isChecked);
                break;
            case 2:
                fragment.onGyroGroupChecked(group, checkedId, isChecked);
                break;
            default:
                fragment.onQualityGroupChecked(group, checkedId, isChecked);
                break;
        }
    }
}
