package com.dornevan;

import android.widget.TextView;

/**
 * ShizukuShell.OnProcessCompleteListener for FlasherActivity.
 * Action 0: refreshModuleInfo(activity, view, output)
 * Otherwise: showProcessOutput(activity, view, output)
 */
public final class FlasherProcessCallback implements com.dornevan.shizuku.ShizukuShell.OnProcessCompleteListener {
    public final int action;
    public final FlasherActivity activity;
    public final TextView view;

    public FlasherProcessCallback(FlasherActivity activity, TextView view, int action) {
        this.action = action;
        this.activity = activity;
        this.view = view;
    }

    /**
     * Any non-zero action runs showProcessOutput. Both handlers get the same TextView and the
     * output string unchanged.
     */
    @Override
    public final void onProcessComplete(String output) {
        switch (action) {
            case 0:
                FlasherActivity.refreshModuleInfo(this.activity, this.view, output);
                break;
            default:
                FlasherActivity.showProcessOutput(this.activity, this.view, output);
                break;
        }
    }
}
