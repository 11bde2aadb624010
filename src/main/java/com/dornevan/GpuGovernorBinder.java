package com.dornevan;

import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Collects candidate governor codes and tries them in order until the service accepts one. If none
 * does, the governor name is written to devfreq files through the shell.
 */
public class GpuGovernorBinder {
    private static final String TAG = "GpuGovernorBinder";

    public static final int GOVERNOR_BALANCED     = 0;
    public static final int GOVERNOR_PERFORMANCE  = 1;
    public static final int GOVERNOR_POWERSAVE    = 2;
    public static final int GOVERNOR_FAST         = 3;
    public static final int GOVERNOR_ADAPTIVE     = 4;

    private static final int[] KNOWN_GOVERNOR_CODES = {3, 4, 5, 6};

    private final IBinder binder;
    private final List<Integer> dynamicCodes = new ArrayList<>();
    private String ifaceToken = "android.gpu.IGpuService";

    public GpuGovernorBinder(IBinder binder) {
        this.binder = binder;
        discoverInterfaceToken();
        discoverCodes();
        if (dynamicCodes.isEmpty()) loadKnown();
    }

    private void discoverCodes() {
        String[] cls = {
            "android.gpu.IGpuService$Stub",
            "com.qualcomm.qti.gpudrivers.IGpuService$Stub"
        };

        for (String s : cls) {
            try {
                Class<?> stub = Class.forName(s);
                for (Field f : stub.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class) {
                        f.setAccessible(true);
                        String fn = f.getName().toLowerCase(Locale.ROOT);
                        int val = f.getInt(null);
                        // Any static int whose name mentions governor, freq or perf is kept once.
                        // The first stub class with a match ends the search.
                        if ((fn.contains("governor") || fn.contains("freq") || fn.contains("perf")) && !dynamicCodes.contains(val)) {
                            dynamicCodes.add(val);
                        }
                    }
                }
                if (!dynamicCodes.isEmpty()) return;
            } catch (Throwable ignored) {}
        }
    }

    private void discoverInterfaceToken() {
        try {
            String d = binder.getInterfaceDescriptor();
            if (d != null && !d.isEmpty()) {
                ifaceToken = d;
            }
        } catch (Throwable ignored) {}
    }

    private void loadKnown() {
        // A display or power descriptor leaves the list empty, so setGovernor goes straight to the
        // shell.
        if (OemGuard.isDisplayOrPowerBinder(ifaceToken)) return;
        for (int code : KNOWN_GOVERNOR_CODES) {
            if (probeCode(code)) { 
                dynamicCodes.add(code); 
                // Only the first answering code is kept.
                break; 
            }
        }
        Log.d(TAG, "Known governor codes loaded: " + dynamicCodes);
    }

    private boolean probeCode(int code) {
        Parcel d = Parcel.obtain(), r = Parcel.obtain();
        boolean ok = false;
        try {
            d.writeInterfaceToken(ifaceToken);
            d.writeInt(OemGuard.safeProbeValue());
            ok = binder.transact(code, d, r, 0);
        } catch (Throwable t) {
        } finally {
            d.recycle();
            r.recycle();
        }
        return ok;
    }

    private boolean tryCode(int val, int code) {
        Parcel d = Parcel.obtain(), r = Parcel.obtain();
        boolean ok = false;
        try {
            d.writeInterfaceToken(ifaceToken);
            d.writeInt(val);
            ok = binder.transact(code, d, r, 0);
            if (ok) Log.d(TAG, "✔ governor=" + val + " code=" + code);
        } catch (Exception ignored) {
        } finally {
            d.recycle();
            r.recycle();
        }
        return ok;
    }

    public boolean setGovernor(int g) {
        for (int code : dynamicCodes) {
            if (tryCode(g, code)) return true;
        }

        // 0, 4 and any other value map to "ondemand".
        String name = g == 1 ? "performance" :
                      g == 2 ? "powersave" :
                      g == 3 ? "fast" :
                      "ondemand";

        try {
            // An unmatched glob stays literal and fails the -f test, so only existing files are
            // written. A true result means the command ran without throwing, not that any file
            // changed.
            ShizukuShellLoader.exec(
                "for f in /sys/class/devfreq/*/governor /sys/class/devfreq/gpufreq/governor; do [ -f \"$f\" ] && " +
                "echo " + name + " > \"$f\" 2>/dev/null; done");
            return true;
        } catch (Exception ex) {
            Log.e(TAG, "Shell governor fallback failed: " + ex.getMessage());
            return false;
        }
    }
}
