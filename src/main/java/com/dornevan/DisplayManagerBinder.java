package com.dornevan;

import android.os.IBinder;

/**
 * Forces the display refresh rate by pinning both the peak and the minimum refresh-rate settings
 * (what the display manager's refresh-rate policy reads) through the shell.
 */
public class DisplayManagerBinder {

    private final IBinder binder;

    public DisplayManagerBinder(IBinder service) {
        this.binder = service;
    }

    /** True when the peak refresh rate reads back as hz. */
    public boolean autoApplyRefresh(float hz) {
        if (binder == null || !(hz > 0) || Float.isInfinite(hz)) return false;
        String v = String.valueOf(hz);
        String out = ShizukuShellLoader.exec("settings put system peak_refresh_rate " + v
                + " && settings put system min_refresh_rate " + v + "; settings get system peak_refresh_rate");
        try {
            return Float.parseFloat(out.trim()) == hz;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
