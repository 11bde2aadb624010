package com.dornevan;

import android.view.View;

import com.google.android.material.overflow.OverflowLinearLayout;

/**
 * One click listener for two kinds of row. Mode 0 casts target and item to PresetAdapter and
 * PresetModel; any other mode casts them for the overflow menu, so the mode must match what was
 * passed in.
 */
public final class IndexedClickListener implements View.OnClickListener {
    public final Object target;
    public final int position;

    public final Object item;

    // 0 = preset click, otherwise overflow menu item click
    public final int mode;

    public IndexedClickListener(Object target, int position, int mode, Object item) {
        this.mode = mode;
        this.target = target;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                ((PresetAdapter) this.target).onPresetClick((PresetModel) this.item, this.position, v);
                return;
            default:
                // The position and clicked view are passed through unchanged.
                OverflowLinearLayout.b((OverflowLinearLayout) this.target, (androidx.appcompat.widget.w2_2) this.item, this.position, v);
                return;
        }
    }
}
