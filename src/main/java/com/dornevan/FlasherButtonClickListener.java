/*
 * Forwards a click to one of two static FlasherActivity handlers, along with the activity, states
 * array, container, position and both buttons captured at construction. Mode 0 calls toggleLayout
 * and any other mode calls onModuleRowClick, and the clicked view is passed last. The states field
 * holds the array reference itself, so any change a handler makes to it is seen by every listener
 * built with the same array.
 */
package com.dornevan;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

public final class FlasherButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final FlasherActivity activity;
    public final boolean[] states;
    public final LinearLayout container;
    public final int position;
    public final MaterialButton primaryButton;
    public final MaterialButton secondaryButton;

    public FlasherButtonClickListener(FlasherActivity activity, boolean[] states, LinearLayout container, int position, MaterialButton primaryButton, MaterialButton secondaryButton, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.states = states;
        this.container = container;
        this.position = position;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Every mode other than 0, not just 1, reaches onModuleRowClick.
        switch (this.mode) {
            case 0:
                FlasherActivity.toggleLayout(this.activity, this.states, this.container, this.position, this.primaryButton, this.secondaryButton, view);
                return;
            default:
                FlasherActivity.onModuleRowClick(this.activity, this.states, this.container, this.position, this.primaryButton, this.secondaryButton, view);
                return;
        }
    }
}
