/*
 * Samples battery level, temperature, charging status and power-save mode, shows level and
 * temperature, and derives a 0 to 10 score and a tier from a fixed base score. Each run re-posts
 * itself on the handler two seconds later, so once posted it keeps refreshing until its callbacks
 * are removed from that handler.
 */
package com.dornevan;

import android.os.Handler;
import android.widget.TextView;

public final class BatteryInfoUpdater implements Runnable {
    public final com.dornevan.CustomModeActivity activity;
    public final TextView percentView;
    public final TextView tempView;
    public final double baseScore;
    public final TextView scoreView;
    public final TextView tierView;
    public final Handler handler;

    public BatteryInfoUpdater(CustomModeActivity activity, TextView percentView, TextView tempView, double baseScore, TextView scoreView, TextView tierView, Handler handler) {
        this.activity = activity;
        this.percentView = percentView;
        this.tempView = tempView;
        this.baseScore = baseScore;
        this.scoreView = scoreView;
        this.tierView = tierView;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            // A null receiver returns the last sticky battery broadcast without registering
            // anything. That intent may be null, so each extra read below falls back to -1.
            android.content.Intent batteryIntent = activity.registerReceiver((android.content.BroadcastReceiver) null,
                    new android.content.IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED));
            int level = batteryIntent != null ? batteryIntent.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, -1) : -1;
            int scale = batteryIntent != null ? batteryIntent.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, -1) : -1;
            int temp = batteryIntent != null ? batteryIntent.getIntExtra(android.os.BatteryManager.EXTRA_TEMPERATURE, -1) : -1;
            float batteryPercent = (level >= 0 && scale > 0) ? (100f * level / scale) : -1f;
            // The extra is in tenths of a degree, so 312 gives 31.2°C. Zero or a missing value
            // becomes NaN, which skips the temperature text and all temperature penalties.
            float batteryTemp = (temp > 0) ? (temp / 10f) : Float.NaN;
            android.os.PowerManager powerManager = (android.os.PowerManager) activity.getSystemService(android.content.Context.POWER_SERVICE);
            boolean isPowerSave = powerManager != null && powerManager.isPowerSaveMode();
            int status = (batteryIntent != null) ? batteryIntent.getIntExtra(android.os.BatteryManager.EXTRA_STATUS, -1) : -1;
            boolean isCharging = (status == android.os.BatteryManager.BATTERY_STATUS_CHARGING);

            if (batteryPercent >= 0) {
                percentView.setText(String.format(java.util.Locale.getDefault(), "%.0f%%", batteryPercent));
            } else {
                percentView.setText("N/A");
            }

            if (!Float.isNaN(batteryTemp)) {
                tempView.setText(String.format(java.util.Locale.getDefault(), "%.1f°C", batteryTemp));
            } else {
                tempView.setText("N/A");
            }

            double adjusted = baseScore;
            if (!Float.isNaN(batteryTemp)) {
                // Only the highest matching band applies: 52°C multiplies by 0.70 alone, and 40°C
                // or below leaves the score unchanged.
                if (batteryTemp > 55.0f) {
                    adjusted *= 0.60;
                } else if (batteryTemp > 50.0f) {
                    adjusted *= 0.70;
                } else if (batteryTemp > 45.0f) {
                    adjusted *= 0.85;
                } else if (batteryTemp > 40.0f) {
                    adjusted *= 0.95;
                }
            }
            if (isPowerSave) {
                adjusted *= 0.75;
            }
            // Penalties and the bonus stack: a base of 8.0 charging at 41°C gives 8.0 × 0.95 ×
            // 1.04 = 7.904, shown as 7.9 and High-End.
            if (isCharging && !Float.isNaN(batteryTemp) && batteryTemp < 42.0f) {
                adjusted *= 1.04;
            }
            // Clamping comes after all factors. A base of 9.8 charging at 30°C reaches 10.19 and
            // is cut to 10.0.
            adjusted = Math.min(10.0, adjusted);
            adjusted = Math.max(0.0, adjusted);
            double finalScore = adjusted;
            String tier;
            // Bounds are inclusive and checked from the top, so exactly 6.5 is High-End and
            // anything under 2.0 is Budget.
            if (finalScore >= 8.0) {
                tier = "Flagship";
            } else if (finalScore >= 6.5) {
                tier = "High-End";
            } else if (finalScore >= 5.0) {
                tier = "Upper Mid";
            } else if (finalScore >= 3.5) {
                tier = "Mid-Range";
            } else if (finalScore >= 2.0) {
                tier = "Entry";
            } else {
                tier = "Budget";
            }
            scoreView.setText(String.format(java.util.Locale.getDefault(), "%.1f/10", finalScore));
            tierView.setText(tier);
        } catch (Exception e) {
            e.printStackTrace();
            scoreView.setText(SketchApplication.str(R.string.error_2));
        }
        // Refresh again in two seconds
        handler.postDelayed(this, 2000);
    }
}
