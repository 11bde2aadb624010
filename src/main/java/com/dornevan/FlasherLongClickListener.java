/*
 * Hands a long press to one of two FlasherActivity checks, passing the title view, three chips,
 * the detail view, the text and the pressed view. Kind 0 uses isChipSelectionValid and any other
 * kind uses isFilterChipChecked. The returned boolean goes straight back to the framework, where
 * true marks the long press as consumed.
 */
package com.dornevan;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.chip.Chip;

public final class FlasherLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final FlasherActivity activity;
    public final TextView titleView;
    public final Chip chip;
    public final Chip chip1;
    public final Chip chip2;
    public final TextView detailView;
    public final String text;

    public FlasherLongClickListener(FlasherActivity activity, TextView titleView, Chip chip, Chip chip1, Chip chip2, TextView detailView, String text, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.titleView = titleView;
        this.chip = chip;
        this.chip1 = chip1;
        this.chip2 = chip2;
        this.detailView = detailView;
        this.text = text;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (kind) {
            case 0:
                return FlasherActivity.isChipSelectionValid(activity, titleView, chip, chip1, chip2, detailView, text, view);
            default:
                return FlasherActivity.isFilterChipChecked(activity, titleView, chip, chip1, chip2, detailView, text, view);
        }
    }
}
