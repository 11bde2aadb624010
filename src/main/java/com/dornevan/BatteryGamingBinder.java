package com.dornevan;

import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import java.lang.reflect.Field;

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
    private String ifaceToken = "android.os.IPowerManager";

    public BatteryGamingBinder(IBinder service) {
        this.binder = service;
        try {
            String d = service.getInterfaceDescriptor();
            if (d != null && !d.isEmpty()) ifaceToken = d;
        } catch (Throwable ignored) {}
    }

    private static int code(String method) {
        try {
            Field f = Class.forName("android.os.IPowerManager$Stub").getDeclaredField("TRANSACTION_" + method);
            f.setAccessible(true);
            return f.getInt(null);
        } catch (Throwable t) {
            return -1;
        }
    }

    private boolean transact(String method, boolean readsResult, int... args) {
        int code = code(method);
        if (binder == null || code < 0) return false;
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(ifaceToken);
            for (int a : args) data.writeInt(a);
            if (!binder.transact(code, data, reply, 0)) return false;
            reply.readException();
            return !readsResult || reply.readInt() != 0;
        } catch (Throwable t) {
            Log.w(TAG, method + " failed: " + t.getMessage());
            return false;
        } finally {
            data.recycle();
            reply.recycle();
        }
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
