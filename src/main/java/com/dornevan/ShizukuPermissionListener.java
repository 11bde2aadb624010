/*
 * Turns the answer to a Shizuku permission request into a granted or denied toast shown with the
 * owning activity's application context.
 */
package com.dornevan;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import rikka.shizuku.Shizuku;

/**
 * A result other than PackageManager.PERMISSION_GRANTED is reported as denied.
 * The context is the owning activity.
 */
public final class ShizukuPermissionListener implements Shizuku.OnRequestPermissionResultListener {

    public final ShizukuPermissionClickListener owner;

    public ShizukuPermissionListener(ShizukuPermissionClickListener shizukuPermissionClickListener) {
        this.owner = shizukuPermissionClickListener;
    }

    @Override
    public final void onRequestPermissionResult(int requestCode, int result) {
        Context context = this.owner.activity;
        // requestCode is not checked, so this listener reacts the same way to any request result
        // it receives, not only to code 100 from ShizukuPermissionClickListener.
        if (result == PackageManager.PERMISSION_GRANTED) {
            com.google.android.gms.internal.ads.AppHelpers.toast(R.string.shizuku_permission_granted_all_set, new Object[0],
                    context.getApplicationContext(), Toast.LENGTH_SHORT);
        } else {
            com.google.android.gms.internal.ads.AppHelpers.toast(R.string.shizuku_permission_denied, new Object[0],
                    context.getApplicationContext(), Toast.LENGTH_SHORT);
        }
    }
}
