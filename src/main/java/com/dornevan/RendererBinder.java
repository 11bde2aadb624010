package com.dornevan;

import android.os.IBinder;

/**
 * Multithreaded HWUI rendering. No transaction of the render service is known, so the switch is
 * the two hwui properties, set through the shell and read back.
 */
public class RendererBinder {

    private final IBinder binder;

    public RendererBinder(IBinder service) {
        this.binder = service;
    }

    public boolean isAvailable() {
        return binder != null && binder.pingBinder();
    }

    public boolean setMultithreaded(boolean enabled) {
        String v = enabled ? "1" : "0";
        String out = ShizukuShellLoader.exec("setprop debug.hwui.multithread " + v + " >/dev/null 2>&1; "
                + "setprop persist.sys.hwui.multithread " + v + " >/dev/null 2>&1; "
                + "getprop debug.hwui.multithread; getprop persist.sys.hwui.multithread");
        return out.trim().equals(v + "\n" + v);
    }
}
