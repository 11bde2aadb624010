/*
 * Handles clicks on a view that belongs to a group in FlasherActivity. Mode 0 calls
 * onGroupViewClick and any other mode calls onGroupViewSecondaryClick. Each receives the activity,
 * the group captured at construction and the clicked view.
 */
package com.dornevan;

import android.view.View;
import android.view.ViewGroup;

public final class FlasherClickListener3 implements View.OnClickListener {

    public final int mode;

    public final FlasherActivity activity;

    public final ViewGroup group;

    public FlasherClickListener3(FlasherActivity flasherActivity, ViewGroup viewGroup, int i) {
        this.mode = i;
        this.activity = flasherActivity;
        this.group = viewGroup;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                FlasherActivity.onGroupViewClick(this.activity, this.group, view);
                return;
            default:
                FlasherActivity.onGroupViewSecondaryClick(this.activity, this.group, view);
                return;
        }
    }
}
