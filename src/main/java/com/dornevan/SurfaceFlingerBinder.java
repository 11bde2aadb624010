package com.dornevan;

import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SurfaceFlingerBinder {

    private static final String TAG = "SurfaceFlingerBinder";

    private static final String OP_OVERLAY = "overlay";
    private static final String OP_POWER_MODE = "power_mode";
    private static final String OP_TIMESTAMPS = "timestamps";
    private static final String OP_MAX_FRAMERATE = "max_frame_rate";
    private static final String OP_LOW_PERSISTENCE = "low_persistence";
    private static final String OP_DISPLAY = "display";

    private final IBinder flinger;

    private String ifaceToken = "android.ui.ISurfaceComposer";
    private final Map<String,Integer> validCodes = new HashMap<String,Integer>();

    private static final int SF_SET_DESIRED_DISPLAY_CONFIG = 34;
    // Used by the shell fallback in setMaxFrameRate
    private static final int SF_SET_FRAME_RATE = 1036;
    private static final int SF_SET_POWER_MODE        = 26;
    private static final int SF_GET_BUILT_IN_DISPLAY  = 17;

    private static final int SF_GET_DISPLAY_STATS     = 28;
    /**
     * The array size is fixed at 86: 35 codes from 16 to 50 plus 51 codes from 1000 to 1050.
     * Changing either range means changing the size here, or the fill loops overrun or leave
     * trailing zeros.
     */
    private static final int SF_SET_ACTIVE_CONFIG     = 16;

    /*
     * Targeted scan list:
     * - codes 16-50
     * - codes 1000-1050: vendor high-number range
     */
    private static final int[] SAFE_PROBE_CODES;
    static {
        int[] codes = new int[86]; // 16-50 (35 codes) + 1000-1050 (51 codes)
        int i = 0;
        for (int c = 16; c <= 50; c++) codes[i++] = c;
        for (int c = 1000; c <= 1050; c++) codes[i++] = c;
        SAFE_PROBE_CODES = codes;
    }

    /**
     * The order matters. The descriptor must be known before loadKnownCodes and targetedScan,
     * because both check it and both write it into every parcel.
     */
    public SurfaceFlingerBinder(IBinder surfaceFlinger) {
        this.flinger = surfaceFlinger;
        discoverInterfaceToken();
        loadKnownCodes();
        // loadKnownCodes adds at most two entries, so the scan runs whenever OemGuard does not
        // flag the interface.
        if (validCodes.size() < 3) {
            targetedScan();
        }
    }

    // Assign a discovered code to the first unfilled operation slot.
    private void assignCode(int code) {
        if (code <= 25 && !validCodes.containsKey(OP_DISPLAY))
            validCodes.put(OP_DISPLAY, code);
        else if (!validCodes.containsKey(OP_OVERLAY))
            validCodes.put(OP_OVERLAY, code);
        else if (!validCodes.containsKey(OP_POWER_MODE))
            validCodes.put(OP_POWER_MODE, code);
        else if (!validCodes.containsKey(OP_TIMESTAMPS))
            validCodes.put(OP_TIMESTAMPS, code);
        else if (!validCodes.containsKey(OP_MAX_FRAMERATE))
            validCodes.put(OP_MAX_FRAMERATE, code);
        else if (!validCodes.containsKey(OP_LOW_PERSISTENCE))
            validCodes.put(OP_LOW_PERSISTENCE, code);
    }

    /**
     * If the call fails or returns null or empty, the default token is kept.
     */
    private void discoverInterfaceToken() {
        try {
            String desc = flinger.getInterfaceDescriptor();
            if (desc != null && !desc.isEmpty()) ifaceToken = desc;
        } catch (Throwable ignored) {}
    }

    private void loadKnownCodes() {
        // Skip known codes entirely when the guard flags this interface.
        if (OemGuard.isDisplayOrPowerBinder(ifaceToken)) {
            return;
        }

        validCodes.put(OP_DISPLAY, SF_GET_BUILT_IN_DISPLAY);
        validCodes.put(OP_POWER_MODE, SF_SET_POWER_MODE);
        
        // This runs after the default power-mode code is put in, so on that vendor family 1001
        // replaces 26.
        if (OemGuard.isOppoFamily()) {
            validCodes.put(OP_POWER_MODE, 1001);
        }
        Log.d(TAG, "Known SF codes loaded: " + validCodes);
    }

    /**
     * This returns false when no code was recorded for the operation or the call throws. Both
     * parcels are always recycled.
     */
    private boolean safeTransact(String op, int value) {
        Integer code = validCodes.get(op);
        if (code == null) { Log.w(TAG, op + " code not found"); return false; }
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(ifaceToken);
            data.writeInt(value);
            boolean ok = flinger.transact(code, data, reply, 0);
            if (ok) Log.d(TAG, "✔ " + op + " code=" + code);
            return ok;
        } catch (Throwable t) {
            Log.w(TAG, op + " failed: " + t.getMessage());
            return false;
        } finally { data.recycle(); reply.recycle(); }
    }

    /*
     * Targeted scan: hits 86 specific codes and uses FLAG_ONEWAY
     * so we don't block.
     */
    private void targetedScan() {
        if (OemGuard.isDisplayOrPowerBinder(ifaceToken)) return;

        Log.d(TAG, "Targeted SF scan (86 codes)...");
        for (int code : SAFE_PROBE_CODES) {
            // Six is the number of operation slots that assignCode can fill.
            if (validCodes.size() >= 6) break; // found all ops already
            Parcel data = Parcel.obtain(), reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(ifaceToken);
                // Minimal safe payload: vendor-aware parser probe
                data.writeInt(OemGuard.safeProbeValue());
                // FLAG_ONEWAY = async
                boolean ok = flinger.transact(code, data, reply, IBinder.FLAG_ONEWAY);
                if (ok) assignCode(code);
            } catch (Throwable ignored) {
            } finally { data.recycle(); reply.recycle(); }
        }
        Log.d(TAG, "SF scan done: " + validCodes);
    }

    // Public API
    public boolean disableOverlay() { return safeTransact(OP_OVERLAY, 1); }
    public boolean enableOverlay()  { return safeTransact(OP_OVERLAY, 0); }
    public boolean disablePowerMode() { return safeTransact(OP_POWER_MODE, 0); }
    public boolean enablePowerMode()  { return safeTransact(OP_POWER_MODE, 2); }

    public boolean setLowPersistenceMode(boolean enabled) {
        return safeTransact(OP_LOW_PERSISTENCE, enabled ? 1 : 0);
    }

    public IBinder getBuiltInDisplay(int builtInDisplayId) {
        Integer code = validCodes.get(OP_DISPLAY);
        if (code == null || flinger == null) return null;
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(ifaceToken);
            data.writeInt(builtInDisplayId);
            if (flinger.transact(code, data, reply, 0)) return reply.readStrongBinder();
        } catch (Throwable t) { Log.e(TAG, "getBuiltInDisplay failed: " + t.getMessage()); }
        finally { data.recycle(); reply.recycle(); }
        return null;
    }

    public long[] getFrameTimestamps(IBinder displayToken) {
        Integer code = validCodes.get(OP_TIMESTAMPS);
        if (code == null || flinger == null || displayToken == null) return null;
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(ifaceToken);
            data.writeStrongBinder(displayToken);
            if (flinger.transact(code, data, reply, 0)) return reply.createLongArray();
        } catch (Throwable t) { Log.e(TAG, "getFrameTimestamps failed: " + t.getMessage()); }
        finally { data.recycle(); reply.recycle(); }
        return null;
    }

    public boolean setMaxFrameRate(int fps) {
        // Values outside 30 to 240 are rejected before any call. For example, fps 144 gives the
        // fallback "service call SurfaceFlinger 1036 i32 144".
        if (fps < 30 || fps > 240) return false;
        
        boolean ok = safeTransact(OP_MAX_FRAMERATE, fps);
        // Fall back to the shell service call when the binder code is unknown or fails.
        if (!ok) {
            try {
                ShizukuShellLoader.exec("service call SurfaceFlinger 1036 i32 " + fps);
                // After the shell call, this returns true when exec does not throw, whatever the
                // service did.
                return true;
            } catch (Exception e) {
                Log.w(TAG, "Shell SF framerate fallback failed");
            }
        }
        return ok;
    }
}
