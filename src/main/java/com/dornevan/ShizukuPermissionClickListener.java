/*
 * On click, checks the Shizuku service and then the permission, reporting each state by toast. If
 * the binder does not answer, it stops there, and if permission is already granted, it only says
 * so. Otherwise it registers a ShizukuPermissionListener and requests permission with request code
 * 100.
 */
package com.dornevan;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import rikka.shizuku.Shizuku;

public final class ShizukuPermissionClickListener implements View.OnClickListener {

    public final SettingsMenuActivity activity;

    public ShizukuPermissionClickListener(SettingsMenuActivity settingsMenuActivity) {
        this.activity = settingsMenuActivity;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.activity;
        if (!Shizuku.pingBinder()) {
            com.google.android.gms.internal.ads.AppHelpers.toast(R.string.shizuku_service_not_running, new Object[0],
                    context.getApplicationContext(), Toast.LENGTH_SHORT);
            return;
        }
        if (Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED) {
            com.google.android.gms.internal.ads.AppHelpers.toast(R.string.shizuku_permission_already_granted, new Object[0],
                    context.getApplicationContext(), Toast.LENGTH_SHORT);
        } else {
            Toast.makeText(context.getApplicationContext(), SketchApplication.str(R.string.requesting_shizuku_permission), Toast.LENGTH_SHORT).show();
            // The listener is added before requestPermission so the result has a receiver when it
            // arrives.
            Shizuku.addRequestPermissionResultListener(new ShizukuPermissionListener(this));
            Shizuku.requestPermission(100);
        }
    }
}
