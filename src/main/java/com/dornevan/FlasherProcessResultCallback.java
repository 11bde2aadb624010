/*
 * Process-completion callback that keeps an activity, a key and a flag. When the shell reports its
 * output, it calls one of five static FlasherActivity handlers with those values and the output,
 * chosen by mode.
 */
package com.dornevan;

import com.dornevan.shizuku.ShizukuShell;

public final class FlasherProcessResultCallback implements ShizukuShell.OnProcessCompleteListener {
    public FlasherProcessResultCallback(FlasherActivity activity, String key, boolean flag, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.key = key;
        this.flag = flag;
    }

    @Override
    public final void onProcessComplete(String status) {
        switch (mode) {
            case 0:
                FlasherActivity.onSwitchToggledWithName(activity, key, flag, status);
                break;
            case 1:
                FlasherActivity.updateSwitchStatus(activity, key, flag, status);
                break;
            case 2:
                FlasherActivity.onSwitchStateResult(activity, key, flag, status);
                break;
            case 3:
                FlasherActivity.onSwitchResult(activity, key, flag, status);
                break;
            // Mode 4 and any other value outside 0 to 3 end up here.
            default:
                FlasherActivity.onSwitchStateUpdated(activity, key, flag, status);
                break;
        }
    }
    /**
     * These fields are declared after onProcessComplete, but the constructor sets all of them
     * before any callback can run.
     */
    public final int mode;
    public final FlasherActivity activity;
    public final boolean flag;
    public final String key;
}
