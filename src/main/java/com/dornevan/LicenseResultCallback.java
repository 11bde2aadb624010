package com.dornevan;

import com.google.android.material.snackbar.Snackbar;

/**
 * The answer to an activation on the settings screen (SettingsMenuClickListener kind 0): kind 0 the
 * key was verified, kind 1 it was rejected. Either way the button is usable again and the screen
 * shows the licence state (DispatchRunnable kind 10).
 */
public final class LicenseResultCallback implements Runnable {
    public final int kind;
    public final SettingsMenuClickListener listener;

    public LicenseResultCallback(SettingsMenuClickListener listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public void run() {
        SettingsMenuActivity activity = listener.activity;
        activity.btnGenerateKey.setEnabled(true);
        String message;
        if (kind == 0) {
            message = "License activated.";
        } else if (LicenseManager.get(activity).isActivated()) {
            // Rejected without a lookup: a key is already stored.
            message = "A key is already active. Revoke it first.";
        } else {
            message = "Invalid license key.";
        }
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
        new DispatchRunnable(activity, 10).run();
    }
}
