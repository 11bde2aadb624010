package com.dornevan.shizuku;

import android.app.Activity;
import android.content.pm.PackageManager;

import rikka.shizuku.Shizuku;

/** The screens' gate before a Shizuku action; cheap to build per tap. */
public class ShizukuMaster {

    private final Activity activity;

    public ShizukuMaster(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when the Shizuku binder answers and this app holds its permission. When Shizuku runs
     * but the permission is missing (and not refused for good), it is requested so the user can
     * grant it before tapping again; the caller still gets false this time.
     */
    public boolean ShizukuRunCheck() {
        try {
            if (!Shizuku.pingBinder()) return false;
            if (Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED) return true;
            if (!activity.isFinishing() && !Shizuku.shouldShowRequestPermissionRationale()) {
                Shizuku.requestPermission(69);
            }
        } catch (RuntimeException e) {
            // A binder that dies between the calls counts as not running.
        }
        return false;
    }
}
