package com.dornevan;

import android.view.View;

// Passes a click to one of ThreeFragmentActivity's handlers, chosen by mode.
public final class ThreeFragmentClickListener implements View.OnClickListener {
    public final int mode;
    public final ThreeFragmentActivity activity;

    public ThreeFragmentClickListener(ThreeFragmentActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

        @Override public final void onClick(View v) {
        // Modes 0 to 6 each have a handler. Any other value, negatives included, goes to
        // onCloseClick, so a new handler needs its own case before default.
        switch (mode) {
            case 0: ThreeFragmentActivity.onSearchClick(activity, v); break;
            case 1: ThreeFragmentActivity.onSortClick(activity, v); break;
            case 2: ThreeFragmentActivity.onFilterClick(activity, v); break;
            case 3: ThreeFragmentActivity.onEditClick(activity, v); break;
            case 4: ThreeFragmentActivity.onDeleteClick(activity, v); break;
            case 5: ThreeFragmentActivity.onShareClick(activity, v); break;
            case 6: ThreeFragmentActivity.onOpenClick(activity, v); break;
            default: ThreeFragmentActivity.onCloseClick(activity, v); break;
        }
    }
}
