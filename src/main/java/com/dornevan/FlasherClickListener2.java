/*
 * Click listener for a flasher entry: branch 0 routes to onEntryClick and any other branch to
 * onEntryActionClick, each receiving the captured entry text, the captured view and the view that
 * was clicked.
 */
package com.dornevan;

import android.view.View;

public final class FlasherClickListener2 implements View.OnClickListener {
    public final int branch;
    public final FlasherActivity activity;
    public final String text;
    public final View view;

    public FlasherClickListener2(FlasherActivity activity, String text, View view, int branch) {
        this.branch = branch;
        this.activity = activity;
        this.text = text;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        switch (this.branch) {
            case 0: {
                // The captured view and the clicked view can be different objects, so both are
                // passed on.
                FlasherActivity.onEntryClick(this.activity, this.text, this.view, view);
                break;
            }
            default: {
                FlasherActivity.onEntryActionClick(this.activity, this.text, this.view, view);
                break;
            }
        }
    }
}
