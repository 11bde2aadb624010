package com.dornevan;

import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Maps operation names to transaction codes on one binder. Codes come from reflection on known
 * stub classes, or else from probing a fixed code list. Every setter falls back to a setprop
 * through the shell when its code is missing or the call fails.
 */
public class GpuBinder {
    private static final String TAG = "GpuBinder";

    private static final String OP_RENDERER          = "renderer";
    private static final String OP_VSYNC             = "vsync";
    private static final String OP_SHADOWS           = "shadows";
    private static final String OP_CLOCK_BOOST       = "clock_boost";
    private static final String OP_MEM_BOOST         = "mem_boost";
    private static final String OP_PERF_LEVEL        = "perf_level";
    private static final String OP_MAX_THREAD_COUNT  = "max_thread_count";
    private static final String OP_HIGH_PERF_MODE    = "high_perf_mode";
    private static final String OP_TURBO_BOOST       = "turbo_boost";

    private static final int[] QCOM_GPU_CODES = {1, 2, 3, 4, 5, 6, 7, 8, 9};
    private static final int[] MTK_GPU_CODES = {1, 2, 3, 10, 11, 12};
    private static final int[] EXYNOS_GPU_CODES = {1, 2, 5, 6, 7, 8};

    private final IBinder binder;
    private String ifaceToken = "android.gpu.IGpuService";

    private final Map<String, Integer> validCodes = new HashMap<>();

    public GpuBinder(IBinder binder) {
        this.binder = binder;
        // The token must be resolved first because probes and later calls write it into each
        // parcel. Known codes are probed only when reflection found nothing.
        discoverInterfaceToken();
        discoverCodes();
        if (validCodes.isEmpty()) tryKnownCodes();
    }

    private void discoverCodes() {
        String[] cls = {
            "android.gpu.IGpuService$Stub",
            "android.graphicsenv.IGpuService$Stub",
            "com.qualcomm.qti.gpudrivers.IGpuService$Stub",
            "com.mediatek.gpu.IMtkGpuService$Stub"
        };

        for (String s : cls) {
            try {
                Class<?> stub = Class.forName(s);
                for (Field f : stub.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class) {
                        f.setAccessible(true);
                        // Lower-casing with Locale.ROOT keeps the substring matches independent of
                        // the device language.
                        String fn = f.getName().toLowerCase(Locale.ROOT);
                        int val = f.getInt(null);
                        // Each field feeds at most one operation, the first branch that matches,
                        // and the first field per operation wins. getDeclaredFields has no fixed
                        // order, so ties can resolve differently. mem_boost, high_perf_mode and
                        // turbo_boost are never set here.
                        if      (fn.contains("renderer")   && !validCodes.containsKey(OP_RENDERER))         validCodes.put(OP_RENDERER, val);
                        else if (fn.contains("vsync")      && !validCodes.containsKey(OP_VSYNC))            validCodes.put(OP_VSYNC, val);
                        else if ((fn.contains("shadow") || fn.contains("effect")) && !validCodes.containsKey(OP_SHADOWS))          validCodes.put(OP_SHADOWS, val);
                        else if (fn.contains("clock")      && !validCodes.containsKey(OP_CLOCK_BOOST))       validCodes.put(OP_CLOCK_BOOST, val);
                        else if ((fn.contains("perf") || fn.contains("performance")) && !validCodes.containsKey(OP_PERF_LEVEL))        validCodes.put(OP_PERF_LEVEL, val);
                        else if ((fn.contains("thread") || fn.contains("count")) && !validCodes.containsKey(OP_MAX_THREAD_COUNT))   validCodes.put(OP_MAX_THREAD_COUNT, val);
                    }
                }
                // The first stub class yielding any code ends the search, even if it covers only
                // some operations. An exception partway through a class keeps whatever that class
                // already added.
                if (!validCodes.isEmpty()) {
                    Log.d(TAG, "Reflection codes found from: " + s + " → " + validCodes);
                    return;
                }
            } catch (Throwable ignored) {}
        }
        Log.d(TAG, "Reflection found nothing, will try known codes");
    }

    private void discoverInterfaceToken() {
        try {
            String d = binder.getInterfaceDescriptor();
            // A null or empty descriptor keeps the default token.
            if (d != null && !d.isEmpty()) {
                ifaceToken = d;
                Log.d(TAG, "Detected iface: " + ifaceToken);
            }
        } catch (Throwable ignored) {
            Log.w(TAG, "Using default iface token: " + ifaceToken);
        }
    }

    private boolean probeCode(int code) {
        // With a display or power descriptor nothing is sent and every probe reads as a failure,
        // so the map stays empty.
        if (OemGuard.isDisplayOrPowerBinder(ifaceToken)) return false;
        Parcel data  = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean ok;
        try {
            data.writeInterfaceToken(ifaceToken);
            data.writeInt(OemGuard.safeProbeValue());
            // A false result or any throwable counts as a rejected code. Both parcels are recycled
            // on every path.
            ok = binder.transact(code, data, reply, 0);
        } catch (Throwable t) {
            ok = false;
        } finally {
            data.recycle();
            reply.recycle();
        }
        return ok;
    }

    private void shellFallback(String key, String val) {
        try {
            ShizukuShellLoader.exec("setprop " + key + " " + val);
            Log.d(TAG, "Shell fallback: " + key + "=" + val);
        } catch (Exception e) {
            Log.e(TAG, "Shell fallback failed: " + e.getMessage());
        }
    }

    private boolean transactInt(String opName, int value) {
        // An unmapped operation returns false without a transaction, which sends the caller to its
        // shell fallback. The reply is never read.
        Integer code = validCodes.get(opName);
        if (code == null) return false;
        Parcel data  = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean ok = false;
        try {
            data.writeInterfaceToken(ifaceToken);
            data.writeInt(value);
            ok = binder.transact(code, data, reply, 0);
            if (ok) Log.d(TAG, "✔ " + opName + "=" + value + " code=" + code);
        } catch (Throwable t) {
            Log.e(TAG, opName + " failed: " + t.getMessage());
        } finally {
            data.recycle();
            reply.recycle();
        }
        return ok;
    }

    private boolean transactString(String opName, String value) {
        Integer code = validCodes.get(opName);
        if (code == null) return false;
        Parcel data  = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean ok = false;
        try {
            data.writeInterfaceToken(ifaceToken);
            data.writeString(value);
            ok = binder.transact(code, data, reply, 0);
            if (ok) Log.d(TAG, "✔ " + opName + "=" + value + " code=" + code);
        } catch (Throwable t) {
            Log.e(TAG, opName + " failed: " + t.getMessage());
        } finally {
            data.recycle();
            reply.recycle();
        }
        return ok;
    }

    private void tryKnownCodes() {
        int[] codes = OemGuard.isXiaomiFamily() ? QCOM_GPU_CODES : (OemGuard.isSamsungFamily() ? EXYNOS_GPU_CODES : QCOM_GPU_CODES);
        String[] ops = new String[]{
            OP_RENDERER, OP_VSYNC, OP_SHADOWS, OP_CLOCK_BOOST, OP_MEM_BOOST, OP_PERF_LEVEL,
            OP_MAX_THREAD_COUNT, OP_HIGH_PERF_MODE, OP_TURBO_BOOST
        };
        // Answering codes are handed to operations in list order, one each, and failing codes are
        // skipped. Example: if only 1, 3 and 4 answer, renderer=1, vsync=3 and shadows=4, and the
        // other six stay unmapped.
        int found = 0;
        for (int code : codes) {
            if (found >= ops.length) break;
            if (probeCode(code) && !validCodes.containsKey(ops[found])) {
                validCodes.put(ops[found], code);
                found++;
            }
        }
        Log.d(TAG, "Known-code probe done → " + validCodes);
    }

    /**
     * True for any non-null binder, whether or not a code was found. A null binder still
     * constructs because every binder call sits inside a catch.
     */
    public boolean isAvailable()                 { return binder != null; }
    
    /**
     * Each setter returns only the binder result, so it returns false even when the shell fallback
     * ran. Booleans go out as 1 or 0.
     */
    public boolean setDisableShadows(boolean d)  { boolean ok = transactInt(OP_SHADOWS, d ? 1 : 0); if (!ok) shellFallback("debug.hwui.disable_shadow", d ? "1" : "0"); return ok; }
    public boolean setGpuClockBoost(boolean b)   { boolean ok = transactInt(OP_CLOCK_BOOST, b ? 1 : 0); if (!ok) shellFallback("vendor.gpu.boost", b ? "1" : "0"); return ok; }
    public boolean setGpuMemBoost(boolean b)     { boolean ok = transactInt(OP_MEM_BOOST, b ? 1 : 0); if (!ok) shellFallback("vendor.gpu.mem_boost", b ? "1" : "0"); return ok; }
    public boolean setHighPerformanceMode(boolean e) { boolean ok = transactInt(OP_HIGH_PERF_MODE, e ? 1 : 0); if (!ok) shellFallback("persist.vendor.gpu.boost", e ? "1" : "0"); return ok; }
    public boolean setMaxThreadCount(int c)      { boolean ok = transactInt(OP_MAX_THREAD_COUNT, c); if (!ok) shellFallback("debug.hwui.max_thread_count", String.valueOf(c)); return ok; }
    public boolean setPerformanceLevel(int l)    { boolean ok = transactInt(OP_PERF_LEVEL, l); if (!ok) shellFallback("persist.sys.gpu.performance", String.valueOf(l)); return ok; }
    public boolean setRenderer(String r)         { boolean ok = transactString(OP_RENDERER, r); if (!ok) shellFallback("debug.hwui.renderer", r); return ok; }
    public boolean setTurboBoost(boolean e)      { boolean ok = transactInt(OP_TURBO_BOOST, e ? 1 : 0); if (!ok) shellFallback("vendor.perf.turbo", e ? "1" : "0"); return ok; }
    
    public boolean setVsyncDisabled(boolean d) {
        boolean ok = transactInt(OP_VSYNC, d ? 1 : 0);
        if (!ok) shellFallback("debug.hwui.disable_vsync", d ? "1" : "0");
        return ok;
    }
}
