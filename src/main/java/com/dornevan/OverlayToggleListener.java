package com.dornevan;

import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

/**
 * OnCheckedChangeListener implementations for RefreshrateActivity.
 * Action 0: overlay toggle (enable/disable FPS overlay)
 * Otherwise: switches between the apply and reset buttons
 */
public final class OverlayToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int action;
    public final RefreshrateActivity activity;

    public OverlayToggleListener(RefreshrateActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (action) {
            // Any non-zero action swaps btnApply and button1, so exactly one of them is visible.
            default:
                if (isChecked) {
                    this.activity.btnApply.setVisibility(View.VISIBLE);
                    this.activity.button1.setVisibility(View.GONE);
                } else {
                    this.activity.btnApply.setVisibility(View.GONE);
                    this.activity.button1.setVisibility(View.VISIBLE);
                }
                break;
            case 0:
                if (isChecked) {
                    // The preference records the switch state even when the overlay cannot start
                    // for lack of permission.
                    activity.getSharedPreferences("ratee", Context.MODE_PRIVATE).edit().putBoolean("enabled", true).apply();
                    // Without overlay permission the monitor is not started and only a toast is
                    // shown.
                    if (Settings.canDrawOverlays(activity)) {
                        FPSMonitor.startGlobal(activity);
                    } else {
                        Toast.makeText(activity, SketchApplication.str(R.string.first_grant_overlay_permission), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Turning the switch off always clears the preference and stops the monitor.
                    activity.getSharedPreferences("ratee", Context.MODE_PRIVATE).edit().putBoolean("enabled", false).apply();
                    FPSMonitor.stopGlobal();
                }
                break;
        }
    }
}
