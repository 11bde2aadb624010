package com.dornevan;

import android.os.IBinder;

/**
 * "No limit" battery gaming over the power service (IPowerManager): battery saver off, adaptive
 * battery saver off, fixed-performance mode on. Each call falls back to the shell when the service
 * refuses it.
 */
public class BatteryGamingBinder {

    private static final String TAG = "BatteryGamingBinder";

    /** android.hardware.power.Mode.FIXED_PERFORMANCE */
    private static final int MODE_FIXED_PERFORMANCE = 3;

    private final IBinder binder;
    private final String ifaceToken;

    public BatteryGamingBinder(IBinder service) {
        this.binder = service;
        this.ifaceToken = PowerBinder.token(service, PowerBinder.IFACE);
    }

    private boolean transact(String method, boolean readsResult, int... args) {
        return PowerBinder.transact(binder, ifaceToken, TAG, method, readsResult, args);
    }

    /** Throws when the shell command does not exit with status 0. */
    private static void shell(String cmd) {
        if (!ShizukuShellLoader.exec("(" + cmd + ") >/dev/null 2>&1 && echo ok").trim().equals("ok"))
            throw new IllegalStateException("failed: " + cmd);
    }

    public boolean isAvailable() {
        return binder != null && binder.pingBinder();
    }

    public void disableBatterySaver() {
        if (!transact("setPowerSaveModeEnabled", true, 0)) shell("cmd power set-mode 0");
    }

    public void disableAdaptivePowerSaving() {
        if (!transact("setAdaptivePowerSaveEnabled", true, 0))
            shell("cmd power set-adaptive-power-saver-enabled false");
    }

    public void forceFullPowerHint() {
        if (!transact("setPowerMode", false, MODE_FIXED_PERFORMANCE, 1))
            shell("cmd power set-fixed-performance-mode-enabled true");
    }
}
