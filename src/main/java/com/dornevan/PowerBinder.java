package com.dornevan;

import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.function.Consumer;

/**
 * CPU performance mode and battery saver over the power service (IPowerManager). Codes come from
 * the framework's IPowerManager stub; a call the service refuses falls back to the shell. token,
 * code and transact also serve the other service wrappers (BatteryGamingBinder, PowerManagerBinder,
 * DeviceIdleHelper).
 */
public class PowerBinder {

    private static final String TAG = "PowerBinder";

    static final String IFACE = "android.os.IPowerManager";

    /** android.hardware.power.Mode.FIXED_PERFORMANCE */
    private static final int MODE_FIXED_PERFORMANCE = 3;

    private final IBinder binder;
    private final String ifaceToken;

    public PowerBinder(IBinder service) {
        this.binder = service;
        this.ifaceToken = token(service, IFACE);
    }

    /** The service's interface descriptor, or iface where it gives none. */
    static String token(IBinder service, String iface) {
        try {
            String d = service.getInterfaceDescriptor();
            if (d != null && !d.isEmpty()) return d;
        } catch (Throwable ignored) {}
        return iface;
    }

    /** -1 when this framework has no such transaction in the iface's stub. */
    static int code(String iface, String method) {
        try {
            Field f = Class.forName(iface + "$Stub").getDeclaredField("TRANSACTION_" + method);
            f.setAccessible(true);
            return f.getInt(null);
        } catch (Throwable t) {
            return -1;
        }
    }

    /** An IPowerManager call with int arguments; see the other transact. */
    static boolean transact(IBinder binder, String ifaceToken, String tag, String method, boolean readsResult, int... args) {
        return transact(binder, ifaceToken, tag, code(IFACE, method), method, readsResult, data -> {
            for (int a : args) data.writeInt(a);
        });
    }

    /**
     * True when the call was delivered and the reply carries no exception (and, for a method that
     * returns boolean, the result is true); false too when code is -1 (no such method).
     */
    static boolean transact(IBinder binder, String ifaceToken, String tag, int code, String method, boolean readsResult, Consumer<Parcel> args) {
        if (binder == null || code < 0) return false;
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(ifaceToken);
            args.accept(data);
            if (!binder.transact(code, data, reply, 0)) return false;
            reply.readException();
            return !readsResult || reply.readInt() != 0;
        } catch (Throwable t) {
            Log.w(tag, method + " failed: " + t.getMessage());
            return false;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /** Runs cmd through the shell; true when it exited with status 0. */
    private static boolean shell(String cmd) {
        try {
            return ShizukuShellLoader.exec("(" + cmd + ") >/dev/null 2>&1 && echo ok").trim().equals("ok");
        } catch (Exception e) {
            Log.w(TAG, "shell failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * 0 balanced, 1 performance, 2 powersave, 3 schedutil. Performance also turns the power HAL's
     * fixed-performance mode on (off for the others). The governor is written to every core that
     * offers it (balanced takes the first of schedutil, interactive, ondemand). True when a
     * governor was written, or for performance when fixed-performance mode was accepted.
     */
    public boolean setMode(int mode) {
        boolean fixed = mode == 1;
        boolean fixedOk = transact(binder, ifaceToken, TAG, "setPowerMode", false, MODE_FIXED_PERFORMANCE, fixed ? 1 : 0);
        if (!fixedOk) fixedOk = shell("cmd power set-fixed-performance-mode-enabled " + fixed);
        String governors = mode == 1 ? "performance"
                : mode == 2 ? "powersave"
                : mode == 3 ? "schedutil"
                : "schedutil interactive ondemand";
        int written = 0;
        try {
            // An empty scaling_available_governors accepts the first candidate as is. The count
            // printed at the end is the number of cores whose governor file took the write.
            String out = ShizukuShellLoader.exec(
                "n=0; for f in /sys/devices/system/cpu/cpu[0-9]*/cpufreq/scaling_governor; do [ -f \"$f\" ] || continue; "
                + "a=$(cat \"${f%/*}/scaling_available_governors\" 2>/dev/null); "
                + "for g in " + governors + "; do case \" ${a:-$g} \" in *\" $g \"*) echo $g > \"$f\" 2>/dev/null && n=$((n+1)); break;; esac; done; "
                + "done; echo $n");
            written = Integer.parseInt(out.trim());
        } catch (Exception e) {
            Log.w(TAG, "governor write failed: " + e.getMessage());
        }
        Log.d(TAG, "setMode " + mode + ": governor on " + written + " cores, fixed performance " + fixedOk);
        return written > 0 || (fixed && fixedOk);
    }

    /** Battery saver on or off; true when the service or the shell accepted it. */
    public boolean setPowerSaveMode(boolean on) {
        if (transact(binder, ifaceToken, TAG, "setPowerSaveModeEnabled", true, on ? 1 : 0)) return true;
        return shell("cmd power set-mode " + (on ? 1 : 0));
    }
}
