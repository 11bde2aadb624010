/*
 * Handles a dialog button click in one of two ways, chosen by mode. In mode 0 the target is an
 * AddonMenuItemListener whose owner's activity is used. With Shizuku available, it deletes the
 * plugins folder under /data/local/tmp, clears modulePrefs, recreates the activity and confirms
 * with a toast; without Shizuku it only shows a toast. Any other mode treats the target as a
 * ReportOpenClickListener and removes its child view from its container.
 */
package com.dornevan;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public final class AddonDialogClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int mode;

    public AddonDialogClickListener(Object obj, int mode) {
        this.mode = mode;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (mode) {
            case 0:
                FlasherActivity flasherActivity = ((AddonMenuItemListener) this.target).owner.activity;
                if (ShizukuShellLoader.isShizukuAvailable()) {
                    ShizukuShellLoader.exec("rm -rf /data/local/tmp/dornevan/plugins");
                    flasherActivity.modulePrefs.edit().clear().apply();
                    // Recreating rebuilds the screen from the now-empty modulePrefs; the toast
                    // uses the application context rather than the activity being recreated.
                    flasherActivity.recreate();
                    com.google.android.gms.internal.ads.AppHelpers.toast(R.string.all_addons_removed, new Object[0], flasherActivity.getApplicationContext(), Toast.LENGTH_SHORT);
                    return;
                }
                com.google.android.gms.internal.ads.AppHelpers.toast(R.string.please_enable_shizuku_first, new Object[0], flasherActivity.getApplicationContext(), Toast.LENGTH_SHORT);
                return;
            default:
                ReportOpenClickListener pair = (ReportOpenClickListener) this.target;
                ((ViewGroup) pair.container).removeView((View) pair.child);
        }
    }

}
