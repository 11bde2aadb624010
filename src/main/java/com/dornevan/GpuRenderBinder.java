package com.dornevan;

import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds up to six transaction codes on one binder by scanning a fixed range. There is no shell
 * fallback here: a missing code makes the call return false.
 */
public class GpuRenderBinder {

    private static final String TAG = "GpuRenderBinder";

    private static final String OP_LOW_LATENCY = "low_latency";
    private static final String OP_FLUSH_CACHE = "flush_cache";
    private static final String OP_FORCE_GPU = "force_gpu";
    private static final String OP_BOOST_THREAD = "boost_thread";
    private static final String OP_RECOMPOSE = "recompose";
    private static final String OP_FRAME_PACING = "frame_pacing";

    private final IBinder binder;
    /**
     * Kept when the descriptor is null, empty or unreadable.
     */
    private String ifaceToken = "android.ui.ISurfaceComposer";

    private final Map<String, Integer> validCodes = new HashMap<>();

    public GpuRenderBinder(IBinder binder) {
        this.binder = binder;
        discoverInterfaceToken();
        bruteForceCodes();
    }

    /**
     * Operations are filled in fixed order as codes are found, so the ascending scan gives
     * low_latency the lowest answering code. Example: if only 1000, 1005 and 1010 answer,
     * low_latency=1000, flush_cache=1005 and force_gpu=1010, and the other three stay unmapped.
     * Codes after the sixth are dropped.
     */
    private void assignCode(int code) {
        if (!validCodes.containsKey(OP_LOW_LATENCY)) {
            validCodes.put(OP_LOW_LATENCY, code);
        } else if (!validCodes.containsKey(OP_FLUSH_CACHE)) {
            validCodes.put(OP_FLUSH_CACHE, code);
        } else if (!validCodes.containsKey(OP_FORCE_GPU)) {
            validCodes.put(OP_FORCE_GPU, code);
        } else if (!validCodes.containsKey(OP_BOOST_THREAD)) {
            validCodes.put(OP_BOOST_THREAD, code);
        } else if (!validCodes.containsKey(OP_RECOMPOSE)) {
            validCodes.put(OP_RECOMPOSE, code);
        } else if (!validCodes.containsKey(OP_FRAME_PACING)) {
            validCodes.put(OP_FRAME_PACING, code);
        }
    }

    private void bruteForceCodes() {
        // High-risk guard: if binder interface clearly belongs to display/power services,
        // avoid wide transaction scans entirely.
        if (OemGuard.isDisplayOrPowerBinder(ifaceToken)) {
            Log.w(TAG, "Skipping GpuRender scan — descriptor looks like display/power: " + ifaceToken);
            return;
        }
        // Either guard leaves the map empty, so every later call returns false.
        if (OemGuard.shouldSkipBruteForceScan()) {
            OemGuard.logSkipped(TAG + ".bruteForceCodes", "Scan codes 900-1300 are dangerous on this OEM — skipped to prevent restart");
            return;
        }
        Log.d(TAG, "Starting GpuRender brute force scan...");
        // Both bounds are inclusive, so up to 401 transactions go to the live service.
        for (int code = 900; code <= 1300; code++) {
            testCode(code);
        }
        Log.d(TAG, "GpuRender scan complete. Found: " + validCodes);
    }

    private void discoverInterfaceToken() {
        try {
            String d = binder.getInterfaceDescriptor();
            if (d != null && !d.isEmpty()) {
                ifaceToken = d;
                Log.d(TAG, "Detected iface: " + ifaceToken);
            }
        } catch (Throwable ignored) {
            Log.w(TAG, "Using default iface token: " + ifaceToken);
        }
    }

    private boolean safeTransact(String op, int value) {
        Integer code = validCodes.get(op);
        if (code == null) {
            Log.w(TAG, op + " code not found");
            return false;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean ok = false;
        try {
            data.writeInterfaceToken(ifaceToken);
            data.writeInt(value);
            ok = binder.transact(code, data, reply, 0);
            if (ok) {
                Log.d(TAG, "✔ " + op + " via code " + code);
            }
        } catch (Throwable t) {
            Log.e(TAG, op + " fail: " + t.getMessage());
        } finally {
            data.recycle();
            reply.recycle();
        }
        return ok;
    }

    private void testCode(int code) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(ifaceToken);
            // The probe payload is delivered like a real call. Validity is judged from the
            // transact result alone.
            data.writeInt(OemGuard.safeProbeValue());
            boolean ok = binder.transact(code, data, reply, 0);
            if (ok) {
                assignCode(code);
                Log.d(TAG, "Valid code: " + code);
            }
        } catch (Throwable ignored) {
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Operations are driven by the values 2 and 0. Boost and reset share one code, as do enabling
     * and disabling low latency.
     */
    public boolean boostRenderThread() {
        return safeTransact(OP_BOOST_THREAD, 2);
    }

    public boolean disableLowLatencyComposition() {
        return safeTransact(OP_LOW_LATENCY, 0);
    }

    public boolean enableLowLatencyComposition() {
        return safeTransact(OP_LOW_LATENCY, 2);
    }

    public boolean flushGpuCaches() {
        return safeTransact(OP_FLUSH_CACHE, 2);
    }

    public boolean forceGpuComposition(boolean e) {
        return safeTransact(OP_FORCE_GPU, e ? 2 : 0);
    }

    public boolean forceRecompose() {
        return safeTransact(OP_RECOMPOSE, 2);
    }

    public boolean resetRenderThread() {
        return safeTransact(OP_BOOST_THREAD, 0);
    }

    /**
     * Unlike the other operations, this one sends a string.
     */
    public boolean setFramePacing(String mode) {
        Integer code = validCodes.get(OP_FRAME_PACING);
        if (code == null) {
            Log.w(TAG, "frame pacing code not found");
            return false;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean ok = false;
        try {
            data.writeInterfaceToken(ifaceToken);
            data.writeString(mode);
            ok = binder.transact(code, data, reply, 0);
            if (ok) {
                Log.d(TAG, "✔ Frame pacing set to " + mode + " via code " + code);
            }
        } catch (Throwable t) {
            Log.e(TAG, "setFramePacing failed: " + t.getMessage());
        } finally {
            data.recycle();
            reply.recycle();
        }
        return ok;
    }
}
