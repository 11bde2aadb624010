package com.dornevan;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.IBinder;

/**
 * Predictive ("holographic") rendering switches for one game: shadow rendering, motion-vector
 * buffering and predictive texture streaming. The window service has no transaction for these, so
 * each is a property set through the shell and read back. Enabling needs the game installed.
 */
public class HolographicBinder {

    private final IBinder binder;
    private final Context ctx;

    public HolographicBinder(IBinder windowService, Context context) {
        this.binder = windowService;
        this.ctx = context;
    }

    public boolean isAvailable() {
        return binder != null && binder.pingBinder();
    }

    private static String shellQuote(String s) {
        return "'" + String.valueOf(s).replace("'", "'\\''") + "'";
    }

    private static boolean setProp(String key, boolean on) {
        String v = on ? "1" : "0";
        String out = ShizukuShellLoader.exec("setprop " + shellQuote(key) + " " + v + " >/dev/null 2>&1; getprop " + shellQuote(key));
        return out.trim().equals(v);
    }

    private boolean installed(String packageName) {
        try {
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean enableShadowRendering(String packageName, boolean enable) {
        if (enable && !installed(packageName)) return false;
        return setProp("debug.game.shadow_render." + packageName, enable);
    }

    public boolean enableMotionVectorBuffering(boolean enable) {
        return setProp("debug.hwui.motion_vector_buffering", enable);
    }

    public boolean enablePredictiveTextureStreaming(String packageName, boolean enable) {
        if (enable && !installed(packageName)) return false;
        return setProp("debug.game.texture_streaming." + packageName, enable);
    }
}
