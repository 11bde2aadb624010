/*
 * Forwards a view click to one of two static FlasherActivity methods, chosen by kind: a path click
 * for 0 and a module selection for any other value. Both receive the file array, then the path.
 */
package com.dornevan;

import android.view.View;

public final class FlasherPathClickListener implements View.OnClickListener {

    public final int kind;
    public final FlasherActivity activity;
    public final String path;
    public final String[] files;

    public FlasherPathClickListener(FlasherActivity activity, String[] files, String path, int kind) {
        this.kind = kind;

        this.activity = activity;
        this.files = files;
        this.path = path;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                FlasherActivity.onPathClicked(activity, files, path, view);
                return;
            default:
                FlasherActivity.onModuleSelected(activity, files, path, view);
                return;
        }
    }
}
