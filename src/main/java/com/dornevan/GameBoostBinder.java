/*
 * Sends game-boost requests through a Binder and applies performance system properties through
 * ShizukuShellLoader.exec. boostGame first sends one transaction carrying the package, uid, mode
 * and duration, then always runs the shell step for that mode. The other setters write per-package
 * and shared properties, and cancelGameBoost resets them to 0. Every setprop goes through
 * setSystemPropShell, which quotes both arguments and logs and swallows its own failure, so one
 * failed property does not stop the ones after it.
 */
package com.dornevan;

import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

public class GameBoostBinder {

    private static final String TAG = "GameBoostBinder";

    private static final int CODE_BOOST_GAME = 10001;

    /**
     * These are the modes accepted by boostGame; applyShellBoost writes nothing for MODE_NONE or
     * for any value outside 1 to 5.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_PERFORMANCE = 1;
    public static final int MODE_EXTREME = 2;
    public static final int MODE_ULTRA = 3;
    public static final int MODE_BATTERY = 4;
    public static final int MODE_BALANCED = 5;

    private final IBinder binder;

    public GameBoostBinder(IBinder service) {
        this.binder = service;
    }

    public void boostGame(String packageName, int uid, int mode, long duration) throws Exception {
        // Only a null binder makes boostGame throw; IPC and shell failures are swallowed.
        if (binder == null) throw new Exception("Binder is null");

        // Approach 1: Standart AIDL transact
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
            // The write order (token, package, uid, mode, duration) is the layout the receiver
            // reads, so it must not be reordered.
            data.writeInterfaceToken("android.app.IGameBoostService");
            data.writeString(packageName);
            data.writeInt(uid);
            data.writeInt(mode);
            data.writeLong(duration);
            // A false or failed transact is at most logged, and the shell step below still runs.
            boolean ok = binder.transact(CODE_BOOST_GAME, data, reply, 0);
            if (ok) Log.d(TAG, "boostGame IPC success mode=" + mode);
        } catch (Exception e) {
        } finally {
            // Parcels come from a pool and are recycled even when transact throws.
            data.recycle();
            reply.recycle();
        }

        // Approach 2: Shell komut boost
        applyShellBoost(packageName, mode);
    }

    private void applyShellBoost(String packageName, int mode) {
        try {
            // Higher modes write more props with larger values. For example, MODE_EXTREME for
            // package "a.b" sets debug.game.performance.a.b, sys.game.boost,
            // persist.sys.gpu.performance and vendor.perf.game_mode to 2, and debug.cpu.boost to
            // 1. The battery and balanced modes only set sys.game.boost, to -1 and 0.
            switch (mode) {
                case MODE_PERFORMANCE:
                    setSystemPropShell("debug.game.performance." + packageName, "1");
                    setSystemPropShell("sys.game.boost", "1");
                    setSystemPropShell("persist.sys.gpu.performance", "1");
                    setSystemPropShell("vendor.perf.game_mode", "1");
                    break;
                case MODE_EXTREME:
                    setSystemPropShell("debug.game.performance." + packageName, "2");
                    setSystemPropShell("sys.game.boost", "2");
                    setSystemPropShell("persist.sys.gpu.performance", "2");
                    setSystemPropShell("debug.cpu.boost", "1");
                    setSystemPropShell("vendor.perf.game_mode", "2");
                    break;
                case MODE_ULTRA:
                    setSystemPropShell("debug.game.performance." + packageName, "3");
                    setSystemPropShell("sys.game.boost", "3");
                    setSystemPropShell("persist.sys.gpu.performance", "3");
                    setSystemPropShell("debug.cpu.boost", "2");
                    setSystemPropShell("vendor.perf.game_mode", "3");
                    setSystemPropShell("persist.vendor.gpu.boost", "2");
                    setSystemPropShell("sys.perf.max_freq", "1");
                    break;
                case MODE_BATTERY:
                    setSystemPropShell("sys.game.boost", "-1");
                    break;
                case MODE_BALANCED:
                    setSystemPropShell("sys.game.boost", "0");
                    break;
                default:
                    // MODE_NONE / bilinmeyen — hiçbir şey yapma
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "Shell boost failed: " + e.getMessage());
        }
    }

    /**
     * Oyun boost'u iptal et — tüm prop'ları sıfırla.
     */
    public void cancelGameBoost(String packageName) throws Exception {
        clearSystemPropsShell(packageName);
    }

    /**
     * Boost durumu sorgusu (stub, her zaman 0 döner)
     */
    public int getGameBoostStatus(String packageName) throws Exception {
        return 0;
    }

    public boolean isAvailable() {
        // pingBinder returns false once the remote process has died, so this checks that the
        // binder is alive, not just that it is present.
        return binder != null && binder.pingBinder();
    }

    public void setGameGpuLevel(String packageName, int level) throws Exception {
        // The level is written both per package and to one shared vendor prop, so the last call
        // for any package sets the shared value.
        setSystemPropShell("sys.game.gpu." + packageName, String.valueOf(level));
        setSystemPropShell("vendor.gpu.boost", String.valueOf(level));
    }

    public void lockGameMemory(String packageName, boolean lock) throws Exception {
        setSystemPropShell("sys.game.lock." + packageName, lock ? "1" : "0");
    }

    public void setGameCpuGovernor(String packageName, String governor) throws Exception {
        setSystemPropShell("sys.game.governor." + packageName, governor);
    }

    public void setGameTouchResponse(String packageName, int sensitivity) throws Exception {
        setSystemPropShell("sys.game.touch." + packageName, String.valueOf(sensitivity));
    }

    public void setGameNetworkPriority(String packageName, boolean highPriority) throws Exception {
        setSystemPropShell("sys.game.network." + packageName, highPriority ? "1" : "0");
    }

    public void setGameFps(String packageName, int fps) throws Exception {
        setSystemPropShell("debug.game.fps." + packageName, String.valueOf(fps));
        setSystemPropShell("vendor.perf.game.fps", String.valueOf(fps));
    }

    // ---- Shell yardımcı metodları ----

    private void setSystemPropShell(String key, String value) {
        try {
            // Both key and value are quoted, so spaces or shell metacharacters in a package name
            // or governor string stay within one argument.
            ShizukuShellLoader.exec("setprop " + shellQuote(key) + " " + shellQuote(value));
        } catch (Exception e) {
            Log.w(TAG, "setprop failed: " + key);
        }
    }

    // Wraps an argument in single quotes so the shell takes it literally
    private static String shellQuote(String arg) {
        // Closes the quote, emits an escaped quote and reopens, so it's becomes 'it'\''s'. A null
        // argument becomes the literal 'null'.
        return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
    }

    /**
     * Resets the shared boost props and this package's lock, touch, network and GPU props to 0,
     * each in its own call.
     */
    private void clearSystemPropsShell(String packageName) {
        try {
            setSystemPropShell("sys.game.boost", "0");
            setSystemPropShell("persist.sys.gpu.performance", "0");
            setSystemPropShell("debug.cpu.boost", "0");
            setSystemPropShell("vendor.perf.game_mode", "0");
            setSystemPropShell("sys.game.lock." + packageName, "0");
            setSystemPropShell("sys.game.touch." + packageName, "0");
            setSystemPropShell("sys.game.network." + packageName, "0");
            setSystemPropShell("sys.game.gpu." + packageName, "0");
        } catch (Exception e) {
            Log.w(TAG, "clearProps failed: " + e.getMessage());
        }
    }
}
