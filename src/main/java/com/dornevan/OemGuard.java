package com.dornevan;

import android.os.Build;
import android.util.Log;

import java.util.Locale;

/**
 * Device-family checks that keep the binder wrappers away from transactions known to misbehave on
 * some OEM builds (vendor services that restart the system or mute audio on unknown payloads).
 */
public final class OemGuard {

    private static final String TAG = "OemGuard";

    private OemGuard() {}

    private static boolean madeBy(String... names) {
        String m = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.ROOT);
        for (String n : names) if (m.contains(n)) return true;
        return false;
    }

    public static boolean isXiaomiFamily() {
        return madeBy("xiaomi", "redmi", "poco");
    }

    public static boolean isSamsungFamily() {
        return madeBy("samsung");
    }

    public static boolean isOppoFamily() {
        return madeBy("oppo", "realme", "oneplus");
    }

    /**
     * Hints outside the 16-bit range of the stock power hints are vendor codes. On Xiaomi and Oppo
     * builds their perf HALs act on them (restarts, audio cut), so they are blocked there.
     */
    public static boolean isPowerHintRisky(int hint) {
        return (isXiaomiFamily() || isOppoFamily()) && (hint < -1 || hint > 0xFFFF);
    }

    /**
     * "gamemanager" is not an AOSP service name (AOSP registers "game"); on these builds it is the
     * vendor's own game service, whose transactions do not follow IGameManagerService.
     */
    public static boolean isGameManagerUnsafe() {
        return isXiaomiFamily() || isOppoFamily() || isSamsungFamily();
    }

    /** Wide transaction-code scans of SurfaceFlinger and renderer services restart these builds. */
    public static boolean shouldSkipBruteForceScan() {
        return isXiaomiFamily() || isOppoFamily();
    }

    /** True for descriptors of display or power interfaces, which must never be probed. */
    public static boolean isDisplayOrPowerBinder(String token) {
        if (token == null) return false;
        String t = token.toLowerCase(Locale.ROOT);
        return t.contains("display") || t.contains("power");
    }

    /** The int sent by probes: 0 reads as off/false/index 0 to every int-parsing service. */
    public static int safeProbeValue() {
        return 0;
    }

    public static void logSkipped(String what, String why) {
        Log.w(TAG, "Skipped " + what + " on " + Build.MANUFACTURER + ": " + why);
    }
}
