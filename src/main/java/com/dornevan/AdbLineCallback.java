/*
 * Forwards each output line from a ShizukuStreamGobbler, with its boolean flag, to
 * AdbActivity.appendLine for the activity given at construction.
 */
package com.dornevan;

import com.dornevan.shizuku.ShizukuStreamGobbler;

public final class AdbLineCallback implements ShizukuStreamGobbler.LineCallback {

    public final AdbActivity activity;

    public AdbLineCallback(AdbActivity adbActivity) {
        this.activity = adbActivity;
    }

    @Override
    public void onLine(String s, boolean z) {
        AdbActivity.appendLine(this.activity, s, z);
    }
}
