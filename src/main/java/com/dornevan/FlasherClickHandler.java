/*
 * Forwards a view click to one of two static FlasherActivity methods, chosen by kind: item
 * selection for 0 and filter options for any other value. It passes along the activity, the
 * package array and the output view captured at construction.
 */
package com.dornevan;

import android.view.View;
import android.widget.TextView;

public final class FlasherClickHandler implements View.OnClickListener {

    public final int kind;
    public final FlasherActivity activity;
    public final String[] packages;
    public final TextView outputView;

    public FlasherClickHandler(FlasherActivity activity, String[] packages, TextView outputView, int kind) {
        this.kind = kind;

        this.activity = activity;
        this.packages = packages;
        this.outputView = outputView;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                FlasherActivity.onItemSelected(activity, packages, outputView, view);
                return;
            default:
                FlasherActivity.bindFilterOptions(activity, packages, outputView, view);
                return;
        }
    }
}
