/*
 * Passes a click, with the item name and the clicked view, to FlasherActivity. Kind 0 goes to the
 * item-click handler and any other kind to the item action handler.
 */
package com.dornevan;

import android.view.View;

public final class FlasherClickListener implements View.OnClickListener {
    public final int kind;
    public final FlasherActivity activity;
    public final String name;

    public FlasherClickListener(FlasherActivity activity, String name, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.name = name;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                FlasherActivity.onItemClicked(activity, name, view);
                break;
            default:
                FlasherActivity.onItemActionClicked(activity, name, view);
                break;
        }
    }
}
