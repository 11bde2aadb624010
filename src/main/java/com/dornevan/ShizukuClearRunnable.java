/*
 * Clears this app's data through a Shizuku shell command and then restarts the app. Mode 0 runs pm
 * clear on the package. On success it posts mode 1 to the settings activity's UI thread; on
 * failure it posts UiActionRunnable 15 with the exception. Any nonzero mode shows a success toast,
 * waits one second and relaunches the package's launch activity.
 */
package com.dornevan;

import android.content.Intent;
import android.widget.Toast;

public final class ShizukuClearRunnable implements Runnable {

    public final int mode;

    public final SettingsMenuClickListener holder;

    public ShizukuClearRunnable(SettingsMenuClickListener settingsMenuClickListener, int i) {
        this.mode = i;
        this.holder = settingsMenuClickListener;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                SettingsMenuClickListener settingsMenuClickListener = this.holder;
                final SettingsMenuActivity settingsMenuActivity = settingsMenuClickListener.activity;
                try {
                    ShizukuShellLoader.exec("pm clear com.dornevan");
                    settingsMenuActivity.runOnUiThread(new ShizukuClearRunnable(settingsMenuClickListener, 1));
                    return;
                } catch (Exception e) {
                    settingsMenuActivity.runOnUiThread(new UiActionRunnable(15, settingsMenuClickListener, e));
                    return;
                }
            default:
                SettingsMenuActivity settingsMenuActivity2 = this.holder.activity;
                Toast.makeText(settingsMenuActivity2, SketchApplication.str(R.string.app_data_cleared_successfully_restar), Toast.LENGTH_SHORT).show();
                try {
                    // The sleep blocks whichever thread runs this branch, which is the UI thread
                    // when mode 0 posts it.
                    Thread.sleep(1000L);
                } catch (Exception ignored) {
                }
                Intent launchIntentForPackage = settingsMenuActivity2.getBaseContext().getPackageManager().getLaunchIntentForPackage(settingsMenuActivity2.getBaseContext().getPackageName());
                // getLaunchIntentForPackage returns null when the package has no launch entry, and
                // then no restart is attempted.
                if (launchIntentForPackage != null) {
                    launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    settingsMenuActivity2.startActivity(launchIntentForPackage);
                }
                return;
        }
    }
}
