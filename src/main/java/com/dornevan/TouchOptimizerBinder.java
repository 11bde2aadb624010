package com.dornevan;

import android.os.IBinder;
import android.util.Log;

/**
 * Touch tuning: performance level, report rate, sensitivity and multi-touch boost are
 * persist.sys.touch.* properties; presets also set the long-press and multi-press timeouts (secure
 * settings). All go through the shell and a refused write throws. The input service has no
 * transaction for them.
 */
public class TouchOptimizerBinder {

    private static final String TAG = "TouchOptimizerBinder";

    private static final String PROP_LEVEL = "persist.sys.touch.perf_level";
    private static final String PROP_RATE = "persist.sys.touch.report_rate";
    private static final String PROP_SENSITIVITY = "persist.sys.touch.sensitivity";
    private static final String PROP_MULTI_TOUCH = "persist.sys.touch.multitouch_boost";

    private final IBinder binder;

    public TouchOptimizerBinder(IBinder service) {
        this.binder = service;
    }

    public boolean isAvailable() {
        return binder != null && binder.pingBinder();
    }

    private static void setProp(String key, String value) {
        String out = ShizukuShellLoader.exec("setprop " + key + " '" + value + "' >/dev/null 2>&1; getprop " + key);
        if (!out.trim().equals(value)) throw new IllegalStateException("setprop " + key + " refused");
    }

    private static void setTimeouts(int longPressMs, int multiPressMs) {
        String out = ShizukuShellLoader.exec("settings put secure long_press_timeout " + longPressMs
                + " && settings put secure multi_press_timeout " + multiPressMs + " && echo ok");
        if (!out.trim().equals("ok")) throw new IllegalStateException("touch timeouts refused");
    }

    private void applyPreset(int level, int rateHz, int sensitivity, boolean multiTouch, int longPressMs) {
        setPerformanceLevel(level);
        setTouchReportRate(rateHz);
        setTouchSensitivity(sensitivity);
        boostMultiTouch(multiTouch);
        setTimeouts(longPressMs, 250);
    }

    /** Level 0 battery saver .. 4 precision. */
    public void setPerformanceLevel(int level) {
        setProp(PROP_LEVEL, String.valueOf(level));
    }

    public void setTouchReportRate(int rateHz) {
        setProp(PROP_RATE, String.valueOf(rateHz));
    }

    public void setTouchSensitivity(int level) {
        setProp(PROP_SENSITIVITY, String.valueOf(level));
    }

    public void boostMultiTouch(boolean enabled) {
        setProp(PROP_MULTI_TOUCH, enabled ? "1" : "0");
    }

    public void applyFpsPreset() {
        applyPreset(3, 240, 8, true, 300);
    }

    public void applyMobaPreset() {
        applyPreset(2, 180, 7, true, 350);
    }

    public void applyPrecisionPreset() {
        applyPreset(4, 240, 5, false, 400);
    }

    public void applyBattleRoyalePreset() {
        applyPreset(3, 240, 9, true, 300);
    }

    /** Clears the touch properties and restores the stock 400 ms / 300 ms timeouts. */
    public void applyDailyUsePreset() {
        for (String key : new String[]{PROP_LEVEL, PROP_RATE, PROP_SENSITIVITY, PROP_MULTI_TOUCH}) setProp(key, "");
        setTimeouts(400, 300);
    }

    /**
     * Times 50 round trips to the input service and logs min / average / max (the caller's toast
     * points the user at the log).
     */
    public void runTouchLatencyTest() {
        long min = Long.MAX_VALUE, max = 0, total = 0;
        int n = 50;
        for (int i = 0; i < n; i++) {
            long t0 = System.nanoTime();
            binder.pingBinder();
            long dt = System.nanoTime() - t0;
            min = Math.min(min, dt);
            max = Math.max(max, dt);
            total += dt;
        }
        Log.i(TAG, "Input binder round trip over " + n + " calls: min " + min / 1000 + " us, avg "
                + total / n / 1000 + " us, max " + max / 1000 + " us");
    }
}
